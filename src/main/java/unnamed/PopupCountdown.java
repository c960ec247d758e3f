/*
 * Counts down 30 seconds in one-second ticks, showing the whole seconds left in a text view, and
 * closes the popup at the end if it is still showing.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Tag 0: the donation QR popup shows the seconds left and closes itself after 30 seconds. */
public final class PopupCountdown extends CountDownTimer {
    public final TextView countdownView;
    public final android.widget.PopupWindow popup;
    public final int type;

    public PopupCountdown(TextView countdownView, android.widget.PopupWindow popup, int i) {
        super(30_000L, 1_000L);
        this.countdownView = countdownView;
        this.popup = popup;
        this.type = i;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Adding 999 rounds up: 29,400 ms left shows 30, and 1 ms left still shows 1 rather than
        // 0.
        if (countdownView != null) countdownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public final void onFinish() {
        if (popup.isShowing()) popup.dismiss();
    }
}
