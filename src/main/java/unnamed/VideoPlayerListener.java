/*
 * Drives a YouTube player inside TVPlayerActivity and writes playback state back into that
 * activity. onReady registers the player, loads the video at the start second and schedules the
 * overlay hide; if an extra URL was given, it also starts a TvChannelLoadTask thread for it.
 * Progress callbacks keep the activity's saved position current and persist it, and a cold start
 * of a long video jumps to a random offset. Ended videos advance through the activity's fallback
 * list or loop, and player errors reload the video in the WebView.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.util.Map;
import java.util.Random;

import org.quarerix.app.TVPlayerActivity;

public final class VideoPlayerListener extends AbstractYouTubePlayerListener {
    public final TVPlayerActivity activity;

    /**
     * Passed to loadVideo when the player is ready, and used to build the fallback URL on error.
     */
    public final String videoUrl;
    public final String extraUrl;

    /**
     * Converted to float and used as the start offset of the first loadVideo call.
     */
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

        youTubePlayer.getClass();
        // Truncating the float drops the fraction, so 19.7 becomes 19 and savedPosition holds
        // whole seconds.
        final int currentPos = (int) second;

        tVPlayerActivity = this.activity;

        // Guardar posición actual
        tVPlayerActivity.savedPosition = currentPos;

        // A save needs both the channel id and the video id to be set; position 0 also passes the
        // modulo test, so the start of a video is saved too.
        if (currentPos % 10 == 0) { // Guardar cada 10 segundos
            final String channelId = tVPlayerActivity.currentChannelId;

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

        // If no id can be extracted, the WebView loads the original URL instead of an embed URL.
        // Both paths send the stored headers, and nothing loads when there is no WebView.
        final String videoId = TVPlayerActivity.extractVideoId(videoUrl);

        final Map headerMap;
        headerMap = this.headers;

        wv = this.webView;

        if (videoId != null) {
            final String url;
            url = "https://www.youtube.com/embed/" + videoId + "?autoplay=1&enablejsapi=1&origin=https://player.example";

            if (wv != null) {
                wv.loadUrl(url, headerMap);
            } // endif

        } else {
            if (wv != null) {
                wv.loadUrl(videoUrl, headerMap);
            } // endif

        } // endif

    }

    @Override
    public final void onReady(YouTubePlayer youTubePlayer) {
        TVPlayerActivity activity;

        youTubePlayer.getClass();

        activity = this.activity;

        // The activity gets the player and the ready flag before loadVideo is called.
        activity.youtubePlayer = youTubePlayer;
        activity.youtubePlayerReady = true;

        final String toLoad = this.videoUrl;

        final int startAt;
        startAt = this.startSeconds;

        youTubePlayer.loadVideo(
                toLoad,
                (float) startAt
        );

        activity.scheduleOverlayHide();

        final String extraUrl;
        extraUrl = this.extraUrl;

        if (extraUrl != null) {
            final Thread t2;
            // The load task runs on its own thread, so this callback returns without waiting for
            // it.
            t2 = new Thread(
                    new TvChannelLoadTask(extraUrl, activity)
            );
            t2.start();
        } // endif
    }

    @Override
    public final void onStateChange(YouTubePlayer youTubePlayer, PlayerState playerState) {
        TVPlayerActivity tVPlayerActivity;

        youTubePlayer.getClass();

        // Both buffering and unstarted states trigger play, so playback starts again without user
        // input after a load or a stall.
        if (playerState == PlayerState.BUFFERING || playerState == PlayerState.UNSTARTED) {
            youTubePlayer.play();
        } // endif

        // Manejar playlist de YouTube (videoIds)
        if (playerState == PlayerState.ENDED) {
            tVPlayerActivity = this.activity;

            {
                if (!tVPlayerActivity.fallbackList.isEmpty()) {
                    // Ir al siguiente video del playlist
                    tVPlayerActivity.playlistIndex =
                            (tVPlayerActivity.playlistIndex + 1) %
                                    tVPlayerActivity.fallbackList.size();
                    // currentVideoId is updated before the next load, so position saves and the
                    // random-seek guard refer to the new video.
                    tVPlayerActivity.currentVideoId =
                            (String) tVPlayerActivity.fallbackList.get(tVPlayerActivity.playlistIndex);

                    Log.d("TV_YOUTUBE_PLAYLIST", "Loop: siguiente vídeo (" + tVPlayerActivity.playlistIndex + "/" + tVPlayerActivity.fallbackList.size() + ")");

                    String nextVideoId = (String) tVPlayerActivity.fallbackList.get(tVPlayerActivity.playlistIndex);
                    youTubePlayer.loadVideo(nextVideoId, 0f);
                } else {
                    // Es un solo video o no hay playlist - hacer loop del mismo video
                    Log.d("TV_YOUTUBE", "Video único loop");
                    youTubePlayer.seekTo(0f);
                    youTubePlayer.play();
                } // endif
            }

        } // endif
    }

    @Override
    public final void onVideoDuration(YouTubePlayer youTubePlayer, float videoDuration) {
        TVPlayerActivity activity;

        youTubePlayer.getClass();
        activity = this.activity;

        // The jump is skipped when randomSeekVideoId already names the current video.
        if (
                !java.util.Objects.equals(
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
                    final float randomSeekPos = 20 + new Random().nextInt(41);

                    youTubePlayer.seekTo(randomSeekPos);

                } // endif
            } // endif
        } // endif

    } // fin

} // fin
