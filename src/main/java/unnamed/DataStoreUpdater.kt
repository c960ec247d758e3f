/*
 * Runs a transform on the held value under a mutex, but only while initState's value is false, and
 * it throws after that.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataStoreUpdater(
    val mutex: Mutex,
    val initState: ExpandableTextState,
    val dataHolder: GroupRepository,
    val store: RetryPolicy
) {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        return mutex.withLock {
            if (initState.value) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val data = dataHolder.value
            val result = transform(data)
            if (result == dataHolder.value) return@withLock dataHolder.value
            // The store write comes before the in-memory assignment. If write throws, dataHolder
            // keeps its old value and the exception leaves the lock.
            store.write(result, concurrent = false)
            dataHolder.value = result
            dataHolder.value
        }
    }
}
