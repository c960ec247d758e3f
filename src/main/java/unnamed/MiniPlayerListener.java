package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/** The mini player's listener for one player: ready tells onPlaying, the first failure tells onFailed; a player already replaced is not heard. */
public final class MiniPlayerListener implements Player.Listener {
    public final GuideMiniPlayer a;
    public final ExoPlayer b;
    public final String c;

    public MiniPlayerListener(GuideMiniPlayer controller, ExoPlayer player, String url) {
        a = controller;
        b = player;
        c = url;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && a.exoPlayer == b && a.onPlaying != null) a.onPlaying.invoke(c);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        if (a.exoPlayer == b && !a.errorReported && a.onFailed != null) {
            a.errorReported = true;
            a.onFailed.invoke(error.getMessage());
        }
    }
}
