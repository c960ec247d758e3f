/*
 * Runs once when posted: unless the activity is already finishing, it stores shownTime under the
 * activity's supportLastShownKey and then builds and shows the support dialog over the activity.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/** Tag 0: the support prompt; it records when it was shown, and its button opens the donation QR. */
public final class SupportPromptRunnable implements Runnable {
    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final long shownTime;
    public final int type;

    public SupportPromptRunnable(MainActivity activity, SharedPreferences prefs, long shownTime, int i) {
        this.activity = activity;
        this.prefs = prefs;
        this.shownTime = shownTime;
        this.type = i;
    }

    @Override
    public final void run() {
        // A finishing activity gets no dialog and no stored time, so the prompt does not count as
        // shown and can come up again.
        if (activity.isFinishing()) return;
        prefs.edit().putLong(activity.supportLastShownKey, shownTime).apply();
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(R.string.main_support_title)
                .setMessage(R.string.main_support_message)
                .setPositiveButton(R.string.main_support_button, (d, w) -> activity.showDonationQr())
                .setNegativeButton(R.string.main_recommend_later, null)
                .show();
    }
}
