/*
 * Holds the standard Base64 alphabet as bytes, built once when the class loads.
 */
package unnamed;

public abstract class Base64Tables {
    public static final byte[] STANDARD_ALPHABET;

    static {
        Defaults defaults = Defaults.DEFAULTS;
        // Index i holds the symbol for the 6-bit value i, so the array has 64 entries.
        STANDARD_ALPHABET = ByteSequences.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        // the URL-safe alphabet is built but not kept
        ByteSequences.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
