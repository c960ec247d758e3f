/*
 * Runs one of five background loads chosen by caseIndex, casting the four untyped constructor
 * arguments to the types that case expects. Each case does its network or provider work on the
 * caller's dispatcher, then hands the result to the UI on Dispatchers.Main, often through
 * ResolveCoroutine with its own case number. resolveMediaset in the companion makes two requests
 * in order: a playback check that yields a media selector, then a SMIL fetch built from that
 * selector. The parsed SMIL becomes the stream. Callers must pass the arguments in the order each
 * case casts them, or a ClassCastException is thrown.
 */
package unnamed

import android.util.Log
import android.text.Html
import com.bumptech.glide.Glide
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.quarerix.app.CatchupActivity
import kotlin.jvm.internal.Ref
import org.quarerix.app.ProgramDetailActivity
import org.quarerix.app.models.CatchupConfig
import org.quarerix.app.models.ChannelModel
import androidx.appcompat.app.AlertDialog
import org.quarerix.app.TVPlayerActivity

class MediaLoadCoroutine(
    private val caseIndex: Int,
    private val firstArg: Any,
    private val secondArg: Any,
    private val thirdArg: Any,
    private val fourthArg: Any,
) {
    /**
     * Blocking OkHttp execute calls run here without a dispatcher switch, so this is meant to be
     * launched off the main thread; only the UI hand-offs move to Main.
     */
    suspend fun run() {
        when (caseIndex) {
            0 -> {
                val video = firstArg as CatchupVideo
                val activity = secondArg as CatchupActivity
                val source = thirdArg as Ref.ObjectRef<*>
                val channelObj = fourthArg as ChannelModel
                // A null result from resolveMediaset is passed on unchanged, so ResolveCoroutine
                // case 0 receives the failure as null.
                val media = resolveMediaset(video.externalId)
                withContext(Dispatchers.Main) { ResolveCoroutine(0, media, activity, source, video, channelObj).run() }
            }
            1 -> {
                // ChannelStreamViewModel's token-cache check: ChannelStreamViewModel.fetchStream does it
                val stream = firstArg as ChannelStreamViewModel
                // Fully delegated with no switch to Main, so any UI work is up to fetchStream
                // itself.
                stream.fetchStream(secondArg as String, thirdArg as String)
            }
            2 -> {
                val api = firstArg as ProviderApi
                val ep = secondArg as EpisodeItem
                val activity = thirdArg as ProgramDetailActivity
                val contentId = fourthArg as String
                try {
                    // Any exception from resolution or launch is only logged below, so a failed
                    // episode leaves the screen unchanged.
                    val source = api.resolveStreamUrl(ep.id)
                    withContext(Dispatchers.Main) { StreamResolver().launchEpisodeStream(source, activity, contentId, ep.title) }
                } catch (e: Exception) { Log.e("ProgramDetailActivity", "playEpisode error: ${e.message}") }
            }
            3 -> {
                val movies = firstArg as ProgramMoviesFragment
                val tvSinopsis = secondArg as TextView
                val container = thirdArg as View
                val imgSinopsis = fourthArg as ImageView
                try {
                    val apiUrl = "https://www.rtve.es/api/programas/" + movies.programId + ".json"
                    val apiReq = Request.Builder().url(apiUrl)
                        .header(
                            "User-Agent",
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36",
                        )
                        .build()
                    val apiResp = movies.httpClient.newCall(apiReq).execute()
                    if (apiResp.isSuccessful) {
                        // A null body returns from run entirely, so the views are never touched.
                        val apiData = JSONObject(apiResp.body?.string() ?: return)
                        val pageItems = apiData.optJSONObject("page")?.optJSONArray("items")
                        // Only the first page item is read; an empty or missing array leaves the
                        // views as they are.
                        val item = if (pageItems != null) pageItems.optJSONObject(0) else null
                        if (item != null) {
                            // longDescription wins when it is not blank. Otherwise description is
                            // used, and if both are blank the result is null and the container
                            // stays hidden.
                            val description = item.optString("longDescription", "").takeIf { it.isNotBlank() }
                                ?: item.optString("description", "").takeIf { it.isNotBlank() }
                            // Image keys are tried in this order and the first non-empty one wins.
                            // An empty string means no Glide load happens.
                            val imagenSinopsis = ProgramMoviesFragment.optNonEmptyString("imgBackground2", item)
                                ?: ProgramMoviesFragment.optNonEmptyString("imgBackground", item)
                                ?: ProgramMoviesFragment.optNonEmptyString("imgPortada", item)
                                ?: ProgramMoviesFragment.optNonEmptyString("imgCol", item)
                                ?: ""
                            withContext(Dispatchers.Main) {
                                // The synopsis and its image show once they arrive.
                                if (description != null) {
                                    tvSinopsis.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                                    container.visibility = View.VISIBLE
                                }
                                if (imagenSinopsis.isNotEmpty()) Glide.with(movies).load(imagenSinopsis).into(imgSinopsis)
                            }
                        }
                    } else apiResp.close()
                } catch (e: Exception) {
                    // JSON parse errors land here too and are only logged as a warning.
                    Log.w("ProgramMovies", "loadProgramDescription failed: ${e.message}")
                }
            }
            else -> {
                val config = firstArg as CatchupConfig
                val activity = secondArg as AlertDialog
                val player = thirdArg as TVPlayerActivity
                val btn = fourthArg as View
                // The provider string picks the schedule source, and the atresmedia branch ignores
                // config.days. An unknown provider yields an empty list, which still goes on to
                // ResolveCoroutine case 2.
                val daySlots = when (config.provider) {
                    "atresmedia" -> AtresmediaProvider.getDaySlots(config.channelId)
                    "mediaset" -> MediasetProvider.getDaySlots(config.channelId, config.days)
                    "rtve" -> RtveProvider.fetchSchedule(config.channelId, config.days)
                    else -> emptyList<CatchupVideo>()
                }
                withContext(Dispatchers.Main) { ResolveCoroutine(2, activity, daySlots, player, btn, config).run() }
            }
        }
    }

    companion object {
        /** A Mediaset programme's stream by its content id, for CatchupActivity and the TV player's catch-up. */
        fun resolveMediaset(cid: String): String? = kotlin.run resolve@{
            // Playback check first, then the SMIL document it points to
            if (cid.isEmpty()) {
                Log.e("MTC", "Empty contentId")
                return@resolve null
            }
            try {
                // The session pair's first value goes into the check URL as sid. The second is
                // used both as the bearer token and as the SMIL auth parameter.
                val creds = MediasetProvider.getSession() ?: return@resolve null
                val sid = creds.first
                val token = creds.second
                val checkBody = JSONObject()
                    .put("contentId", cid)
                    .put("streamType", "VOD")
                    .put("delivery", "Streaming")
                    .put("createDevice", true)
                    .put("overrideAppName", "web//mediasetplay-web/1.2.1-d1b2024")
                    .toString()
                val checkRequest = Request.Builder()
                    .url("https://services-ott-prod-fe.mediaset.net/esp/playback/v3.0/check?sid=" + sid)
                    .post(checkBody.toRequestBody("application/json".toMediaType()))
                    .header("Authorization", "Bearer " + token)
                    .header("Origin", "https://www.mediasetinfinity.es")
                    .header("Referer", "https://www.mediasetinfinity.es/")
                    .header(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Safari/537.36",
                    )
                    .build()
                val client = MediasetProvider.client
                // The body is parsed whatever the HTTP status. A non-JSON body throws and ends in
                // the catch below.
                val checkText = client.newCall(checkRequest).execute().body?.string()
                    ?: return@resolve null
                val check = JSONObject(checkText)
                // A false or missing isOk logs the service's error code and yields null.
                if (!check.optBoolean("isOk")) {
                    Log.e("MTC", "Check failed: " + check.optJSONObject("error")?.optString("code"))
                    return@resolve null
                }
                // mediaSelector supplies the base URL, formats (default MPEG-DASH) and optional
                // assetTypes for the SMIL request.
                val selector = check.optJSONObject("response")?.optJSONObject("mediaSelector")
                    ?: return@resolve null
                val baseUrl = selector.optString("url", "")
                val formats = selector.optString("formats", "MPEG-DASH")
                val assetTypes = selector.optString("assetTypes", "")
                val smilUrl = StringBuilder()
                // For example, base X, token T and no assetTypes give
                // X?format=SMIL&auth=T&formats=MPEG-DASH before the fixed flags. Only assetTypes
                // is URL-encoded.
                smilUrl.append("$baseUrl?format=SMIL&auth=$token")
                smilUrl.append("&formats=$formats")
                if (assetTypes.isNotEmpty()) {
                    smilUrl.append("&assetTypes=" + URLEncoder.encode(assetTypes, "UTF-8"))
                }
                val smilUrlText = smilUrl.append("&balance=true&auto=true&tracking=true&delivery=Streaming")
                    .toString()
                val smilRequest = Request.Builder()
                    .url(smilUrlText)
                    .header(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Safari/537.36",
                    )
                    .build()
                val smilResponse = client.newCall(smilRequest).execute()
                // A non-2xx SMIL reply is logged by status code, closed and turned into null.
                if (!smilResponse.isSuccessful) {
                    Log.e("MTC", "SMIL HTTP " + smilResponse.code)
                    smilResponse.close()
                    return@resolve null
                }
                val smil = smilResponse.body?.string() ?: return@resolve null
                // The token is passed along with the SMIL text for parseSmil to use.
                MediasetProvider.parseSmil(smil, token)
            } catch (e: Exception) { Log.e("MTC", "resolveStreamUrl error: ${e.message}"); null }
        }
    }
}
