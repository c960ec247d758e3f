package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

import org.quarerix.app.PlayerActivity;

/** Tag 9: the phone player's retry after a failure: the same player prepares its stream again. */
public final class RetryRunnable implements Runnable {
    public final PlayerActivity activity;
    public final int type;
    public final ExoPlayer session;

    public RetryRunnable(PlayerActivity activity, int type, ExoPlayer session) {
        this.activity = activity;
        this.type = type;
        this.session = session;
    }

    @Override
    public final void run() {
        if (activity.player == session) session.prepare();
    }
}
