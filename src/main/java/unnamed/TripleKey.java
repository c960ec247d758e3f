/*
 * Key of three longs that is ordered by its first value alone, while equality and hashing use all
 * three values.
 */
package unnamed;

import j$.util.Objects;

public final class TripleKey implements Comparable {
    public final long key;
    public final long left;
    public final long right;

    public TripleKey(long key, long mask, long mask1) {
        this.key = key;
        this.left = mask;
        this.right = mask1;
    }

    @Override
    public final int compareTo(Object other) {
        TripleKey otherKey = (TripleKey) other;
        // Ordering ignores left and right, so (5,1,2) and (5,3,4) compare as 0 yet are unequal. A
        // sorted set therefore treats them as duplicates and keeps only one.
        return Long.compare(this.key, otherKey.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.left, this.right);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TripleKey)) {
            return false;
        } else {
            TripleKey otherKey = (TripleKey)other;
            return this.key == otherKey.key && this.left == otherKey.left && this.right == otherKey.right;
        }
    }
}
