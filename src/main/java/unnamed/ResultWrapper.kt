/*
 * Loads with argument true and turns any throwable into a LoadFailure; the Boolean is always true.
 */
package unnamed

suspend fun RetryPolicy.wrapResult(): KeyValuePair<LoadResult, Boolean> {
    val result = try {
        this.load(true)
    } catch (e: Throwable) {
        LoadFailure(e, this.counterSource().current())
    }
    return KeyValuePair(result, true)
}
