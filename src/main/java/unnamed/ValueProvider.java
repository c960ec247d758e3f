/*
 * Supplies a single untyped value through getValue, taking no arguments.
 */
package unnamed;

public interface ValueProvider {
    public abstract Object getValue();
}
