/*
 * Holds shared semaphore constants: four named markers created once, plus a spin-cycle limit and a
 * segment size read through getIntProperty. These use the defaults 100 and 16 unless the named
 * properties say otherwise.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final NamedMarker BROKEN;
    public static final NamedMarker CANCELLED;
    public static final int MAX_SPIN_CYCLES;
    public static final NamedMarker PERMIT;
    public static final int SEGMENT_SIZE;
    public static final NamedMarker TAKEN;

    static {
        MAX_SPIN_CYCLES = PacketUtil.getIntProperty("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
        PERMIT = new NamedMarker("PERMIT", 2);
        TAKEN = new NamedMarker("TAKEN", 2);
        BROKEN = new NamedMarker("BROKEN", 2);
        CANCELLED = new NamedMarker("CANCELLED", 2);
        SEGMENT_SIZE = PacketUtil.getIntProperty("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
    }
}
