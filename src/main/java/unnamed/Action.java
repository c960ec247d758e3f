/*
 * Declares a single callback with no arguments and no result, which implementers carry out when
 * run is called.
 */
package unnamed;

public interface Action {
    public abstract void run();
}
