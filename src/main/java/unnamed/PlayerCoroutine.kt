package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import org.quarerix.app.TVPlayerActivity

/**
 * Work started off the main thread, selected by kind. 8: a programme picked in the TV player's
 * catch-up dialog, its stream resolved by the provider (RTVE by its numeric id, Atresmedia by its
 * episode id; no other provider resolves one here), then played by the TV player.
 */
class PlayerCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            8 -> {
                val provider = first as String
                val video = second as CatchupVideo
                val activity = third as TVPlayerActivity
                val url = when (provider) {
                    "rtve" -> RtveProvider.resolveStreamUrl(video.id)
                    "atresmedia" -> AtresmediaProvider.resolveUrl(video.externalId)
                    else -> null
                }
                withContext(Dispatchers.Main) { activity.playCatchup(url) }
            }
        }
    }
}
