/*
 * Shared encoder that writes a log batch's list of requests into an encoder context under the
 * logRequest field.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ListenerHandle2 {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey LOG_REQUEST_DESCRIPTOR = FieldKey.of("logRequest");

    @Override
    public void encode(Object obj, Object obj1) throws IOException {
        LogBatch batch = (LogBatch) obj;
        EncoderContext context = (EncoderContext) obj1;
        // Casts to the implementation class to reach the list, so a batch of any other type fails
        // with ClassCastException.
        ArrayList requests = ((LogBatchImpl) batch).logRequests;
        context.add(LOG_REQUEST_DESCRIPTOR, requests);
    }
}
