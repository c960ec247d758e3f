/*
 * A concrete BaseEntry that adds nothing of its own.
 */
package unnamed;

public final class DefaultEntry extends BaseEntry {
}
