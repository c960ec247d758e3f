/*
 * Runs one TV player refresh chosen by type. 0 updates the programme's progress once. 1 updates
 * the clock, and 2 (or any other value) updates the VOD position; each then reposts this same
 * instance on its own handler 60 s or 1 s later, so it keeps repeating.
 */
package unnamed;

import org.quarerix.app.TVPlayerActivity;

/** The TV player's timers: 0 the programme's progress, 1 the clock (every 60 s), 2 the VOD position (every second). */
public final class PlayerRunnable implements Runnable {
    public final TVPlayerActivity activity;
    public final int type;

    public PlayerRunnable(TVPlayerActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                activity.updateEpgProgress(null);
                return;
            case 1:
                activity.updateSystemTime();
                activity.getClockHandler().postDelayed(this, 60000L);
                return;
            default:
                activity.updateVodProgress();
                activity.getVodProgressHandler().postDelayed(this, 1000L);
        }
    }
}
