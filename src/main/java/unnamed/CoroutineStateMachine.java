package unnamed;

/** Continuation that re-enters {@link CoroutineFunction#invoke} when resumed. */
public final class CoroutineStateMachine extends ContinuationImpl {
    public final CoroutineFunction function;

    public CoroutineStateMachine(CoroutineFunction function, ContinuationImpl completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public Object resumeWith(Object result) {
        this.result = result;
        // Set the high bit of the state flags before re-entering the function.
        stateFlags |= 1 << 31;

        // The first argument is null because state travels through this continuation.
        return function.invoke(null, this);
    }

    public int stateFlags;
    /** Result passed to the last resume. */
    public Object result;
    public FileByteSource pendingCall;
    public boolean resumed;
    public CoroutineFunction callback;
}
