/*
 * Implements Comparison by reducing each comparison to its sign and mapping it to LESS, EQUAL or
 * GREATER through fromSign.
 */
package unnamed;

import java.util.Comparator;

public final class ResultComparator extends Comparison {

    // Maps the sign of a comparison result to a Comparison.
    public static Comparison fromSign(int n) {
        // For example, -5 gives LESS, 0 gives EQUAL and 7 gives GREATER.
        return n < 0 ? Comparison.LESS : (n > 0 ? Comparison.GREATER : Comparison.EQUAL);
    }

    @Override
    public final int getValue() {
        return 0;
    }

    @Override
    public final Comparison compareWith(Object value, Object other, Comparator functions) {
        return fromSign(functions.compare(value, other));
    }

    @Override
    public final Comparison compareBooleans(boolean n, boolean n2) {
        return fromSign(Boolean.compare(n, n2));
    }

    @Override
    public final Comparison compareInts(int n, int n2) {
        return fromSign(Integer.compare(n, n2));
    }

    @Override
    public final Comparison compareBooleansReversed(boolean n, boolean n2) {
        // Arguments are swapped so true orders first: n=true, n2=false gives
        // Boolean.compare(false, true) < 0, so LESS.
        return fromSign(Boolean.compare(n2, n));
    }
}
