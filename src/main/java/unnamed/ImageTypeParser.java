/*
 * Contract for inspecting an image header from either an InputStream or a ByteBuffer. It reports
 * whether the image has alpha, its orientation, and its Glide ImageType. The alpha and orientation
 * methods also receive a buffer pool.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageTypeParser {
    boolean hasAlpha(InputStream inputStream, BufferPool pool) throws HeaderParseException;

    boolean hasAlphaBuffer(ByteBuffer byteBuffer, BufferPool pool) throws HeaderParseException;

    int getOrientation(InputStream inputStream, BufferPool pool);

    int getOrientationBuffer(ByteBuffer byteBuffer, BufferPool pool);

    ImageType getType(ByteBuffer byteBuffer);

    ImageType getTypeStream(InputStream inputStream);
}
