package unnamed

// Collects the upstream flow of outer into a producer scope (case 0) or into a collector (case 1).

class FlowForwardJob(
    val caseIndex: Int,
    val outer: ChannelFlowOperatorImpl<Any?>,
    val value: Any?
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        when (caseIndex) {
            // Case 0 expects value to be a ProducerScope and wraps it so each item is sent into
            // the channel.
            0 -> outer.flow.collect(SendingCollector(value as ProducerScope<Any?>))
            else -> outer.flow.collect(value as FlowCollector<Any?>)
        }
    }
}
