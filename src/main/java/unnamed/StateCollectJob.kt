package unnamed

// Coroutine bodies run for a RetryPolicy, selected by caseIndex:
// 0 starts the collector, 1 waits for initialization and then collects the conflated update
// notifications, 2 returns the cached final state or initializes and reads a new one.

class StateCollectJob(
    val caseIndex: Int,
    val owner: RetryPolicy
) {
    suspend operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                owner.startCollector()
                return Unit
            }
            1 -> {
                // Collecting before initialization completes could deliver updates against an
                // uninitialized owner, so the wait comes first.
                owner.initTask.completion.await()
                // Conflation drops intermediate notifications when the collector is slow; only the
                // latest pending one is delivered.
                owner.coordinator.updates.conflate().collect(UpdateCollector(1, owner))
                return Unit
            }
            else -> {
                // A final state is returned as is, skipping initialization and the read entirely.
                if (owner.cache.currentState is FinalState) {
                    return owner.cache.currentState
                }
                try {
                    owner.initialize()
                } catch (e: Throwable) {
                    // Initialization failures are returned as a value rather than thrown to the
                    // caller.
                    return ReadFailure(e, -1)
                }
                return owner.readAndCache(false)
            }
        }
    }
}
