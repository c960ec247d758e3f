/*
 * Runs one of three suspend loads picked by caseIndex and returns it as Any?: a DataStore snapshot
 * map, a fetched packet, or an RTVE VOD Loaded state.
 */
package unnamed

import kotlinx.coroutines.flow.firstOrNull

class ResumableLoader(
    private val caseIndex: Int,
    private val firstArg: Any,
) {
    suspend fun run(): Any? =
        when (caseIndex) {
            0 -> {
                val cache = firstArg as SourceHolder
                // No emission gives an empty map.
                cache.holder.dataStore.data.firstOrNull()?.asMap()
                    ?: emptyMap()
            }
            1 -> (firstArg as PacketHolder).packet.fetch()
            else -> {
                val info = firstArg as VodItem
                RtveVodUiState.Loaded(
                    info,
                    RtveVodRepository.parseCollectionForSection(info.title ?: "", info.externalId),
                )
            }
        }
}
