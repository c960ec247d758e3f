/*
 * Two suspend helpers over a RetryPolicy: one loads data into a repository and records the store's
 * current version in a counter, and the other runs an update block over a read snapshot and stores
 * its result.
 */
package unnamed

internal suspend fun updateCatchupCounter(
    repository: CatchupRepository,
    retryPolicy: RetryPolicy,
    counter: IntHolder,
) {
    try {
        val firstCheck = retryPolicy.readDataOrDefault()
        repository.value = firstCheck
        val deferred = retryPolicy.versionSource()
        counter.value = deferred.currentVersion().toInt()
    } catch (e: SuspendFailure) {
        // The value read so far is written back and the resulting version is kept
        val auditItem = repository.value
        counter.value = retryPolicy.writeData(auditItem, true).toInt()
    }
}

internal suspend fun updateDataStore(
    retryPolicy: RetryPolicy,
    context: UpdateContext,
    block: suspend (Any?) -> Any?,
): Any? {
    val updateMsg = retryPolicy.readSnapshot(true) as DataSnapshot
    val result = Coroutines.withContext(context, ResumableTask(block, updateMsg, null, 2))
    // The snapshot's stored hash must still match its value's hash, and a null value counts as
    // hash 0.
    if ((updateMsg.value?.hashCode() ?: 0) != updateMsg.hash) {
        IllegalStateReporter.fail("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        return null
    }
    // An equal result skips the write.
    if (updateMsg.value != result) {
        retryPolicy.writeData(result, true)
    }
    return result
}
