/*
 * A shared EntryMetadata constant built from two STRING kinds and an empty string.
 */
package unnamed;

public abstract class EmptyValues {
   public static final EntryMetadata EMPTY = new EntryMetadata(FieldKind.STRING, FieldKind.STRING, "");
}
