package unnamed;

import androidx.appcompat.app.AlertDialog;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/** Tag 11: shows a push message (title, body) inside MainActivity. Run on the UI thread. */
public final class UiTask implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final String title;
    public final String body;

    public UiTask(int type, MainActivity activity, String title, String body) {
        this.type = type;
        this.activity = activity;
        this.title = title;
        this.body = body;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
