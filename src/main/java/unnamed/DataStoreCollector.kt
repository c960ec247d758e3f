/*
 * Implements emit for three collector bodies picked by stateId. Body 0 unwraps each StoreState
 * into its data and forwards it to the downstream collector held in capturedArg. It resumes
 * through an EmitContinuation frame when the downstream emit suspends. Body 1 ignores the emitted
 * value and, unless the store's cache holds a FinalState, rereads the data and refreshes the
 * cache. Any other stateId stores the value in a ValueHolder and aborts the flow.
 */
package unnamed

/**
 * Several flow collector bodies sharing one class. [stateId] selects the body and
 * [capturedArg] holds the captured value.
 */
class DataStoreCollector(
    @JvmField val stateId: Int,
    @JvmField val capturedArg: Any?,
) : ResultHelperCollector {

    override fun emit(value: Any?, continuation: Continuation): Any? {
        val suspended: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
        var done: Any? = UnitValue.INSTANCE
        val captured = capturedArg
        when (stateId) {
            0 -> {
                // Reuses the caller's frame when it was created for this call
                val frame: EmitContinuation
                // A set sign bit in label marks a frame that was just prepared for this call.
                // Clearing it gives back the real resume label, so Int.MIN_VALUE + 1 becomes 1.
                if (continuation is EmitContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label = continuation.label - Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = EmitContinuation(this, continuation)
                }
                val result = frame.result
                val label = frame.label
                // Label 1 means the downstream emit suspended and has now resumed, so only its
                // result is checked and nothing is forwarded again.
                if (label != 0) {
                    if (label != 1) {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineChecks.throwOnFailure(result)
                } else {
                    CoroutineChecks.throwOnFailure(result)
                    val downstream = captured as ResultHelperCollector
                    val state = value as StoreState
                    // A FailureState rethrows its stored error into the collector. FinalState and
                    // UninitializedState end in an illegal-state error, and any other state type
                    // ends in UnexpectedStateException.
                    if (state is FailureState) {
                        throw state.error
                    }
                    if (state !is DataState) {
                        if (state !is FinalState && state !is UninitializedState) {
                            throw UnexpectedStateException(7)
                        }
                        Exceptions.throwIllegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        return null
                    }
                    val data = state.value
                    // Label is set before the call, so a resumed frame enters the label 1 branch
                    // instead of forwarding the data a second time.
                    frame.label = 1
                    if (downstream.emit(data, frame) === suspended) {
                        return suspended
                    }
                }
                return done
            }
            1 -> {
                val store = captured as DataStoreImpl
                // Only a FinalState cache skips the reload. When the reload suspends, its marker
                // is returned so the caller waits; otherwise Unit is returned.
                if (store.inMemoryCache.currentState() !is FinalState) {
                    val reloaded = DataStoreImpl.readDataAndUpdateCache(store, true, continuation)
                    if (reloaded === suspended) {
                        done = reloaded
                    }
                }
                return done
            }
            else -> {
                // Stores the first value and stops the collection
                (captured as ValueHolder).value = value
                // Throwing ends the upstream collection right after the first value; the exception
                // is given this collector instance.
                throw FlowAbortException(this)
            }
        }
    }
}
