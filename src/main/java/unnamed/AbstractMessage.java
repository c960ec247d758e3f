/*
 * Base type for messages that measure their serialized size under a schema and write themselves to
 * a coded output.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMessage {
    public abstract int getSerializedSize(MessageSchema messageSchema);

    public abstract void writeTo(CodedOutput output) throws IOException;

    protected int memoizedHashCode = 0;
}
