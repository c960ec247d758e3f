/*
 * Single-method interface that maps a ComponentContext to any result object.
 */
package unnamed;

public interface Validator {
    Object transform(ComponentContext componentContext);
}
