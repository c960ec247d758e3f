/*
 * Supplies the one Value given at construction, returning that same reference on every call and
 * reporting itself as not permanent.
 */
package unnamed;

public final class FixedValueSource implements ValueSource {
    public final Value value;

    public FixedValueSource(Value value) {
        this.value = value;
    }

    @Override
    public final boolean isPermanent() {
        return false;
    }

    @Override
    public final Value getValue() {
        return this.value;
    }
}
