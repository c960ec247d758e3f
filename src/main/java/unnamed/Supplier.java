/*
 * Returns a Job on each call to get, taking no arguments.
 */
package unnamed;

public interface Supplier {
    Job get();
}
