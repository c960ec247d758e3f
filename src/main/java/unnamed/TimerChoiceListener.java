/*
 * Turns the chosen row into a SleepTimer call, a toast and the dialog's dismissal.
 */
package unnamed;

import android.content.DialogInterface;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.R;

/** A row picked in the player's sleep timer dialog (PlayerControlListener): minutes[which] from now, 0 off. */
public final class TimerChoiceListener implements DialogInterface.OnClickListener {
    final int[] minutes;
    final PlayerActivity activity;

    public TimerChoiceListener(int[] minutes, PlayerActivity activity, int kind) {
        this.minutes = minutes;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // SleepTimer.set replaces any timer already running, and a row holding 0 only cancels it;
        // which must be a valid index into minutes.
        SleepTimer.set(activity, minutes[which]);
        activity.showToast(minutes[which] == 0 ? activity.getString(R.string.timer_cancelled)
                : activity.getString(R.string.timer_set, minutes[which]));
        dialog.dismiss();
    }
}
