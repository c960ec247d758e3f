package unnamed

// FlowCollector that forwards items to downstream while predicate returns true; the first rejected item aborts the flow.

class ConditionalCollector(
    val predicate: suspend (Any?) -> Boolean,
    val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (predicate(value)) {
            downstream.emit(value)
            return
        }

        // Throwing carries this collector so the abort can be told apart from other flows' aborts;
        // later items are never forwarded.
        throw AbortFlowException(this)
    }
}
