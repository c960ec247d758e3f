/*
 * Returns an Object on demand, taking no arguments and throwing no checked exceptions.
 */
package unnamed;

public interface Getter {
    Object get();
}
