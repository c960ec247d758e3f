/*
 * Wraps a byte-ordered input stream so reads can jump to any absolute offset. It marks the
 * underlying stream at its start when built, with an unlimited read limit. Seeking backwards
 * resets to that mark and skips forward again. Seeking forwards skips only the remaining gap.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedDataInputStream {
    public SeekableByteOrderedDataInputStream(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            Logger2.log("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        this.stream.mark(Integer.MAX_VALUE);
    }

    public final void seek(long offset) throws IOException {
        int streamPosition = this.position;
        // Example: at position 10, seek(4) resets to offset 0 and skips 4 bytes, while seek(15)
        // keeps the stream where it is and skips 5.
        if (streamPosition > offset) {
            this.position = 0;
            this.stream.reset();
        } else {
            offset -= streamPosition;
        }
        skipFully((int) offset);
    }

    public SeekableByteOrderedDataInputStream(byte[] bytes) {
        super(bytes);
        this.stream.mark(Integer.MAX_VALUE);
    }
}
