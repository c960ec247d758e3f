/*
 * Resolves a video reference to a playable stream, then hands the result to the requesting screen
 * on the main dispatcher. Catch-up videos get a URL from one of two providers, chosen by the
 * config's provider string, and go on to ResolveCoroutine. Program episodes and VOD videos resolve
 * through a provider and share playResolvedStream. That method starts the player activity in VOD
 * mode, or shows a toast when nothing resolved. Exceptions in playEpisode and playVideo are logged
 * and swallowed, so the user sees no message for them.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import org.quarerix.app.CatchupActivity
import org.quarerix.app.ProgramDetailActivity
import org.quarerix.app.R
import org.quarerix.app.VodActivity
import kotlin.jvm.internal.Ref
import org.quarerix.app.models.CatchupConfig
import org.quarerix.app.models.ChannelModel
import org.quarerix.app.models.StreamOption

class StreamResolver {

    suspend fun resolveCatchup(
        config: CatchupConfig,
        video: CatchupVideo,
        repository: Ref.ObjectRef<*>,
        activity: CatchupActivity,
        channel: ChannelModel
    ) {
        // Any other provider string leaves baseUrl null, and that null is still passed on to
        // saveCatchupStream.
        val baseUrl = when (config.provider) {
            "rtve" -> RtveProvider.resolveStreamUrl(video.id)
            "atresmedia" -> AtresmediaProvider.resolveUrl(video.externalId)
            else -> null
        }
        
        withContext(Dispatchers.Main) {
            saveCatchupStream(baseUrl, repository, video, activity, channel)
        }
    }

    /** Plays the resolved stream and refreshes its row, as Mediaset's path does (ResolveCoroutine case 0). */
    private fun saveCatchupStream(url: String?, repository: Ref.ObjectRef<*>, video: CatchupVideo, activity: CatchupActivity, channel: ChannelModel) =
        ResolveCoroutine(0, url, activity, repository, video, channel).run()


    // ProgramDetailActivity — resolve and play an episode

    suspend fun playEpisode(provider: ProviderApi, streamUrl: String, activity: ProgramDetailActivity, programTitle: String, episodeTitle: String) {
        try {
            Log.d("PlayVideo", "resolveStreamUrl($streamUrl)...")
            // A null stream is not treated as an error here; it flows through to
            // playResolvedStream, which shows the stream-error toast.
            val stream = provider.resolveStreamUrl(streamUrl)
            val urlmpd = stream?.url
            val videoType = stream?.format
            Log.d("PlayVideo", "stream=${stream} url=${urlmpd} format=${videoType}")
            withContext(Dispatchers.Main) {
                // The player title is the episode title, or the program title when the episode
                // title is empty: an empty episode title with program "News" gives "News".
                launchEpisodeStream(stream, activity, programTitle, episodeTitle)
            }
        } catch (e: Exception) {
            Log.e("ProgramDetail", "play error: ${e.message}")
        }
    }

    // VodActivity — resolve stream then play it
    suspend fun playVideo(videoId: String, groupId: String, activity: Activity, title: String) {
        try {
            val channels = VodActivity.CHANNELS
            // An unknown groupId only logs and returns, so no toast is shown for it.
            val pr = GroupRepository.find(groupId)
            if (pr == null) {
                Log.e("VodActivity", "No provider found for groupId=$groupId")
                return
            }
            Log.d("VodActivity", "Resolving stream for videoId=$videoId...")
            val sURL = pr.resolveStreamUrl(videoId)
            Log.d("VodActivity", "Resolved stream: $sURL")
            withContext(Dispatchers.Main) {
                playResolvedStream(sURL, activity, title, videoId, groupId)
            }
        } catch (e: Exception) {
            Log.e("VodActivity", "playVideo error: " + e.message, e)
        }
    }

    /** An episode's stream plays like a single video's, titled with the episode. */
    fun launchEpisodeStream(stream: StreamSource?, activity: Activity, programTitle: String, episodeTitle: String) =
        playResolvedStream(stream, activity, episodeTitle.ifEmpty { programTitle }, "", "")

    /** A resolved stream plays in TVPlayerActivity's VOD mode (one option of the stream's format, its licence); none shows an error. */
    private fun playResolvedStream(stream: StreamSource?, activity: Activity, title: String, videoId: String, groupId: String) {
        if (stream == null) {
            Toast.makeText(activity, R.string.vod_stream_error, Toast.LENGTH_SHORT).show()
            return
        }
        val option = StreamOption(stream.format, stream.url, null, null, null, null)
        // The stream URL and format travel both inside CHANNEL_DATA's option and as separate
        // extras, alongside the licence URL, which may be null.
        activity.startActivity(Intent(activity, org.quarerix.app.TVPlayerActivity::class.java)
            .putExtra("CHANNEL_DATA", ChannelModel(title, null, null, null, listOf(option), null))
            .putExtra("STREAM_URL", stream.url)
            .putExtra("STREAM_FORMAT", stream.format)
            .putExtra("IS_VOD_MODE", true)
            .putExtra("DRM_LICENSE_URL", stream.licenseUrl))
    }
}
