/*
 * Plays a TV channel's selected stream option on one of three surfaces: an ExoPlayer for HLS or
 * DASH (optionally with Widevine DRM), a YouTube iframe player, or a WebView for "stream"-format
 * pages. A channel arrives through onCreate or switchChannel. These pick an option and then either
 * set pendingUrl directly or start a background resolve for channels whose address is built at
 * runtime. tryStartPendingPlayback calls setupPlayer only once the URL is ready, playback has not
 * started, and the window has focus. All playback state lives in mutable public fields (player,
 * preBufferPlayer, pendingUrl, pendingFormat, isUrlReady, playbackStarted, and the catch-up and
 * VOD flags) that the outside listeners, runnables and coroutines also read and write. URLs whose
 * query carries exp= get a refresh timer, and a pre-buffered replacement player is swapped in on
 * the main thread; an overlay driven by D-pad keys hides itself after 12 s.
 */
package org.quarerix.app

import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.Assertions
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.quarerix.app.models.ChannelModel
import org.quarerix.app.models.Event
import org.quarerix.app.models.StreamOption
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.coroutines.resume
import unnamed.ApiClient
import unnamed.AtresStreamResolver
import unnamed.TvChannelLoadTask
import unnamed.ChannelStreamViewModel
import unnamed.ChannelsCallback
import unnamed.MiteleStreamResolver
import unnamed.ChannelRepository
import unnamed.EpgCallback
import unnamed.OverlayFocusTask
import unnamed.PlaybackResetRunnable
import unnamed.PlayerClickListener
import unnamed.PlayerLayoutListener
import unnamed.StreamPlayerListener
import unnamed.PlayerRunnable
import unnamed.QueryModifier
import unnamed.ResultCallback
import unnamed.StreamResolveJob
import unnamed.StreamWebViewClient
import unnamed.TokenRefreshRunnable
import unnamed.UpdateManager
import unnamed.MediaLoadCoroutine
import unnamed.VideoPlayerListener
import unnamed.ViewFocusRunnable
import unnamed.WatcherCallback
import unnamed.WatcherListener
import unnamed.YoutubeVideo

class TVPlayerActivity : AppCompatActivity() {

    /**
     * Helpers here receive the activity as an explicit parameter and read and write its public
     * fields directly, the same state the instance methods use.
     */
    companion object {
        @JvmField
        val defaultFlags: Int = 0

        @JvmStatic
        fun extractVideoId(url: String): String? {
            return when {
                url.contains("youtu.be") -> url.substringAfterLast("/").substringBefore("?")
                url.contains("youtube.com") && url.contains("v=") -> url.substringAfter("v=").substringBefore("&")
                url.contains("embed") -> url.substringAfterLast("/").substringBefore("?")
                else -> null
            }
        }

        /**
         * Uses regexes, not an XML parser. DOT_MATCHES_ALL lets an entry span lines, and the lazy
         * match makes each block stop at its own closing tag. An entry without a yt:videoId is
         * skipped. A missing title becomes "Sin título", and CDATA markers are stripped. Videos
         * keep feed order, and an empty or malformed feed gives an empty list.
         */
        @JvmStatic
        fun parseRssVideos(xml: String): ArrayList<YoutubeVideo> {
            val videos = ArrayList<YoutubeVideo>()
            for (entryMatch in Regex("<entry>(.*?)</entry>", RegexOption.DOT_MATCHES_ALL).findAll(xml)) {
                val entry = entryMatch.groupValues[1]
                val videoMatch = Regex("<yt:videoId>(.*?)</yt:videoId>").find(entry) ?: continue
                val videoId = videoMatch.groupValues[1]
                val title = Regex("<title>(.*?)</title>").find(entry)?.groupValues?.get(1)?.trim() ?: "Sin título"
                videos.add(YoutubeVideo(videoId, title.replace("<![CDATA[", "").replace("]]>", "").trim(), null, null))
            }
            Log.d("TV_YOUTUBE_RSS", "Parseados: ${videos.size} videos")
            return videos
        }

        /**
         * Walks the view tree depth-first and sets both focus flags on every ImageButton and
         * Button it finds. Other views keep their own focus settings and are only descended into
         * if they are containers. setBottomBarFocusable uses this so that hidden overlay buttons
         * cannot take D-pad focus.
         */
        @JvmStatic
        fun setFocusableRecursive(view: View, focusable: Boolean) {
            if (view is ImageButton || view is Button) {
                view.isFocusable = focusable
                view.isFocusableInTouchMode = focusable
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    setFocusableRecursive(view.getChildAt(i), focusable)
                }
            }
        }

        /**
         * Obtiene el videoId del directo de un canal mediante scraping del HTML de la página /live
         */
        @JvmStatic
        fun fetchLiveVideoId(channelId: String, client: OkHttpClient): String? {
            // Makes a blocking OkHttp call, so callers must stay off the main thread. Any
            // exception, including a network failure, is logged and becomes null.
            try {
                val liveUrl = "https://www.youtube.com/channel/$channelId/live"
                Log.d("TV_YOUTUBE_LIVE", "Intentando fetch: $liveUrl")

                val requestBuilder = Request.Builder()
                requestBuilder.url(liveUrl)
                requestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36")

                val response = client.newCall(requestBuilder.build()).execute()
                Log.d("TV_YOUTUBE_LIVE", "Respuesta /live: code=${response.code}")

                // A non-successful response, or one without a body, falls through to the null
                // return below.
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val html = body.string()
                        // Takes the first "videoId" key in the page whose value is 11 characters
                        // of [\w-]. That first hit is what the method reports as the live video.
                        val match = Regex("\"videoId\":\"([\\w-]{11})\"").find(html)
                        if (match != null) {
                            val liveVideoId = match.groupValues[1]
                            Log.d("TV_YOUTUBE_LIVE", "LIVE encontrado: $liveVideoId")
                            return liveVideoId
                        }
                        Log.d("TV_YOUTUBE_LIVE", "No videoId en /live")
                        return null
                    }
                }
                response.close()
                Log.d("TV_YOUTUBE_LIVE", "No hay LIVE")
                return null
            } catch (e: Exception) {
                Log.e("TV_YOUTUBE_LIVE", "Error: ${e.message}")
                return null
            }
        }

        /**
         * Builds a second ExoPlayer for the refreshed URL, using the same referer headers and
         * query handling as setupPlayer. It registers that player in preBufferPlayer and waits up
         * to 30 s for it to be ready. On timeout the player is released only if it is still the
         * registered one, because cancelTokenRefresh or setupPlayer may already have released and
         * cleared it. On success it seeks to the default position and hands over to swapInPlayer
         * on the main thread.
         */
        @JvmStatic
        suspend fun preBufferAndSwap(context: TVPlayerActivity, newUrl: String) {
            if (context.isFinishing || context.isDestroyed) return
            Log.d("TokenRefresh", "TV: pre-buffering $newUrl")
            val headers = getRefererHeaders(newUrl)
            val encodedQuery = Uri.parse(newUrl).encodedQuery
            // An absent or empty query skips the ResolvingDataSource wrapper. Otherwise
            // QueryModifier gets the new URL's encoded query, exactly as in setupPlayer.
            val finalFactory: DataSource.Factory = if (encodedQuery != null && encodedQuery.isNotEmpty()) {
                ResolvingDataSource.Factory(headers, QueryModifier(encodedQuery, 3))
            } else {
                headers
            }
            val builder = ExoPlayer.Builder(context)
            builder.setMediaSourceFactory(HlsMediaSource.Factory(finalFactory))
            val bufferPlayer = builder.build()
            context.preBufferPlayer = bufferPlayer
            bufferPlayer.setMediaItem(MediaItem.fromUri(newUrl))
            bufferPlayer.prepare()
            // withTimeoutOrNull gives null on timeout and cancels awaitReady, whose cancellation
            // handler takes the listener off the buffer player.
            if (withTimeoutOrNull(30000L) { awaitReady(bufferPlayer, context) } == null) {
                Log.w("TokenRefresh", "TV: timeout pre-buffer, abortando swap")
                if (context.preBufferPlayer == bufferPlayer) {
                    bufferPlayer.release()
                    context.preBufferPlayer = null
                }
                return
            }
            bufferPlayer.seekToDefaultPosition(bufferPlayer.getCurrentMediaItemIndex())
            withContext(Dispatchers.Main) { swapInPlayer(context, bufferPlayer, newUrl) }
        }

        /** Suspends until [bufferPlayer] is ready; a cancelled wait takes its listener off. */
        @JvmStatic
        suspend fun awaitReady(bufferPlayer: ExoPlayer, context: TVPlayerActivity) = suspendCancellableCoroutine<Unit> { waiter ->
            val callback = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // The isActive check stops the waiter being resumed after cancellation or a
                    // second time. The listener removes itself, so later state changes are
                    // ignored.
                    if (playbackState == Player.STATE_READY && waiter.isActive) {
                        bufferPlayer.removeListener(this)
                        waiter.resume(Unit)
                    }
                }
            }
            bufferPlayer.addListener(callback)
            // The cancellation handler can run on any thread, so removing the listener is posted
            // through runOnUiThread.
            waiter.invokeOnCancellation { context.runOnUiThread { bufferPlayer.removeListener(callback) } }
        }

        /**
         * On the main thread: the pre-buffered player takes the old one's place in the view and
         * the old one is released. A pre-buffer that is no longer the current one is dropped.
         */
        @JvmStatic
        fun swapInPlayer(context: TVPlayerActivity, bufferPlayer: ExoPlayer, newUrl: String) {
            // A pre-buffer counts as stale when preBufferPlayer was replaced or cleared while it
            // was buffering. A stale buffer, or one arriving while the activity is finishing, is
            // released and never shown.
            if (context.isFinishing || context.isDestroyed || context.preBufferPlayer != bufferPlayer) {
                bufferPlayer.release()
                return
            }
            Log.d("TokenRefresh", "TV: swap al nuevo player")
            val oldPlayer = context.player
            // The new player is registered and attached to the PlayerView before the old one is
            // released, so the view never holds a released player. It gets the same
            // StreamPlayerListener that setupPlayer attaches.
            context.preBufferPlayer = null
            context.player = bufferPlayer
            context.pendingUrl = newUrl
            context.playerView.player = bufferPlayer
            bufferPlayer.addListener(StreamPlayerListener(context, bufferPlayer, 1))
            bufferPlayer.setPlayWhenReady(true)
            oldPlayer?.release()
            // Re-arms the refresh chain from the new URL's exp value, so each swap schedules the
            // next one.
            context.scheduleTokenRefresh(newUrl)
        }

        /**
         * The stream options of a channel whose URL is made at runtime, by its web address (or
         * the selected option's format for DMAX): DMAX's playback service, Atresmedia's or
         * Mediaset's resolver. Blocking; an unknown provider gives no options.
         */
        @JvmStatic
        fun resolveStreamUrl(activity: TVPlayerActivity, url: String): List<StreamOption> {
            Log.e("DEBUG_PLAYER", "resolveStreamUrl called with: " + url)
            val slug = url.trimEnd('/').substringAfterLast("/")
            Log.e("DEBUG_PLAYER", "slug extracted: " + slug)
            // The option is read from the activity's current fields, so activeOptionIndex must
            // already point into this channel's streamOptions. An out-of-range index gives null.
            val option = activity.streamOptions.getOrNull(activity.activeOptionIndex)
            var options: List<StreamOption> = emptyList()
            if (option?.format.equals("dmax", ignoreCase = true) || url.contains("dmax.marca.com")) {
                val streamUrl = ChannelStreamViewModel.resolveDmaxUrl(option?.url ?: "1")
                // A single URL becomes a one-item HLS option list; none gives the empty list.
                if (!streamUrl.isNullOrEmpty()) options = listOf(StreamOption("hls", streamUrl, null, null, null, null))
                return options
            }
            if (url.contains("atresplayer.com")) {
                Log.e("DEBUG_PLAYER", "Detected Atresmedia, resolving...")
                val streamUrl = AtresStreamResolver.resolve(slug)
                // An empty resolved URL leaves options as the empty list.
                if (streamUrl.isNotEmpty()) options = listOf(StreamOption("hls", streamUrl, null, null, null, null))
            } else if (url.contains("mitele.es") || url.contains("mediasetinfinity.es")) {
                Log.e("DEBUG_PLAYER", "Detected Mitele/MediasetInfinity, resolving...")
                // This resolver's list is returned as it comes, slug in and options out.
                options = MiteleStreamResolver.resolve(slug)
            } else {
                Log.e("DEBUG_PLAYER", "Unknown provider")
            }
            Log.e("DEBUG_PLAYER", "resolveStreamUrl result: " + options.size + " options found")
            return options
        }

        /**
         * Sets playbackStarted and clears pendingUrl before stopping the player. That way
         * tryStartPendingPlayback returns early and cannot restart the old URL during the reset.
         * The rest of the reset runs on the UI thread as a PlaybackResetRunnable carrying
         * wasPlaying, and is skipped once the activity is finishing or destroyed.
         */
        @JvmStatic
        fun resetPlaybackState(context: TVPlayerActivity, wasPlaying: Boolean) {
            context.playbackStarted = true
            context.pendingUrl = null
            context.player?.stop()
            if (!context.isFinishing && !context.isDestroyed) {
                context.runOnUiThread(PlaybackResetRunnable(context, wasPlaying))
            }
        }

        /**
         * Returns a new DefaultHttpDataSource.Factory whose default Referer and Origin headers
         * match the host found in the URL. The checks run in order and the first match returns.
         * Any other URL gets a factory with no extra headers. setupPlayer and preBufferAndSwap
         * both build their data sources on this.
         */
        @JvmStatic
        fun getRefererHeaders(url: String): DefaultHttpDataSource.Factory {
            val factory = DefaultHttpDataSource.Factory()
            if (url.contains("mediasetinfinity.es")) {
                factory.setDefaultRequestProperties(mapOf(
                    "Referer" to "https://www.mediasetinfinity.es/",
                    "Origin" to "https://www.mediasetinfinity.es"
                ))
                return factory
            }
            if (url.contains("mediaset.es") || url.contains("mitele.es")) {
                factory.setDefaultRequestProperties(mapOf(
                    "Referer" to "https://www.mitele.es/",
                    "Origin" to "https://www.mitele.es"
                ))
                return factory
            }
            if (url.contains("atresplayer.com") || url.contains("atresmedia.com")) {
                factory.setDefaultRequestProperties(mapOf(
                    "Referer" to "https://www.atresplayer.com/",
                    "Origin" to "https://www.atresplayer.com"
                ))
                return factory
            }
            if (url.contains("aurora.enhanced.live")) {
                factory.setDefaultRequestProperties(mapOf(
                    "Referer" to "https://dmax.marca.com/",
                    "Origin" to "https://dmax.marca.com"
                ))
                return factory
            }
            if (url.contains("rtpa.watchity.net") || url.contains("cdn-rtpa")) {
                factory.setDefaultRequestProperties(mapOf(
                    "Referer" to "https://www.rtpa.es/",
                    "Origin" to "https://www.rtpa.es"
                ))
            }
            return factory
        }

        @JvmStatic
        fun resolveChannelId(url: String): String? {
            val directMatch = Regex("youtube\\.com\\/channel\\/(UC[\\w-]{22})").find(url)
            if (directMatch != null) {
                return directMatch.groupValues[1]
            }
            if (Regex("youtube\\.com\\/@([\\w-]+)").find(url) != null) {
                try {
                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.connectTimeout(10L, TimeUnit.SECONDS)
                    clientBuilder.readTimeout(10L, TimeUnit.SECONDS)
                    val client = clientBuilder.build()
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(url)
                    requestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36")
                    val response = client.newCall(requestBuilder.build()).execute()
                    // use closes the response whether or not reading the body succeeds; a null
                    // body returns null from the method.
                    val html = response.use { it.body?.string() } ?: return null
                    val channelId = Regex("\"(UC[\\w-]{22})\"").find(html)?.groupValues?.get(1)
                    Log.d("TV_YOUTUBE", "Handle\u2192channelId: $channelId")
                    return channelId
                } catch (e: Exception) {
                    Log.e("TV_YOUTUBE", "resolveHandle error: ${e.message}")
                }
            }
            return null
        }
    }

    /**
     * Client behind fetchWithHeaders; resolveChannelId builds its own client with timeouts
     * instead.
     */
    val httpClient = OkHttpClient()
    var activityWatcher: UpdateManager? = null
    /**
     * Registered while the activity is being constructed, as registerForActivityResult requires
     * before the activity starts. Results go to ResultCallback.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(1, this))

    val overlayHandler = Handler(Looper.getMainLooper())
    val overlayHideRunnable = OverlayFocusTask(this, 1)
    /**
     * Starts true, so the first hideOverlay call does its work and the first showOverlay call
     * returns at once.
     */
    var overlayVisible: Boolean = true
    /**
     * Set by restoreFocus to the view that should get focus, and cleared whenever the overlay
     * hides.
     */
    @JvmField var lastFocusedView: View? = null

    val refreshHandler = Handler(Looper.getMainLooper())
    val refreshRunnable = PlayerRunnable(this, 0)

    lateinit var playerView: PlayerView
    lateinit var youtubePlayerView: YouTubePlayerView
    lateinit var streamWebView: WebView
    lateinit var playerContainer: FrameLayout
    var player: ExoPlayer? = null
    @JvmField var youtubePlayer: YouTubePlayer? = null
    /**
     * Non-null only while a token-refresh pre-buffer is in progress. swapInPlayer compares against
     * it to detect a stale buffer. cancelTokenRefresh, setupPlayer and onDestroy release and clear
     * it.
     */
    var preBufferPlayer: ExoPlayer? = null

    val tokenHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that the pending refresh can be removed from tokenHandler when playback changes or
     * the activity goes away.
     */
    var tokenRefreshRunnable: TokenRefreshRunnable? = null

    @JvmField var currentChannel: ChannelModel? = null
    @JvmField var streamOptions: List<StreamOption> = emptyList()
    /**
     * Index into streamOptions of the option being played. Channel loading prefers the first
     * YouTube option and otherwise uses 0.
     */
    @JvmField var activeOptionIndex = 0
    @JvmField var currentChannelId: String? = null
    @JvmField var currentVideoId: String? = null
    var pendingVideoId: String? = null
    /**
     * Seconds into the current YouTube video; onPause writes this value to the position file.
     */
    @JvmField var savedPosition: Int = 0
    @JvmField var fallbackList: List<String> = emptyList()
    @JvmField var playlistIndex = 0
    @JvmField var randomSeekVideoId: String? = null
    @JvmField var youtubePlayerReady = false
    var lastVideoTitle: String? = null
    /**
     * playbackStarted and isUrlReady together gate tryStartPendingPlayback. A start happens only
     * when the URL is ready and playback has not already been started for it.
     */
    var playbackStarted = false
    var pendingFormat: String? = null
    var pendingUrl: String? = null
    var isUrlReady = false
    var isFavorite = false
    /**
     * onCreate sets catch-up mode together with VOD mode, so every catch-up check also applies
     * while in VOD.
     */
    var isCatchupMode = false
    var isVodMode = false
    var drmLicenseUrl: String? = null
    var isDmax = false
    var isCatchupReady = false
    var resolveJob: Job? = null
    var channelSwitched = false

    val vodProgressHandler = Handler(Looper.getMainLooper())
    val vodProgressRunnable = PlayerRunnable(this, 2)
    @JvmField var epgEvents: List<Event> = emptyList()
    /**
     * Start, in epoch seconds, of the EPG event on screen; 0 when no event matches.
     */
    var currentProgramStart = 0L

    lateinit var btnBack: ImageButton
    lateinit var btnPlayPause: ImageButton
    lateinit var btnRewind: ImageButton
    lateinit var btnForward: ImageButton
    lateinit var btnAudio: ImageButton
    lateinit var btnSubtitle: ImageButton
    lateinit var btnEmission: ImageButton
    lateinit var btnCatchup: ImageButton
    lateinit var btnFavorite: ImageButton
    lateinit var btnRestart: ImageButton
    lateinit var btnEPG: ImageButton
    lateinit var tvChannelLogo: ImageView
    lateinit var tvChannelName: TextView
    lateinit var tvCurrentProgram: TextView
    lateinit var tvNextProgram: TextView
    lateinit var tvLiveIndicator: TextView
    lateinit var programProgressBar: ProgressBar
    lateinit var btnLive: ImageButton
    lateinit var tvSystemTime: TextView
    lateinit var tvPlayPauseLabel: TextView
    lateinit var tvRewindLabel: TextView
    lateinit var tvForwardLabel: TextView
    lateinit var tvAudioLabel: TextView
    lateinit var tvSubtitleLabel: TextView
    lateinit var tvCatchupLabel: TextView
    lateinit var tvRestartLabel: TextView
    lateinit var tvEPGLabel: TextView
    lateinit var epgBar: LinearLayout

    val clockHandler = Handler(Looper.getMainLooper())
    val clockRunnable = PlayerRunnable(this, 1)

    /**
     * Runs a GET on the IO dispatcher with each given header and returns the body text, or null
     * when there is none. use closes the response. Exceptions reach the caller.
     */
    suspend fun fetchWithHeaders(url: String, headers: Map<String, String>): Any? {
        return withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(url)
            headers.forEach { (name, value) -> builder.header(name, value) }
            httpClient.newCall(builder.build()).execute().use { it.body?.string() }
        }
    }

    /**
     * Reads the one record written by savePosition, "key|videoId|seconds|millis|title". It returns
     * that record only when the key matches and the seconds parse; the millis field is not used.
     * For example, "UCx|vid1|95|<millis>|News" with key "UCx" gives (vid1, 95, "News"). An empty
     * title field gives null. A missing file, a short record or a read error also gives null.
     */
    fun loadSavedPosition(key: String): Triple<String, Int, String?>? {
        try {
            val content = openFileInput("yt_position.dat").bufferedReader().use { it.readText() }
            val parts = content.split("|")
            if (parts.size >= 4) {
                val savedKey = parts[0]
                val savedVideoId = parts[1]
                val seconds = parts[2].toIntOrNull()
                if (seconds != null) {
                    val title = if (parts.size >= 5) parts[4].takeIf { it.isNotEmpty() } else null
                    if (savedKey == key) {
                        return Triple(savedVideoId, seconds, title)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * start and end are epoch seconds, turned into milliseconds for Date. If either is 0 the bare
     * title comes back. Otherwise the label is, e.g., "News  ·  20:00 — 21:00", or the
     * next_program_prefix form for the next programme. From the range's first occurrence to the
     * end, the text is drawn at 80 % size in a colour that differs between current and next.
     */
    fun formatProgramLabel(start: Long, end: Long, title: String, isCurrent: Boolean): CharSequence {
        if (start == 0L || end == 0L) return title
        val startText = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(start * 1000L))
        val endText = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(end * 1000L))
        val range = "$startText \u2014 $endText"
        val label = if (isCurrent) {
            title + "  \u00b7  " + range
        } else {
            getString(R.string.next_program_prefix, title) + "  \u00b7  " + range
        }
        val builder = SpannableStringBuilder(label)
        val rangeStart = label.indexOf(range)
        if (rangeStart != -1) {
            builder.setSpan(RelativeSizeSpan(0.8f), rangeStart, label.length, 33)
            val color = if (isCurrent) -1426063361 else -1996488705
            builder.setSpan(ForegroundColorSpan(color), rangeStart, label.length, 33)
        }
        return builder
    }

    fun hideOverlay() {
        // The overlayVisible check makes repeated calls harmless.
        if (!overlayVisible) return
        overlayVisible = false
        lastFocusedView = null

        val infoBar = findViewById<View>(R.id.infoBar)!!
        val bottomContainer = findViewById<View>(R.id.bottomContainer)!!

        // Each bar fades out over 300 ms and becomes GONE only when its animation ends. The bottom
        // bar's buttons lose focusability at that moment, so they can still be focused during the
        // fade.
        infoBar?.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
            infoBar.visibility = View.GONE
        }?.start()

        bottomContainer?.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
            bottomContainer.visibility = View.GONE
            setBottomBarFocusable(false)
        }?.start()
    }

    /**
     * On API 30 and above this uses WindowInsetsController, and a swipe shows the bars only for a
     * while. Older versions use the deprecated immersive-sticky flags. onWindowFocusChanged calls
     * this again each time focus returns.
     */
    fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
    }

    /**
     * During YouTube and web-stream playback, only the emission and favourite buttons stay visible
     * and focusable. Their left and right focus links point at each other, so the D-pad alternates
     * between the two. setupPlayer's HLS/DASH branch brings back the full set and the wider focus
     * chain.
     */
    fun hideUnnecessaryControls() {
        Log.d("TV_FOCUS", "hideUnnecessaryControls: ocultando botones excepto Emisión/Favoritos")
        val liveButton = findViewById<ImageButton>(R.id.btnLive)!!
        liveButton?.visibility = View.GONE
        liveButton?.isFocusable = false
        btnPlayPause.visibility = View.GONE
        btnPlayPause.isFocusable = false
        btnRewind.visibility = View.GONE
        btnRewind.isFocusable = false
        btnForward.visibility = View.GONE
        btnForward.isFocusable = false
        btnAudio.visibility = View.GONE
        btnAudio.isFocusable = false
        btnSubtitle.visibility = View.GONE
        btnSubtitle.isFocusable = false
        btnCatchup.visibility = View.GONE
        btnCatchup.isFocusable = false
        btnRestart.visibility = View.GONE
        btnRestart.isFocusable = false
        btnEmission.visibility = View.VISIBLE
        btnEmission.isFocusable = true
        btnEmission.nextFocusLeftId = R.id.btnFavorite
        btnEmission.nextFocusRightId = R.id.btnFavorite
        btnFavorite.visibility = View.VISIBLE
        btnFavorite.isFocusable = true
        btnFavorite.nextFocusLeftId = R.id.btnEmission
        btnFavorite.nextFocusRightId = R.id.btnEmission
        val epgButton = findViewById<ImageButton>(R.id.btnEPG)!!
        epgButton?.visibility = View.GONE
        epgButton?.isFocusable = false

        tvPlayPauseLabel.visibility = View.GONE
        tvRewindLabel.visibility = View.GONE
        tvForwardLabel.visibility = View.GONE
        tvAudioLabel.visibility = View.GONE
        tvSubtitleLabel.visibility = View.GONE
        tvCatchupLabel.visibility = View.GONE
        tvRestartLabel.visibility = View.GONE
        tvEPGLabel.visibility = View.GONE
        tvLiveIndicator.visibility = View.GONE

        Log.d("TV_FOCUS", "btnEmission focusable=${btnEmission.isFocusable} visibility=${btnEmission.visibility}")
        Log.d("TV_FOCUS", "btnFavorite focusable=${btnFavorite.isFocusable} visibility=${btnFavorite.visibility}")
    }

    /**
     * Must run after setContentView. It binds every lateinit view, and a missing id throws.
     * onCreate calls it on both of its paths, before any method that touches these fields.
     */
    fun initializeViews() {
        Log.e("DEBUG_PLAYER", "initializeViews")
        playerView = findViewById<PlayerView>(R.id.playerView)!!
        playerView.addOnLayoutChangeListener(PlayerLayoutListener())
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets -> insets }
        youtubePlayerView = findViewById<YouTubePlayerView>(R.id.youtubePlayerView)!!
        streamWebView = findViewById<WebView>(R.id.streamWebView)!!
        playerContainer = findViewById<FrameLayout>(R.id.playerContainer)!!
        btnBack = findViewById<ImageButton>(R.id.btnBack)!!; btnPlayPause = findViewById<ImageButton>(R.id.btnPlayPause)!!
        btnRewind = findViewById<ImageButton>(R.id.btnRewind)!!; btnForward = findViewById<ImageButton>(R.id.btnForward)!!
        btnAudio = findViewById<ImageButton>(R.id.btnAudio)!!; btnSubtitle = findViewById<ImageButton>(R.id.btnSubtitle)!!
        btnEmission = findViewById<ImageButton>(R.id.btnEmission)!!; btnCatchup = findViewById<ImageButton>(R.id.btnCatchup)!!
        btnFavorite = findViewById<ImageButton>(R.id.btnFavorite)!!; btnRestart = findViewById<ImageButton>(R.id.btnRestart)!!
        btnEPG = findViewById<ImageButton>(R.id.btnEPG)!!
        tvChannelLogo = findViewById<ImageView>(R.id.tvChannelLogo)!!; tvChannelName = findViewById<TextView>(R.id.tvChannelName)!!
        tvCurrentProgram = findViewById<TextView>(R.id.tvCurrentProgram)!!; tvNextProgram = findViewById<TextView>(R.id.tvNextProgram)!!
        tvLiveIndicator = findViewById<TextView>(R.id.tvLiveIndicator)!!
        programProgressBar = findViewById<ProgressBar>(R.id.programProgressBar)!!
        btnLive = findViewById<ImageButton>(R.id.btnLive)!!
        tvSystemTime = findViewById<TextView>(R.id.tvSystemTime)!!
        tvPlayPauseLabel = findViewById<TextView>(R.id.tvPlayPauseLabel)!!; tvRewindLabel = findViewById<TextView>(R.id.tvRewindLabel)!!
        tvForwardLabel = findViewById<TextView>(R.id.tvForwardLabel)!!; tvAudioLabel = findViewById<TextView>(R.id.tvAudioLabel)!!
        tvSubtitleLabel = findViewById<TextView>(R.id.tvSubtitleLabel)!!; tvCatchupLabel = findViewById<TextView>(R.id.tvCatchupLabel)!!
        tvRestartLabel = findViewById<TextView>(R.id.tvRestartLabel)!!; tvEPGLabel = findViewById<TextView>(R.id.tvEPGLabel)!!
        epgBar = findViewById<LinearLayout>(R.id.epgBar)!!

        btnLive.setOnClickListener(PlayerClickListener(this, 12))
        // The clock is filled in at once; clockRunnable is posted to run 60 s later.
        updateSystemTime()
        clockHandler.postDelayed(clockRunnable, 60000L)

        playerContainer.setOnClickListener(PlayerClickListener(this, 0))
    }

    /**
     * Does nothing in catch-up mode, and so also in VOD mode. A channel with no epg_id hides the
     * EPG bar and clears its texts. Otherwise the bar is shown, the EPG document at url_epg_json
     * is requested asynchronously, and EpgCallback handles the reply.
     */
    fun loadEpg() {
        if (isCatchupMode) return
        val epgId = currentChannel?.epg_id
        if (epgId == null) {
            epgBar.visibility = View.GONE
            tvCurrentProgram.text = ""
            tvNextProgram.text = ""
            programProgressBar.visibility = View.GONE
            return
        }
        epgBar.visibility = View.VISIBLE
        val url = getString(R.string.url_epg_json)
        ApiClient.getService().getEPG(url).enqueue(EpgCallback(13, this))
    }

    /**
     * A null view falls back to btnAudio. A hidden overlay is shown first. Focus is requested
     * through ViewFocusRunnable 400 ms later, after showOverlay's 300 ms fade has ended.
     */
    fun restoreFocus(view: View?) {
        Log.e("DEBUG_PLAYER", "restoreFocus called, view=$view, overlayVisible=$overlayVisible")
        val target = view ?: btnAudio
        lastFocusedView = target
        if (!overlayVisible) {
            showOverlay()
        }
        Handler(Looper.getMainLooper()).postDelayed(ViewFocusRunnable(target, this, 0), 400L)
    }

    /**
     * Overwrites the file with one record, so only the latest position is kept, whatever the key.
     * A "|" in the title becomes "-" so the record still splits into its five fields. A null title
     * writes an empty field, which loadSavedPosition reads back as null. Write errors are only
     * logged.
     */
    fun savePosition(key: String, videoId: String, seconds: Int, title: String?) {
        val safeTitle = title?.replace("|", "-") ?: ""
        try {
            val line = key + "|" + videoId + "|" + seconds + "|" + System.currentTimeMillis() + "|" + safeTitle
            openFileOutput("yt_position.dat", 0).use { out ->
                out.write(line.toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            Log.e("TV_YOUTUBE_SAVE", "Error guardando posición: ${e.message}")
        }
    }

    /**
     * Removing the pending runnable first means each call restarts the 12 s countdown instead of
     * stacking hides. The key handler calls this on every press it does not consume.
     */
    fun scheduleOverlayHide() {
        overlayHandler.removeCallbacks(overlayHideRunnable)
        overlayHandler.postDelayed(overlayHideRunnable, 12000L)
    }

    /**
     * Only URLs whose query holds exp=<epoch seconds> get a refresh; any other URL returns here
     * with nothing scheduled.
     */
    fun scheduleTokenRefresh(url: String) {
        val encodedQuery = Uri.parse(url).encodedQuery ?: return
        val expiry = Regex("exp=(\\d+)").find(encodedQuery)?.groupValues?.get(1)?.toLongOrNull() ?: return
        // Refrescar 30 segundos antes de que caduque el token
        val delay = (expiry - System.currentTimeMillis() / 1000L - 30L) * 1000L
        // For example, exp 1000 s from now gives (1000 − 30) × 1000 = 970000 ms. A token 30 s or
        // less from expiry gives a delay of 0 or below, and nothing is scheduled.
        if (delay > 0L) {
            // The slug is the last segment of the channel's web address, e.g.
            // ".../directo/canal-2/" gives "canal-2". A channel without a web address schedules no
            // refresh.
            val slug = (currentChannel?.web ?: "").trimEnd('/').substringAfterLast("/")
            if (slug.isNotEmpty()) {
                val runnable = TokenRefreshRunnable(this, slug, url, 2)
                tokenRefreshRunnable = runnable
                tokenHandler.postDelayed(runnable, delay)
                Log.d("TokenRefresh", "TV: programado en ${delay / 1000L}s, slug=$slug")
            }
        }
    }

    /**
     * Drops both halves of the refresh chain: the pending timer and any pre-buffer player. A swap
     * still in progress then finds preBufferPlayer changed and does not install its player.
     */
    private fun cancelTokenRefresh() {
        tokenRefreshRunnable?.let { tokenHandler.removeCallbacks(it) }
        tokenRefreshRunnable = null
        preBufferPlayer?.release()
        preBufferPlayer = null
    }

    /**
     * Applies the flags to every button inside bottomContainer, and also sets them directly on
     * btnBack.
     */
    fun setBottomBarFocusable(focusable: Boolean) {
        val bottomContainer = findViewById<ViewGroup>(R.id.bottomContainer)!! ?: return
        setFocusableRecursive(bottomContainer, focusable)
        btnBack.isFocusable = focusable
        btnBack.isFocusableInTouchMode = focusable
    }

    /**
     * Each button gets a PlayerClickListener told apart by its integer case. The live button (12)
     * and the player container (0) are wired in initializeViews instead.
     */
    fun setupClickListeners() {
        btnBack.setOnClickListener(PlayerClickListener(this, 1))
        btnPlayPause.setOnClickListener(PlayerClickListener(this, 3))
        btnRewind.setOnClickListener(PlayerClickListener(this, 4))
        btnForward.setOnClickListener(PlayerClickListener(this, 5))
        btnAudio.setOnClickListener(PlayerClickListener(this, 6))
        btnSubtitle.setOnClickListener(PlayerClickListener(this, 7))
        btnEmission.setOnClickListener(PlayerClickListener(this, 8))
        btnCatchup.setOnClickListener(PlayerClickListener(this, 9))
        btnFavorite.setOnClickListener(PlayerClickListener(this, 10))
        btnRestart.setOnClickListener(PlayerClickListener(this, 11))
        btnEPG.setOnClickListener(PlayerClickListener(this, 2))
    }

    /**
     * Chooses the surface from format and URL, in order: YouTube, then web "stream", then
     * ExoPlayer for everything else. Each branch first releases the current ExoPlayer and stops
     * the refresh chain. Only the ExoPlayer branch restores the full control bar and schedules the
     * overlay hide and the token refresh.
     */
    fun setupPlayer(format: String, url: String) {
        Log.d("TV_PLAYER", "setupPlayer format='$format' url=${url.take(80)}")

        if (format.contains("youtube", ignoreCase = true) || url.contains("youtube.com")) {
            cancelTokenRefresh()
            player?.stop()
            player?.release()
            player = null
            // The URL goes to a TvChannelLoadTask on a plain new Thread, and this method changes
            // no views for YouTube.
            Thread(TvChannelLoadTask(this, url, 0)).start()
            return
        }

        // TWITCH STREAM - Cargar en WebView
        if (format.contains("stream", ignoreCase = true) || url.contains("twitch.tv")) {
            cancelTokenRefresh()
            player?.stop()
            player?.release()
            player = null
            playerView.visibility = View.GONE
            youtubePlayerView.visibility = View.GONE
            streamWebView.visibility = View.VISIBLE
            hideUnnecessaryControls()
            epgBar.visibility = View.GONE

            tvCurrentProgram.text = (currentChannel?.name ?: "Stream") + " en directo"
            tvNextProgram.text = ""
            programProgressBar.visibility = View.GONE
            tvLiveIndicator.text = "En directo"
            btnLive.setColorFilter(android.graphics.Color.WHITE)

            val settings = streamWebView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Lets the page start media without a user gesture; the page also gets JavaScript and
            // DOM storage.
            settings.mediaPlaybackRequiresUserGesture = false
            settings.userAgentString = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36"

            streamWebView.webViewClient = StreamWebViewClient(1)
            Log.d("TV_STREAM_WEBVIEW", "Loading stream: $url")
            streamWebView.loadUrl(url)
            return
        }

        // M3U8/HLS/DASH normal
        playerView.visibility = View.VISIBLE
        youtubePlayerView.visibility = View.GONE
        if (youtubePlayerReady) youtubePlayer?.pause()
        streamWebView.visibility = View.GONE
        streamWebView.stopLoading()
        // Loading about:blank replaces the stream page, so anything it was playing stops.
        // stopLoading alone only halts a load in progress.
        streamWebView.loadUrl("about:blank")
        tokenRefreshRunnable?.let { tokenHandler.removeCallbacks(it) }
        tokenRefreshRunnable = null

        preBufferPlayer?.release()
        preBufferPlayer = null
        player?.stop()
        player?.release()
        player = null

        // Restores the controls that hideUnnecessaryControls hid, with the focus chain subtitle →
        // emission → favourite → EPG.
        val liveButton = findViewById<ImageButton>(R.id.btnLive)!!
        liveButton?.visibility = View.VISIBLE; liveButton?.isFocusable = true
        btnPlayPause.visibility = View.VISIBLE; btnPlayPause.isFocusable = true
        btnRewind.visibility = View.VISIBLE; btnRewind.isFocusable = true
        btnForward.visibility = View.VISIBLE; btnForward.isFocusable = true
        btnAudio.visibility = View.VISIBLE; btnAudio.isFocusable = true
        btnSubtitle.visibility = View.VISIBLE; btnSubtitle.isFocusable = true
        btnCatchup.visibility = View.VISIBLE; btnCatchup.isFocusable = true
        btnRestart.visibility = View.VISIBLE; btnRestart.isFocusable = true
        btnEmission.visibility = View.VISIBLE; btnEmission.isFocusable = true
        btnEmission.nextFocusLeftId = R.id.btnSubtitle; btnEmission.nextFocusRightId = R.id.btnFavorite
        btnFavorite.visibility = View.VISIBLE; btnFavorite.isFocusable = true
        btnFavorite.nextFocusLeftId = R.id.btnEmission; btnFavorite.nextFocusRightId = R.id.btnEPG
        val epgButton = findViewById<ImageButton>(R.id.btnEPG)!!
        epgButton?.visibility = View.VISIBLE
        epgButton?.isFocusable = true
        epgButton?.nextFocusLeftId = R.id.btnFavorite

        tvPlayPauseLabel.visibility = View.VISIBLE; tvRewindLabel.visibility = View.VISIBLE
        tvForwardLabel.visibility = View.VISIBLE; tvAudioLabel.visibility = View.VISIBLE
        tvSubtitleLabel.visibility = View.VISIBLE; tvCatchupLabel.visibility = View.VISIBLE
        tvRestartLabel.visibility = View.VISIBLE; tvEPGLabel.visibility = View.VISIBLE

        tvLiveIndicator.visibility = View.VISIBLE
        // Runs after every button has been made visible, so catch-up and VOD mode can hide again
        // what they do not use. Swapping these two steps would leave those buttons shown.
        updateControlVisibility()
        loadEpg()

        val trackSelector = DefaultTrackSelector(this)
        val parametersBuilder = trackSelector.buildUponParameters()
        // Allows adaptive switching between video renditions whose MIME types differ.
        parametersBuilder.setAllowVideoMixedMimeTypeAdaptiveness(true)
        trackSelector.setParameters(parametersBuilder.build())

        var dataSourceFactory: DataSource.Factory = getRefererHeaders(url)
        val encodedQuery = Uri.parse(url).encodedQuery
        // A URL with a non-empty query gets the QueryModifier wrapper over the referer factory;
        // preBufferAndSwap builds the same chain.
        if (encodedQuery != null && encodedQuery.isNotEmpty()) {
            dataSourceFactory = ResolvingDataSource.Factory(dataSourceFactory, QueryModifier(encodedQuery, 3))
        }
        // Formats containing "dash" (any case) and ".mpd" addresses use a DASH source; every other
        // format, including the default "m3u8", is treated as HLS.
        val mediaSourceFactory: MediaSource.Factory = if (format.contains("dash", ignoreCase = true) || url.contains(".mpd")) {
            DashMediaSource.Factory(dataSourceFactory)
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
        }

        val builder = ExoPlayer.Builder(this)
        builder.setTrackSelector(trackSelector)
        builder.setMediaSourceFactory(mediaSourceFactory)
        val newPlayer = builder.build()
        player = newPlayer
        playerView.player = newPlayer
        newPlayer.addListener(StreamPlayerListener(this, newPlayer, 1))

        // Elemento multimedia con DRM Widevine opcional
        var drmBuilder = MediaItem.DrmConfiguration.Builder(C.UUID_NIL)
        val uri = Uri.parse(url)
        val licenseUrl = drmLicenseUrl
        var scheme: java.util.UUID? = null
        if (licenseUrl != null && licenseUrl.isNotEmpty()) {
            Log.d("TV_PLAYER", "Configurando Widevine DRM: $drmLicenseUrl")
            val widevineBuilder = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
            val license = drmLicenseUrl
            widevineBuilder.setLicenseUri(if (license == null) null else Uri.parse(license))
            widevineBuilder.setMultiSession(true)
            drmBuilder = widevineBuilder.build().buildUpon()
            scheme = C.WIDEVINE_UUID
        }
        // Holds by construction: a non-empty license URL always sets scheme in the block above.
        Assertions.checkState(licenseUrl.isNullOrEmpty() || scheme != null)
        val itemBuilder = MediaItem.Builder().setMediaId("").setUri(uri)
        if (scheme != null) itemBuilder.setDrmConfiguration(drmBuilder.build())
        newPlayer.setMediaItem(itemBuilder.build())
        newPlayer.prepare()
        newPlayer.setPlayWhenReady(true)

        // In VOD mode the progress bar follows playback position instead of the EPG. The runnable
        // is removed before posting so only one pending copy exists.
        if (isVodMode) {
            playerView.resizeMode = 0
            epgBar.visibility = View.VISIBLE
            tvCurrentProgram.text = currentChannel?.name ?: ""
            tvNextProgram.text = ""
            programProgressBar.visibility = View.VISIBLE
            programProgressBar.progress = 0
            vodProgressHandler.removeCallbacks(vodProgressRunnable)
            vodProgressHandler.post(vodProgressRunnable)
        }

        scheduleOverlayHide()
        // Arms a refresh for URLs carrying an exp value; other URLs are left alone.
        scheduleTokenRefresh(url)
    }

    /**
     * Reuse path: a player that is already ready just loads the new video at startSeconds.
     * Otherwise the old view is released and replaced, and initialized again with controls off. A
     * given title replaces the EPG texts, while a null title loads the EPG. Exceptions are only
     * logged.
     */
    fun setupYoutubePlayer(videoId: String, channelId: String?, startSeconds: Int, title: String?) {
        try {
            playerView.visibility = View.GONE
            youtubePlayerView.visibility = View.VISIBLE
            streamWebView.visibility = View.GONE
            hideUnnecessaryControls()
            currentVideoId = videoId

            if (title != null) {
                epgBar.visibility = View.GONE
                tvCurrentProgram.text = title
                tvNextProgram.text = ""
                programProgressBar.visibility = View.GONE
            } else {
                loadEpg()
            }

            if (youtubePlayerReady && youtubePlayer != null) {
                Log.d("TV_YOUTUBE", "Reusando YouTubePlayer: $videoId")
                youtubePlayer!!.loadVideo(videoId, startSeconds.toFloat())
                scheduleOverlayHide()
                // With a known channel id, a TvChannelLoadTask is built from that id and started
                // on a new Thread.
                if (channelId != null) {
                    Thread(TvChannelLoadTask(channelId, this)).start()
                }
                return
            }

            Log.d("TV_YOUTUBE", "Inicializando YouTubePlayer: $videoId")

            // The old view is unobserved, released and removed before the new one is created in
            // its place.
            lifecycle.removeObserver(youtubePlayerView)
            youtubePlayerView.release()

            playerContainer.removeView(youtubePlayerView)
            youtubePlayerView = YouTubePlayerView(this, null, 0)
            youtubePlayerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Index 1 fixes the new view's drawing order among playerContainer's children.
            playerContainer.addView(youtubePlayerView, 1)

            // Must be off before initialize is called by hand with custom options.
            youtubePlayerView.enableAutomaticInitialization = false

            // The first child is treated as the inner WebView only if it is one. That WebView gets
            // JavaScript, DOM storage, gesture-free playback, a single window and a mobile user
            // agent; with no WebView, null is passed to the listener.
            val webView = youtubePlayerView.getChildAt(0) as? WebView

            val ytCustomTplHeaders = mapOf(
                "Referer" to "https://org.quarerix.app",
                "Referrer-Policy" to "strict-origin-when-cross-origin"
            )

            if (webView != null) {
                webView.settings?.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    mediaPlaybackRequiresUserGesture = false
                    setSupportMultipleWindows(false)
                    userAgentString = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36"
                }
            }

            val optionsBuilder = IFramePlayerOptions.Builder()
            optionsBuilder.controls(0)
            val playerOptions = optionsBuilder.build()

            youtubePlayerView.initialize(
                VideoPlayerListener(this, videoId, startSeconds, channelId, webView, ytCustomTplHeaders, title),
                playerOptions
            )
        } catch (t: Exception) {
            Log.e("TV_YOUTUBE", "Error setupYoutubePlayer: ${t.message}", t)
        }
    }

    /**
     * Mirrors hideOverlay. The bars become visible and focusable at once and then fade in over 300
     * ms. OverlayFocusTask case 0 runs when the bottom fade ends.
     */
    fun showOverlay() {
        if (overlayVisible) return
        overlayVisible = true

        val infoBar = findViewById<View>(R.id.infoBar)!!
        val bottomContainer = findViewById<View>(R.id.bottomContainer)!!

        infoBar?.visibility = View.VISIBLE
        bottomContainer?.visibility = View.VISIBLE

        setBottomBarFocusable(true)

        infoBar?.animate()?.alpha(1f)?.setDuration(300)?.start()
        bottomContainer?.animate()?.alpha(1f)?.setDuration(300)?.withEndAction(OverlayFocusTask(this, 0))?.start()
    }

    fun switchChannel(newChannel: ChannelModel) {
        // Any running resolve and refresh for the previous channel are cancelled before the
        // players are released.
        resolveJob?.cancel()
        cancelTokenRefresh()
        isCatchupMode = false
        isCatchupReady = false
        channelSwitched = true
        updateControlVisibility()
        player?.stop()
        player?.release()
        player = null
        // The YouTube view is released and detached, and youtubePlayerReady becomes false. The
        // next setupYoutubePlayer call therefore builds a fresh view instead of reusing this one.
        lifecycle.removeObserver(youtubePlayerView)
        youtubePlayerView.release()
        (youtubePlayerView.parent as? ViewGroup)?.removeView(youtubePlayerView)
        youtubePlayer = null
        youtubePlayerReady = false
        streamWebView.stopLoading()
        streamWebView.loadUrl("about:blank")
        playbackStarted = false
        isUrlReady = false
        epgEvents = emptyList()

        playerView.visibility = View.VISIBLE
        youtubePlayerView.visibility = View.GONE

        currentChannel = newChannel
        streamOptions = newChannel.options
        val youtubeIndex = streamOptions.indexOfFirst {
            it.format?.lowercase()?.contains("youtube") == true || it.url?.contains("youtube.com") == true
        }
        // For example, options [m3u8, youtube] give index 1. No YouTube option gives 0, and so
        // does an empty list, in which case option below is null.
        activeOptionIndex = if (youtubeIndex < 0) 0 else youtubeIndex

        val prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), 0)
        val favorites = prefs.getStringSet(getString(R.string.favorite_channels_key), emptySet())
        // Favourites are stored by channel name, so channels that share a name share the flag.
        isFavorite = (favorites ?: emptySet()).contains(newChannel.name)
        updateFavoriteIcon()

        tvChannelName.text = newChannel.name
        tvCurrentProgram.text = ""
        tvNextProgram.text = ""
        programProgressBar.visibility = View.GONE
        val logo = newChannel.logo
        if (logo != null && logo.isNotEmpty()) {
            Glide.with(this).load(newChannel.logo).override(200, 200).fitCenter().into(tvChannelLogo)
        }

        val web = newChannel.web ?: ""
        val option = streamOptions.getOrNull(activeOptionIndex)
        val format = option?.format ?: "m3u8"
        pendingFormat = format
        // A channel is dynamic when its web address or its selected format points to a provider
        // whose stream must be resolved at runtime. Dynamic channels never use the option's URL
        // directly.
        val isDynamic = (web.isNotEmpty() && (web.contains("atresplayer") || web.contains("mitele") || web.contains("mediasetinfinity.es") || web.contains("dmax.marca.com"))) ||
            format.contains("atresmedia", ignoreCase = true) || format.contains("mediaset", ignoreCase = true) || format.equals("dmax", ignoreCase = true)

        val channelIsDmax = format.equals("dmax", ignoreCase = true) || web.contains("dmax.marca.com")
        isDmax = channelIsDmax

        if (isDynamic) {
            // StreamResolveJob case 1 runs on lifecycleScope and is kept in resolveJob, so the
            // next switch or a catch-up pick can cancel it.
            resolveJob = lifecycleScope.launch { StreamResolveJob(1, this@TVPlayerActivity, web, channelIsDmax, option?.url ?: "")() }
        } else if (option != null) {
            // A static option starts right away if the window has focus. An empty URL string is
            // refused later by tryStartPendingPlayback.
            pendingUrl = option.url ?: ""
            isUrlReady = true
            tryStartPendingPlayback()
        } else {
            Log.e("TV_PLAYER", "Channel has NO options and is not dynamic")
        }

        loadEpg()
        showOverlay()
    }

    /** The push message's channel, from the channel list; an unknown name closes the player. */
    fun playChannelNamed(name: String) {
        // Matches by exact name in the full channel list, not the filtered one, and the first
        // match wins.
        val channel = ChannelRepository.channels?.firstOrNull { it.name == name }
        if (channel == null) {
            finish()
            return
        }
        switchChannel(channel)
    }

    /**
     * The YouTube channel's feed as a playlist: its video ids, played in a loop from the current
     * video. indexOf matches by equals and returns the first hit; a current video absent from the
     * list starts at index 0.
     */
    fun setPlaylist(ids: List<String>) {
        fallbackList = ids
        // For example, ids [a, b, c] with current "b" give 1. A null or absent current id gives -1
        // from indexOf, which becomes 0.
        playlistIndex = maxOf(0, ids.indexOf(currentVideoId))
        Log.d("TV_YOUTUBE_PLAYLIST", "Cargada: " + ids.size + " videos, índice=" + playlistIndex)
    }

    /** The emission chooser's pick: that option plays in place of the current one. */
    fun playOption(index: Int) {
        // An out-of-range index does nothing. The old player is released later by setupPlayer, not
        // here.
        val option = streamOptions.getOrNull(index) ?: return
        activeOptionIndex = index
        pendingFormat = option.format
        pendingUrl = option.url ?: ""
        isUrlReady = true
        playbackStarted = false
        tryStartPendingPlayback()
    }

    /**
     * The catch-up button: behind a loading dialog, the provider's days (MediaLoadCoroutine's last
     * case), then their dialog (ResolveCoroutine case 2). A channel without catch-up says so.
     */
    fun showCatchupDialog(anchor: View) {
        val channel = currentChannel ?: return
        val config = channel.catchup
        if (config == null) {
            android.app.AlertDialog.Builder(this).setMessage(R.string.catchup_no_data)
                .setPositiveButton(R.string.cancel, null)
                .setOnDismissListener { restoreFocus(anchor) }.show()
            return
        }
        // The loading dialog is shown before the IO coroutine starts and is passed into it.
        val loading = androidx.appcompat.app.AlertDialog.Builder(this).setMessage(R.string.tv_loading).show()
        lifecycleScope.launch(Dispatchers.IO) { MediaLoadCoroutine(4, config, loading, this@TVPlayerActivity, anchor).run() }
    }

    /** A catch-up pick's stream (PlayerCoroutine 8) plays in catch-up mode; Back returns to live. No stream shows the error. */
    fun playCatchup(url: String?) {
        if (url.isNullOrEmpty()) {
            android.widget.Toast.makeText(this, R.string.catchup_stream_error, android.widget.Toast.LENGTH_LONG).show()
            return
        }
        // Any resolve still running for the live stream is cancelled before the catch-up URL is
        // set. Catch-up streams are always treated as HLS.
        resolveJob?.cancel()
        isCatchupMode = true
        updateControlVisibility()
        pendingFormat = "m3u8"
        pendingUrl = url
        isUrlReady = true
        playbackStarted = false
        tryStartPendingPlayback()
    }

    /** After the overlay took the focus: its hide timer starts again. */
    fun onOverlayFocusApplied() {
        scheduleOverlayHide()
    }

    /**
     * The single entry point for starting playback. It is called when a URL becomes ready and when
     * the window gains focus, so whichever of the two happens last starts playback. A null or
     * empty format or URL leaves playbackStarted false, and a later call can try again.
     */
    fun tryStartPendingPlayback() {
        if (playbackStarted || !isUrlReady || !hasWindowFocus()) return

        val format = pendingFormat
        if (format == null) {
            Log.e("TV_PLAYER", "pendingFormat is NULL")
            return
        }

        val url = pendingUrl
        if (url == null) {
            Log.e("TV_PLAYER", "pendingUrl is NULL")
            return
        }
        if (url.isEmpty()) {
            Log.e("TV_PLAYER", "URL is empty, cannot setup player")
            return
        }

        // Set before setupPlayer, so a second call during setup returns at the first check.
        playbackStarted = true
        setupPlayer(format, url)
        updateLiveIndicator(true)
    }

    fun updateChannelHeader() {
        tvChannelName.text = currentChannel?.name ?: ""
        currentChannel?.let { ch ->
            val logo = ch.logo
            if (logo != null) {
                Glide.with(this).load(logo).override(200, 200).fitCenter().into(tvChannelLogo)
            }
        }
        updateFavoriteIcon()
    }

    /**
     * Estimates the wall-clock time of the picture on screen. With a known duration, it subtracts
     * the distance from the end of the window: now − (duration − position)/1000, then 25 s more.
     * For example, now 10000 s, duration 600000 ms and position 540000 ms give 10000 − 60 − 25 =
     * 9915. A given liveEdgeTimeSeconds is multiplied by 1000 and used in place of the player
     * position.
     */
    fun updateEpgProgress(liveEdgeTimeSeconds: Long?) {
        if (isCatchupMode || epgEvents.isEmpty()) return

        val now = System.currentTimeMillis() / 1000L
        val duration = player?.getDuration() ?: C.TIME_UNSET
        val position = liveEdgeTimeSeconds?.times(1000L) ?: player?.getCurrentPosition() ?: 0L

        // Buffer para considerar "currentEvent" el siguiente si ya queda poco para terminar el actual
        val effectiveTime = (if (duration != C.TIME_UNSET && duration > 0L) now - (duration - position) / 1000L else now) - 25L

        val currentEvent = epgEvents.firstOrNull { event ->
            effectiveTime >= event.hi && effectiveTime < event.hf
        }

        if (currentEvent != null) {
            currentProgramStart = currentEvent.hi
            tvCurrentProgram.text = formatProgramLabel(currentEvent.hi, currentEvent.hf, currentEvent.t, true)

            // The next event is the one starting exactly when the current one ends; a gap in the
            // schedule leaves the next line empty.
            val nextEvent = epgEvents.firstOrNull { it.hi == currentEvent.hf }
            if (nextEvent != null) {
                tvNextProgram.text = formatProgramLabel(nextEvent.hi, nextEvent.hf, nextEvent.t, false)
            } else {
                tvNextProgram.text = ""
            }

            val length = currentEvent.hf - currentEvent.hi
            val elapsed = effectiveTime - currentEvent.hi
            // For example, an event from 9000 to 12600 with effective time 9915 gives 915/3600 →
            // 25 %. A zero-length event gives 0, and the bar is clamped to 0–100.
            val progressPercent = if (length > 0L) (elapsed.toFloat() / length * 100f).toInt() else 0

            programProgressBar.progress = progressPercent.coerceIn(0, 100)
            programProgressBar.visibility = View.VISIBLE
            return
        }
        // With no matching event, the start is reset and the epg_no_info text replaces the
        // programme lines.
        currentProgramStart = 0L
        tvCurrentProgram.text = getString(R.string.epg_no_info)
        tvNextProgram.text = ""
        programProgressBar.visibility = View.GONE
    }

    fun updateFavoriteIcon() {
        val drawableRes = if (isFavorite) R.drawable.baseline_favorite_24 else R.drawable.baseline_favorite_border_24
        btnFavorite.setImageResource(drawableRes)
    }

    fun updateLiveIndicator(live: Boolean) {
        if (live) {
            tvLiveIndicator.text = "En directo"
            btnLive.setColorFilter(android.graphics.Color.WHITE)
        } else {
            tvLiveIndicator.text = "Directo"
            btnLive.setColorFilter(android.graphics.Color.GRAY)
        }
    }

    /**
     * Within 5 s of the end of the player's window counts as live. An unknown duration is negative
     * as C.TIME_UNSET, so it counts as not live.
     */
    fun updateLiveStateFromPlayer(player: ExoPlayer?) {
        if (player == null) return
        val duration = player.getDuration()
        val currentPosition = player.getCurrentPosition()
        if (duration > 0 && (duration - currentPosition) < 5000) {
            updateLiveIndicator(true)
        } else {
            updateLiveIndicator(false)
        }
    }

    fun updatePlayPauseIcon() {
        btnPlayPause.setImageResource(if (player?.isPlaying() == true) R.drawable.ic_pause else R.drawable.ic_play)
    }

    /**
     * In catch-up mode (and so in VOD) only the back button shows. The catch-up button and the
     * live, emission, favourite and EPG containers are hidden. VOD also hides restart, which only
     * setupPlayer shows again. Containers missing from the layout are skipped.
     */
    fun updateControlVisibility() {
        val vs = if (isCatchupMode) View.GONE else View.VISIBLE
        btnBack.visibility = if (isCatchupMode) View.VISIBLE else View.GONE
        btnBack.isFocusable = isCatchupMode
        btnCatchup.visibility = vs
        btnCatchup.isFocusable = !isCatchupMode
        tvCatchupLabel.visibility = vs

        if (isVodMode) {
            btnRestart.visibility = View.GONE
            tvRestartLabel.visibility = View.GONE
        }

        findViewById<View>(R.id.containerLive)?.visibility = vs
        findViewById<View>(R.id.containerEmission)?.visibility = vs
        findViewById<View>(R.id.containerFavorite)?.visibility = vs
        findViewById<View>(R.id.containerEPG)?.visibility = vs
    }

    /**
     * Handles only ACTION_DOWN. Keys that are not consumed reach super and also restart the
     * overlay timeout.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            Log.d("TV_FOCUS", "dispatchKeyEvent: keyCode=${event.keyCode}, currentFocus=$currentFocus, overlayVisible=$overlayVisible")

            when (event.keyCode) {
                // Outside catch-up, Back with the overlay up only hides it. Otherwise it falls
                // through to super, which leads to onBackPressed.
                KeyEvent.KEYCODE_BACK -> if (!isCatchupMode && overlayVisible) {
                    hideOverlay()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // The first Center or Enter press only shows the overlay. Once it is up, a
                    // press on a non-button hides it, while a press on a button falls through so
                    // the button gets its click.
                    if (!overlayVisible) {
                        Log.d("TV_FOCUS", "DPAD_CENTER: mostrando overlay")
                        showOverlay()
                        return true
                    }
                    val focusedView = currentFocus
                    Log.d("TV_FOCUS", "DPAD_CENTER: focused=$focusedView")
                    if (focusedView == null || (focusedView !is ImageButton && focusedView !is Button)) {
                        hideOverlay()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> if (!isCatchupMode) {
                    // Cycles through the filtered list when there is one, else the full list. No
                    // list, or a current channel not found in it, consumes the key without
                    // switching. In catch-up mode Up and Down fall through.
                    val channels = ChannelRepository.filteredChannels ?: ChannelRepository.channels
                    if (channels == null || channels.isEmpty()) return true
                    val currentIndex = channels.indexOfFirst { it.name == currentChannel?.name }
                    if (currentIndex == -1) return true
                    val prevIndex = currentIndex - 1
                    // Wraps around: from index 0 Up goes to the last channel.
                    switchChannel(channels[if (prevIndex < 0) channels.size - 1 else prevIndex])
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> if (!isCatchupMode) {
                    val channels = ChannelRepository.filteredChannels ?: ChannelRepository.channels
                    if (channels == null || channels.isEmpty()) return true
                    val currentIndex = channels.indexOfFirst { it.name == currentChannel?.name }
                    if (currentIndex == -1) return true
                    // Wraps around: for example, with 5 channels, Down from index 4 gives (4 + 1)
                    // % 5 = 0.
                    switchChannel(channels[(currentIndex + 1) % channels.size])
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    Log.d("TV_FOCUS", "DPAD_LEFT/RIGHT: overlayVisible=$overlayVisible, currentFocus=${currentFocus?.javaClass?.simpleName}")
                    // While the overlay is hidden, the first Left or Right press only shows it;
                    // once it is up, these keys move focus through super.
                    if (!overlayVisible) {
                        showOverlay()
                        return true
                    }
                }
                else -> if (!overlayVisible) {
                    showOverlay()
                    return true
                }
            }
            // Reached only for key presses not consumed above, so any such press while the overlay
            // is up extends its 12 s timeout.
            scheduleOverlayHide()
        }
        return super.dispatchKeyEvent(event)
    }

    fun updateSystemTime() {
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        tvSystemTime.text = time
    }

    /**
     * For example, duration 3600000 ms and position 900000 ms give 25 % and "-45:00". An unknown
     * or zero duration leaves the bar and text unchanged.
     */
    fun updateVodProgress() {
        player?.let { activePlayer ->
            val duration = activePlayer.getDuration()
            val position = activePlayer.getCurrentPosition()
            if (duration > 0L) {
                programProgressBar.progress = (100L * position / duration).toInt().coerceIn(0, 100)
                val remaining = maxOf(0L, duration - position)
                val minutes = (remaining / 60000L).toInt()
                val seconds = (remaining % 60000L / 1000L).toInt()
                tvNextProgram.text = String.format("-%d:%02d", minutes, seconds)
            }
        }
    }

    /**
     * VOD closes the activity. Catch-up returns to live by switching to the same channel again,
     * which clears catch-up mode.
     */
    override fun onBackPressed() {
        if (isVodMode) {
            finish()
        } else if (isCatchupMode) {
            currentChannel?.let { switchChannel(it) }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("DEBUG_PLAYER", "onConfigurationChanged: orientation=${newConfig.orientation}")
    }

    /**
     * Two ways in. A serialized ChannelModel is played directly, while a channel name from a push
     * message is looked up in the channel list. For a static option, onCreate only sets pendingUrl
     * and isUrlReady; playback actually starts from onWindowFocusChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("DEBUG_PLAYER", "onCreate started")

        try {
            window.setFlags(8192, 8192)
            window.setFlags(512, 512)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            setContentView(R.layout.activity_tv_player)

            // Creates the update watcher, gives it a WatcherListener as callback, and starts its
            // check before any channel is loaded.
            val watcher = UpdateManager(this, WatcherCallback(10, this))
            activityWatcher = watcher
            watcher.callback = WatcherListener(15, this)
            watcher.check()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode = 1
            }

            hideSystemBars()

            // API 33 and above use the typed getSerializableExtra overload; older versions cast,
            // so a wrong type gives null.
            currentChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("CHANNEL_DATA", ChannelModel::class.java)
            } else {
                intent.getSerializableExtra("CHANNEL_DATA") as? ChannelModel
            }
            // Without channel data there is nothing to play, so the activity finishes before any
            // view is initialized. The push message's tap names the channel instead: it is looked
            // up in the channel list (fetched first when the app was not open).
            if (currentChannel == null) {
                val name = intent.getStringExtra("CHANNEL_NAME_TO_PLAY")
                if (name == null) {
                    finish()
                    return
                }
                initializeViews()
                setupClickListeners()
                // A channel list not yet loaded is fetched first, and ChannelsCallback takes over.
                // Otherwise the named channel plays at once.
                if (ChannelRepository.channels == null) {
                    ApiClient.getService().getChannels(getString(R.string.url_tv_json)).enqueue(ChannelsCallback(22, this))
                } else {
                    playChannelNamed(name)
                }
                return
            }

            initializeViews()

            streamOptions = currentChannel?.options ?: emptyList()
            val prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), 0)
            val favorites = prefs.getStringSet(getString(R.string.favorite_channels_key), emptySet())
            isFavorite = (favorites ?: emptySet()).contains(currentChannel?.name)
            updateChannelHeader()

            setupClickListeners()

            if (intent.getBooleanExtra("IS_VOD_MODE", false)) {
                isVodMode = true
                // VOD sets catch-up mode too, so live-only controls hide and loadEpg does nothing.
                isCatchupMode = true
                drmLicenseUrl = intent.getStringExtra("DRM_LICENSE_URL")
                updateControlVisibility()
            }

            val youtubeIndex = streamOptions.indexOfFirst {
                it.format?.lowercase()?.contains("youtube") == true || it.url?.contains("youtube.com") == true
            }
            if (youtubeIndex >= 0) {
                activeOptionIndex = youtubeIndex
            }

            // Empezar con foco en btnEmission
            btnEmission.requestFocus()

            // Reset activeOptionIndex if out of bounds
            if (activeOptionIndex < 0 || activeOptionIndex >= streamOptions.size) {
                Log.e("DEBUG_INIT", "INVALID activeOptionIndex=$activeOptionIndex, resetting to 0")
                activeOptionIndex = 0
            }

            val sel = streamOptions.getOrNull(activeOptionIndex)
            pendingFormat = sel?.format ?: "m3u8"
            val url = sel?.url ?: ""
            val web = currentChannel?.web ?: ""

            val channelIsDmax = pendingFormat?.equals("dmax", ignoreCase = true) == true ||
                web.contains("dmax.marca.com")
            isDmax = channelIsDmax

            if (!channelIsDmax) {
                // Any channel that is not provider-backed returns here with its static URL. So the
                // YouTube and stream checks below are reached only for provider channels whose
                // option format marks them as YouTube or stream.
                if (pendingFormat?.contains("atresmedia", ignoreCase = true) != true &&
                    pendingFormat?.contains("mediaset", ignoreCase = true) != true &&
                    (web.isEmpty() || (!web.contains("atresplayer") && !web.contains("mitele") && !web.contains("mediasetinfinity.es")))
                ) {
                    pendingUrl = url
                    isUrlReady = true
                    loadEpg()
                    return
                }
                if (pendingFormat?.contains("youtube", ignoreCase = true) == true) {
                    pendingUrl = url
                    isUrlReady = true
                    loadEpg()
                    return
                }
                if (pendingFormat?.contains("stream", ignoreCase = true) == true ||
                    url.contains("youtube.com") || url.contains("twitch.tv")
                ) {
                    pendingUrl = url
                    isUrlReady = true
                    loadEpg()
                    return
                }
            }

            // Provider channels are resolved in the background with StreamResolveJob case 0. A
            // plain URL with no web address is used directly.
            if (web.isNotEmpty() || channelIsDmax) {
                // Canal dinámico: la URL se resuelve en segundo plano
                isUrlReady = false
                CoroutineScope(Dispatchers.Main).launch { StreamResolveJob(0, this@TVPlayerActivity, web, channelIsDmax, url)() }
            } else {
                pendingUrl = url
                isUrlReady = true
            }

            loadEpg()
        } catch (e: Exception) {
            Log.e("DEBUG_PLAYER", "onCreate ERROR: ${e.message}", e)
            e.printStackTrace()
        }
    }

    /**
     * Stops every timer and releases both ExoPlayers. The YouTube view and WebView are released in
     * onStop instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        tokenRefreshRunnable?.let { tokenHandler.removeCallbacks(it) }
        tokenRefreshRunnable = null
        preBufferPlayer?.release()
        preBufferPlayer = null
        overlayHandler.removeCallbacks(overlayHideRunnable)
        refreshHandler.removeCallbacks(refreshRunnable)
        clockHandler.removeCallbacks(clockRunnable)
        vodProgressHandler.removeCallbacks(vodProgressRunnable)
        player?.release()
        player = null
    }

    /**
     * For YouTube options, the position in savedPosition is stored under currentChannelId. Nothing
     * is saved while either id is null. The ExoPlayer is only paused here; onStop releases it.
     */
    override fun onPause() {
        super.onPause()

        val option = streamOptions.getOrNull(activeOptionIndex)
        val format = option?.format?.lowercase() ?: ""
        val url = option?.url ?: ""

        if (format.contains("youtube") || url.contains("youtube.com") || url.contains("youtu.be")) {
            val key = currentChannelId
            if (key != null) {
                val videoId = currentVideoId
                if (videoId != null) {
                    savePosition(key, videoId, savedPosition, null)
                }
            }
        }

        player?.setPlayWhenReady(false)
    }

    /**
     * Full teardown of every surface. playbackStarted becomes false while pendingUrl and
     * isUrlReady stay set, so when focus returns, tryStartPendingPlayback sets the same stream up
     * again from scratch.
     */
    override fun onStop() {
        super.onStop()
        vodProgressHandler.removeCallbacks(vodProgressRunnable)
        cancelTokenRefresh()
        player?.stop()
        player?.release()
        player = null
        lifecycle.removeObserver(youtubePlayerView)
        youtubePlayerView.release()
        youtubePlayerReady = false
        streamWebView.stopLoading()
        streamWebView.loadUrl("about:blank")
        playbackStarted = false
    }

    /**
     * On regaining focus, the system bars are hidden again and any pending stream starts. This is
     * how onCreate's static path begins playing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.e("DEBUG_PLAYER", "onWindowFocusChanged: $hasFocus")

        if (hasFocus) {
            hideSystemBars()
            tryStartPendingPlayback()
        }
    }
}
