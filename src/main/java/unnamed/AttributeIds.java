/*
 * Holds one shared static array of four attribute resource identifiers.
 */
package unnamed;

public abstract class AttributeIds {
    public static final int[] STYLEABLE_IDS = {2130968647, 2130969122, 2130969331, 2130970261};
}
