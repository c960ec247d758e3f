package unnamed

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.quarerix.app.CatchupActivity
import kotlin.jvm.internal.Ref
/* VOD screens, back in the build with them:
import org.quarerix.app.ProgramDetailActivity
import org.quarerix.app.VodActivity
*/
import org.quarerix.app.models.CatchupConfig
import org.quarerix.app.models.ChannelModel

class StreamResolver {

    suspend fun resolveCatchup(
        config: CatchupConfig,
        video: CatchupVideo,
        repository: Ref.ObjectRef<*>,
        activity: CatchupActivity,
        channel: ChannelModel
    ) {
        // Only "rtve" and "atresmedia" map to a URL, and they key on different ids; any other
        // provider leaves baseUrl null and it is still handed on to be saved.
        val baseUrl = when (config.provider) {
            "rtve" -> RtveProvider.resolveStreamUrl(video.id)
            "atresmedia" -> AtresmediaProvider.resolveUrl(video.externalId)
            else -> null
        }
        
        // The save step takes the activity, so it runs on the main thread after resolution
        // finishes off it.
        withContext(Dispatchers.Main) {
            saveCatchupStream(baseUrl, repository, video, activity, channel)
        }
    }

    /** Plays the resolved stream and refreshes its row, as Mediaset's path does (ResolveCoroutine case 0). */
    private fun saveCatchupStream(url: String?, repository: Ref.ObjectRef<*>, video: CatchupVideo, activity: CatchupActivity, channel: ChannelModel) =
        ResolveCoroutine(0, url, activity, repository, video, channel).run()

    /* VOD screens, back in the build with ProgramDetailActivity and VodActivity:
    // ProgramDetailActivity — resolve and play an episode

    suspend fun playEpisode(provider: ProviderApi, streamUrl: String, activity: ProgramDetailActivity, programTitle: String, episodeTitle: String) {
        try {
            Log.d("PlayVideo", "resolveStreamUrl($streamUrl)...")
            // A null result reaches launchEpisodeStream as null; the url and format read here feed
            // only the log line.
            val stream = provider.resolveStreamUrl(streamUrl)
            val urlmpd = stream?.url
            val videoType = stream?.format
            Log.d("PlayVideo", "stream=${stream} url=${urlmpd} format=${videoType}")
            withContext(Dispatchers.Main) {
                launchEpisodeStream(stream, activity, programTitle, episodeTitle)
            }
        } catch (e: Exception) {
            Log.e("ProgramDetail", "play error: ${e.message}")
        }
    }

    // VodActivity — resolve stream then play it
    suspend fun playVideo(videoId: String, groupId: String, activity: VodActivity, title: String) {
        try {
            val channels = VodActivity.CHANNELS
            val pr = TvGroupRepository.findProvider(groupId)
            // An unknown groupId ends the call with a log entry and no playback.
            if (pr == null) {
                Log.e("VodActivity", "No provider found for groupId=$groupId")
                return
            }
            Log.d("VodActivity", "Resolving stream for videoId=$videoId...")
            val sURL = pr.resolveStreamUrl(videoId)
            Log.d("VodActivity", "Resolved stream: $sURL")
            withContext(Dispatchers.Main) {
                // Playback gets the raw resolved value along with videoId and groupId on the main
                // thread.
                playResolvedStream(sURL, activity, title, videoId, groupId)
            }
        } catch (e: Exception) {
            ErrorLogger.log("playVideo error: ", e.message, "VodActivity", e)
        }
    }
    */
}
