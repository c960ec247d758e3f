package unnamed;

import java.util.Map;

/**
 * An implementation of AbstractEntry that keeps the key of a Map.Entry and transforms its value.
 */
public final class EntryMapper extends AbstractEntry {
    // Original map entry
    public final Map.Entry entry;

    // Function to transform key-value pairs
    public final ValueTransform transform;

    /**
     * Constructs an EntryMapper with a Map.Entry and a transform function.
     *
     * @param entry The original Map.Entry to be transformed.
     * @param transform The transformation function.
     */
    public EntryMapper(Map.Entry entry, ValueTransform transform) {
        // The value passed to the superclass is fixed at 0 for every mapped entry.
        super(0);
        this.entry = entry;
        this.transform = transform;
    }

    /**
     * Retrieves the key of the original entry.
     *
     * @return The unchanged key.
     */
    @Override
    public final Object getKey() {
        // Keys pass through unchanged, so lookups by key behave as in the source entry.
        return entry.getKey();
    }

    /**
     * Retrieves the transformed value.
     *
     * @return The value transformed by the function.
     */
    @Override
    public final Object getValue() {
        // Apply the transformation function to the key and value
        return transform.apply(entry.getKey(), entry.getValue());
    }
}
