/*
 * Wraps segment creation as a two-argument function: invoke turns a numeric id and the previous
 * segment into a new SemaphoreSegment, and CREATE_SEGMENT is the single shared instance.
 */
package unnamed;

public final class SemaphoreSegmentFunction extends FunctionReference implements BiFunction {
    public static final SemaphoreSegmentFunction CREATE_SEGMENT = new SemaphoreSegmentFunction(2, SemaphoreConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);
    @Override
    public final Object invoke(Object id, Object prev) {
        // The id arrives boxed, so any Number is accepted and converted with longValue.
        long segmentId = ((Number) id).longValue();
        SemaphoreSegment previous = (SemaphoreSegment) prev;
        int i = SemaphoreConstants.MAX_SPIN_CYCLES;
        return new SemaphoreSegment(segmentId, previous, 0);
    }
    public SemaphoreSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
