package unnamed

import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import org.quarerix.app.TVPlayerActivity

/**
 * Work started off the main thread, selected by kind.
 * 7: ProgramDetailActivity's RTVE synopsis (programme id, description view, synopsis label): the
 * programme's long description from www.rtve.es replaces the short one, capped at three lines.
 * 8: a programme picked in the TV player's catch-up dialog, its stream resolved by the provider
 * (RTVE by its numeric id, Atresmedia by its episode id, Mediaset by its content id as in
 * CatchupActivity), then played by the TV player.
 */
class PlayerCoroutine(private val first: Any?, private val second: Any?, private val third: Any?, unused: Any?, private val kind: Int) {
    suspend fun run() {
        when (kind) {
            8 -> {
                val provider = first as String
                val video = second as CatchupVideo
                val activity = third as TVPlayerActivity
                val url = when (provider) {
                    "rtve" -> RtveProvider.resolveStreamUrl(video.id)
                    "atresmedia" -> AtresmediaProvider.resolveUrl(video.externalId)
                    "mediaset" -> MediaLoadCoroutine.resolveMediaset(video.externalId)
                    else -> null
                }
                withContext(Dispatchers.Main) { activity.playCatchup(url) }
            }
            else -> {
                val programId = (first as String).removePrefix("P:")
                val tvDesc = second as TextView
                try {
                    val request = Request.Builder().url("https://www.rtve.es/api/programas/$programId.json")
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36")
                        .build()
                    val body = RtveVodRepository.httpClient.newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null } ?: return
                    val item = JSONObject(body).optJSONObject("page")?.optJSONArray("items")?.optJSONObject(0) ?: return
                    val description = item.optString("longDescription", "").takeIf { it.isNotBlank() }
                        ?: item.optString("description", "").takeIf { it.isNotBlank() } ?: return
                    withContext(Dispatchers.Main) {
                        tvDesc.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                        tvDesc.visibility = View.VISIBLE
                        tvDesc.maxLines = 3
                        tvDesc.ellipsize = TextUtils.TruncateAt.END
                        tvDesc.post(EllipsizeRunnable(tvDesc, 3))
                    }
                } catch (e: Exception) {
                    Log.w("ProgramDetail", "fetchProgramDescription failed: ${e.message}")
                }
            }
        }
    }
}
