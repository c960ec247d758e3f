/*
 * Exposes a single int value through getValue, extending BaseMarker.
 */
package unnamed;

public interface ResourceIdProvider extends BaseMarker {
    int getValue();
}
