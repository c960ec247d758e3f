/*
 * Immutable holder for one string value, set once at construction.
 */
package unnamed;

public final class TextHolder {
    public final String value;

    public TextHolder(final String s) {
        super();
        this.value = s;
    }
} // fin
