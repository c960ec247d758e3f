/*
 * A marker interface that adds nothing to BaseMarker.
 */
package unnamed;

public interface ResourceCallback extends BaseMarker {
}
