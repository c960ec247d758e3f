/*
 * n stores the incoming value, sets the top bit of flags (Integer.MIN_VALUE) and calls
 * coroutine.execute with this same object, which also carries owner.
 */
package unnamed;

public final class ContinuationState extends gz {
    public final CommentHeader coroutine;
    public int flags;
    public ConditionalCollector owner;
    public Object value;

    public ContinuationState(CommentHeader commentHeader, gz continuation) {
        super(continuation);
        this.coroutine = commentHeader;
    }

    @Override
    public final Object n(Object value) {
        this.value = value;
        this.flags |= Integer.MIN_VALUE;
        return this.coroutine.execute(null, this);
    }
}
