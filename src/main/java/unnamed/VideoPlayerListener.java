package unnamed;

import android.util.Log;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Map;

import org.quarerix.app.TVPlayerActivity;

/**
 * Handles events for one YouTube player on behalf of the activity; every value it uses is fixed
 * when it is built.
 */
public final class VideoPlayerListener extends PlayerEventAdapter {
    public final TVPlayerActivity activity;

    public final String videoUrl;
    public final String extraUrl;

    public final int startSeconds;

    public final Map headers;

    public final String referer;

    public final WebView webView;

    public VideoPlayerListener(
            final TVPlayerActivity activity,
            final String videoUrl,
            final int startSeconds,
            final String extraUrl,
            final WebView webView,
            final Map headers,
            final String referer
    ) {
        super();
        this.activity = activity;
        this.videoUrl = videoUrl;
        this.startSeconds = startSeconds;
        this.extraUrl = extraUrl;
        this.webView = webView;
        this.headers = headers;
        this.referer = referer;
    }


    @Override
    public final void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        TVPlayerActivity tVPlayerActivity;

        // Null check on the player argument; it throws before any state is touched.
        youTubePlayer.getClass();
        // The float second is truncated, so 19.9 becomes 19 and is saved as 19.
        final int currentPos = (int) second;

        tVPlayerActivity = this.activity;

        // Guardar posición actual
        tVPlayerActivity.savedPosition = currentPos;

        // Persists only on whole-second ticks divisible by ten, so 0, 10, 20 and so on; if the
        // callback skips a tick, that save is missed.
        if (currentPos % 10 == 0) { // Guardar cada 10 segundos
            final String channelId = tVPlayerActivity.currentChannelId;

            // Both the channel and the video id must be known, or nothing is persisted.
            if (channelId != null) {
                final String currentVideoId = tVPlayerActivity.currentVideoId;

                if (currentVideoId != null) {
                    tVPlayerActivity.savePosition(
                            channelId,
                            currentVideoId,
                            tVPlayerActivity.savedPosition,
                            this.referer
                    );
                } // endif
            } // endif

        } // endif
    }

    @Override
    public final void onError(YouTubePlayer youTubePlayer, PlayerError playerError) {
        WebView wv;

        youTubePlayer.getClass();
        Log.e("TV_YOUTUBE", "Error YouTube: " + playerError);

        // Fallback: cargar desde web
        final String videoUrl;
        videoUrl = this.videoUrl;

        // If no id can be pulled from the URL, the raw URL is loaded in the WebView as it is.
        final String videoId = TVPlayerActivity.extractVideoId(videoUrl);

        final Map headerMap;
        headerMap = this.headers;

        wv = this.webView;

        if (videoId != null) {
            final String url;
            url = ErrorLogWriter.concat(
                    "https://www.youtube.com/embed/",
                    videoId,
                    "?autoplay=1&enablejsapi=1&origin=https://player.example"
            );

            if (wv != null) {
                // The same header map goes with both fallback loads; nothing happens when there is
                // no WebView.
                wv.loadUrl(url, headerMap);
            } // endif

        } else {
            if (wv != null) {
                wv.loadUrl(videoUrl, headerMap);
            } // endif

        } // endif

    }

    /**
     * Publishes the player to the activity before loading, so other code sees it ready from this
     * point.
     */
    @Override
    public final void onReady(YouTubePlayer youTubePlayer) {
        TVPlayerActivity activity;

        youTubePlayer.getClass();

        activity = this.activity;

        activity.youTubePlayer = youTubePlayer;
        activity.youtubePlayerReady = true;

        // Configurar controles
        final PlayerControlsBinder controls;

        controls = activity.controls;

        final YouTubePlayerView ytPlayerView;

        ytPlayerView = activity.youtubePlayerView;

        if (ytPlayerView != null) {
            controls.attach(ytPlayerView);
        } else {
            // With no player view this call reports the error; the throw null after it only ends
            // the branch.
            StringUtils2.throwUninitialized("youtubePlayerView");
            throw null;
        } // endif


        final String toLoad = this.videoUrl;

        final int startAt;
        startAt = this.startSeconds;

        ((PlayerController) youTubePlayer).loadVideo(
                toLoad,
                (float) startAt
        );

        activity.scheduleOverlayHide();

        final String extraUrl;
        extraUrl = this.extraUrl;

        // The extra URL is handled on a new background thread so it does not block the player
        // callback.
        if (extraUrl != null) {
            final Thread t2;
            t2 = new Thread(
                    new ExtraUrlTask(extraUrl, activity)
            );
            t2.start();
        } // endif
    }

    @Override
    public final void onStateChange(YouTubePlayer youTubePlayer, PlayerState playerState) {
        TVPlayerActivity tVPlayerActivity;

        youTubePlayer.getClass();

        // Buffering or unstarted states always get a play call, to keep playback going.
        if (playerState == PlayerState.BUFFERING || playerState == PlayerState.UNSTARTED) {
            final PlayerController player;
            player = (PlayerController) youTubePlayer;
            player.play();
        } // endif

        // Manejar playlist de YouTube (videoIds)
        if (playerState == PlayerState.ENDED) {
            tVPlayerActivity = this.activity;

            final TextHolder source;
            source = tVPlayerActivity.externalSource;

            // The playlist loop runs only when there is no external source; otherwise the end of a
            // video is ignored.
            if (source == null) {
                // The index wraps, so with 3 entries it goes 0, 1, 2, 0.
                if (!tVPlayerActivity.fallbackList.isEmpty()) {
                    // Ir al siguiente video del playlist
                    tVPlayerActivity.playlistIndex =
                            (tVPlayerActivity.playlistIndex + 1) %
                                    tVPlayerActivity.fallbackList.size();
                    tVPlayerActivity.currentVideoId =
                            (String) tVPlayerActivity.fallbackList.get(tVPlayerActivity.playlistIndex);

                    Log.d("TV_YOUTUBE_PLAYLIST", "Loop: siguiente vídeo (" + tVPlayerActivity.playlistIndex + "/" + tVPlayerActivity.fallbackList.size() + ")");

                    String nextVideoId = (String) tVPlayerActivity.fallbackList.get(tVPlayerActivity.playlistIndex);
                    ((PlayerController) youTubePlayer).loadVideo(nextVideoId, 0f);
                } else {
                    // Es un solo video o no hay playlist - hacer loop del mismo video
                    Log.d("TV_YOUTUBE", "Video único loop");
                    ((PlayerController) youTubePlayer).seekTo(0f);
                    ((PlayerController) youTubePlayer).play();
                } // endif
            }

        } // endif
    }

    /**
     * At most one random jump per video: randomSeekVideoId records the last video that jumped.
     */
    @Override
    public final void onVideoDuration(YouTubePlayer youTubePlayer, float videoDuration) {
        TVPlayerActivity activity;

        youTubePlayer.getClass();
        activity = this.activity;

        final TextHolder source;
        source = activity.externalSource;

        if (
                source == null &&
                !StringUtils2.areEqual(
                        activity.randomSeekVideoId,
                        activity.currentVideoId
                )
        ) {
            final float duration = (float) videoDuration;

            if (duration > 60f) { // Solo para videos > 1 minuto
                // Verificar si es un inicio en frío (sin punto guardado)
                if (activity.savedPosition < 10) {

                    // Marcar que ya se hizo el salto para este video
                    activity.randomSeekVideoId = activity.currentVideoId;

                    // Posición aleatoria entre 20 y 60 segundos
                    final NumberRange seekRange = new NumberRange(20, 60, 1);
                    final RandomSource defaultRandom = Randoms.DEFAULT;
                    final float randomSeekPos = RangeRandom.pick(seekRange);

                    ((PlayerController) youTubePlayer).seekTo(randomSeekPos);

                } // endif
            } // endif
        } // endif

    } // fin

} // fin
