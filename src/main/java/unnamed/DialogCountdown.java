/*
 * Counts down 30 seconds in one-second ticks, shows the whole seconds left, and closes the dialog
 * when time runs out.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Tag 0: the donation QR dialog shows the seconds left and closes itself after 30 seconds. */
public final class DialogCountdown extends CountDownTimer {
    public final TextView countdownView;
    public final android.app.Dialog dialog;
    public final int type;

    public DialogCountdown(TextView countdownView, android.app.Dialog dialog, int i) {
        super(30_000L, 1_000L);
        this.countdownView = countdownView;
        this.dialog = dialog;
        this.type = i;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // This rounds up, so 29,400 ms left shows 30 and 400 ms shows 1. With a null view only the
        // closing happens.
        if (countdownView != null) countdownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public final void onFinish() {
        // The dialog may already have been closed before the time ran out.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
