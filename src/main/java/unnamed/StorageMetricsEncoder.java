/*
 * Writes a StorageMetrics value as the single field storageMetrics of a ProtoDescriptor, through
 * one shared stateless INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsEncoder implements ValueEncoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final ProtoDescriptor storageMetricsDescriptor;

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The value must be a StorageMetrics and the sink a ProtoWriter; any other type throws
        // ClassCastException.
        StorageMetrics storageMetrics = (StorageMetrics) obj;
        ((ProtoWriter) obj2).encode(storageMetricsDescriptor, storageMetrics.value);
    }

    static {
        HashMap fieldMap = ErrorLogger.mapOf(ProtoField.class, new VarintEncoder(1));
        storageMetricsDescriptor = new ProtoDescriptor("storageMetrics", ErrorLogger.copyOf(fieldMap));
    }
}
