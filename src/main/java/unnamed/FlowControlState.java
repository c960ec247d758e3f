/*
 * Mutable state holder on a sink-backed log handler. It has two byte buffers, one sized from
 * Closeables.START_CODE and one of four bytes, plus counters and flags that other code sets.
 */
package unnamed;

public final class FlowControlState extends BaseLogHandler {
    public final ParsableByteArray outbound = new ParsableByteArray(Closeables.START_CODE);
    public final ParsableByteArray inbound = new ParsableByteArray(4);

    public int windowSize;
    public boolean ackPending;
    public int streamCount;
    public boolean closed;

    public FlowControlState(SampleSink sink) {
        super(sink);
    }
}
