/*
 * Hides a progress bar and shows a connection-error message on a text view. Mode 0 acts only while
 * the bar is visible, while any other mode always hides the bar and sets a shorter message.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.quarerix.app.SettingsActivity;

public final class ErrorStatusUpdater implements Runnable {
    public final int mode;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public ErrorStatusUpdater(ProgressBar progressBar, TextView textView, int i) {
        this.mode = i;
        this.progressBar = progressBar;
        this.statusText = textView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TextView statusText = this.statusText;
        View progressBar = this.progressBar;
        switch (mode) {
            case 0:
                int flags = SettingsActivity.DEFAULT_FLAGS;
                // Visibility 0 is View.VISIBLE. A bar that is already hidden leaves the text
                // untouched.
                if (progressBar.getVisibility() == 0) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setText("Error al conectar con el servidor");
                    return;
                }
                return;
            default:
                progressBar.setVisibility(View.GONE);
                statusText.setText("Error al conectar");
                return;
        }
    }
}
