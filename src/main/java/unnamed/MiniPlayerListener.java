package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/** The mini player's listener for one player: ready tells onPlaying, the first failure tells onFailed; a player already replaced is not heard. */
public final class MiniPlayerListener implements Player.Listener {
    public final GuideMiniPlayer miniPlayer;
    public final ExoPlayer player;
    public final String url;

    public MiniPlayerListener(GuideMiniPlayer controller, ExoPlayer player, String url) {
        miniPlayer = controller;
        this.player = player;
        this.url = url;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && miniPlayer.exoPlayer == player && miniPlayer.onPlaying != null) miniPlayer.onPlaying.invoke(url);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        if (miniPlayer.exoPlayer == player && !miniPlayer.errorReported && miniPlayer.onFailed != null) {
            miniPlayer.errorReported = true;
            miniPlayer.onFailed.invoke(error.getMessage());
        }
    }
}
