package unnamed;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import kotlin.jvm.functions.Function1;

import org.quarerix.app.GuideActivity;

/**
 * The guide's mini player: exoPlayer is its current player (built by GuideActivity.playDirectStream), mimeType
 * the stream's type, channelName and channelLogo the channel's name and logo, muted the mute preference. play() plays a
 * stream, release() releases the player. onPlaying is told when it plays, onFailed when it fails (once, errorReported).
 */
public final class GuideMiniPlayer {
    public final GuideActivity activity;
    public final PlayerView playerView;
    public ExoPlayer exoPlayer;
    public String mimeType;
    public boolean errorReported;
    public String channelName;
    public String channelLogo;
    public Function1 onPlaying;
    public Function1 onFailed;
    public boolean muted;

    public GuideMiniPlayer(GuideActivity activity, PlayerView view) {
        this.activity = activity;
        playerView = view;
    }

    public final void play(ExoPlayer player, String url, String mime) {
        MediaMetadata metadata = new MediaMetadata.Builder().setTitle(channelName)
                .setArtworkUri(channelLogo != null ? Uri.parse(channelLogo) : null).build();
        player.setMediaItem(new MediaItem.Builder().setUri(url).setMimeType(mime).setMediaMetadata(metadata).build());
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public final void release() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        playerView.setPlayer(null);
    }
}
