/*
 * Runnable carrying a MainActivity and a type tag fixed at construction; run() switches on that
 * tag, so one class serves the three UI actions below, each run wherever the instance is posted.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/** Tag 0 shows the recommend prompt, 1 warns that the device clock is wrong, 2 hides the loading overlay. */
public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int type;

    public ActivityRunnable(MainActivity activity, int i) {
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // The prompt is skipped once the activity is finishing, so a late post does not
                // open a dialog on a closing screen.
                if (!activity.isFinishing()) activity.showRecommendDialog();
                return;
            case 1:
                new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                        .setTitle(R.string.main_time_warning_title)
                        .setMessage(R.string.main_time_warning_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            default:
                // Any tag other than 0 or 1 lands here; the null check lets this run before the
                // overlay exists without failing.
                if (activity.loadingOverlay != null) activity.loadingOverlay.setVisibility(View.GONE);
        }
    }
}
