/*
 * Immutable pair of two ints, equal when both fields match, with a hash derived from both.
 */
package unnamed;

public final class IndexPair {

    public static final int DEFAULT_KEY;
    public final int leftValue;
    public final int rightValue;

    static {
        DEFAULT_KEY = 0;
        // Calls keyFor for 0 through 3 once when the class loads and discards the results.
        Androidx.keyFor(0);
        Androidx.keyFor(1);
        Androidx.keyFor(2);
        Androidx.keyFor(3);
    }

    /**
     * The listener is not used, and both values are always 0.
     */
    public IndexPair(ClientEventListener clientEventListener) {
        this.leftValue = 0;
        this.rightValue = 0;
    }

    @Override
    public final boolean equals(Object second) {
        if (this == second) {
            return true;
        }
        if (!(second instanceof IndexPair)) {
            return false;
        }
        IndexPair other = (IndexPair) second;
        return this.leftValue == other.leftValue && this.rightValue == other.rightValue;
    }

    @Override
    public final int hashCode() {
        // With both values 0: (16337 + 0) * 31 + 0 = 506447, and times 31 gives 15699857.
        int hostTag = (16337 + this.leftValue) * 31 + this.rightValue;
        return hostTag * 31;
    }
}
