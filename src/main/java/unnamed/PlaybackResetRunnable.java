package unnamed;

import androidx.appcompat.app.AlertDialog;

import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;

/**
 * After a dynamic channel's stream failed or could not be resolved (the player is stopped): the
 * live marks go grey, and unless the user is zapping away the stream's error is shown.
 */
public final class PlaybackResetRunnable implements Runnable {
    public final TVPlayerActivity activity;
    public final boolean showError;

    public PlaybackResetRunnable(TVPlayerActivity activity, boolean showError) {
        this.activity = activity;
        this.showError = showError;
    }

    @Override
    public final void run() {
        activity.updateLiveIndicator(false);
        activity.updatePlayPauseIcon();
        if (showError) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.stream_unavailable_reasons)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
