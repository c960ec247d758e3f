/*
 * Marker interface extending BaseMarker, declaring no members itself.
 */
package unnamed;

public interface ChannelSource2 extends BaseMarker {
}
