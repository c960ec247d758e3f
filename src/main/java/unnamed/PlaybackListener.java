package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import org.quarerix.app.ChannelDetailActivity;

/** Tag 0: the channel page's embedded player; the loader goes when it is ready, a failure shows the stream error. */
public final class PlaybackListener implements Player.Listener {
    public final int type;
    public final ChannelDetailActivity activity;

    public PlaybackListener(int type, ChannelDetailActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            activity.setLoaderVisible(false);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        activity.showStreamError();
    }
}
