/*
 * Pairs an open FileOutputStream with the File it writes to. The stream goes to the base class,
 * and the file is exposed through FileSource.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public final class CacheFileStream extends FileStreamBase implements FileSource {
    public final File file;
    public final FileOutputStream stream;

    public CacheFileStream(FileOutputStream fileOutputStream, File file) {
        super(fileOutputStream);
        // Keeps its own reference to the same stream that was passed to super.
        this.stream = fileOutputStream;
        this.file = file;
    }

    @Override
    public final File getFile() {
        return this.file;
    }
}
