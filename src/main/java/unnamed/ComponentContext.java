/*
 * Shows the result of an update check in SettingsActivity's views. Each of the three
 * UpdateListener callbacks first hides the progress bar and then writes the status line. When an
 * update is available, the changelog is also shown and the url is handed back to the activity's
 * UpdateManager.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;

/** Tag 18: SettingsActivity's update results, shown in its status, changelog and progress views. */
public final class ComponentContext implements UpdateListener {
    public final int type;
    public final SettingsActivity activity;
    public final ProgressBar progressBar;
    public final TextView statusView;
    public final TextView changelogView;

    public ComponentContext(SettingsActivity activity, ProgressBar progressBar, TextView statusView, TextView changelogView, int i) {
        this.type = i;
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusView = statusView;
        this.changelogView = changelogView;
    }

    @Override
    public final void onError(String message) {
        progressBar.setVisibility(View.GONE);
        // The message is shown as given, and the changelog view keeps whatever it showed before.
        statusView.setText(message);
    }

    @Override
    public final void checkForUpdate(String url) {
        // versionName and changelog are read from the same manager that then gets the url, so both
        // must already be filled in when this callback fires.
        UpdateManager manager = activity.updateManager;
        progressBar.setVisibility(View.GONE);
        statusView.setText(activity.getString(R.string.settings_update_available, manager.versionName));
        changelogView.setText(manager.changelog);
        changelogView.setVisibility(View.VISIBLE);
        manager.processUpdate(url);
    }

    @Override
    public final void onUpToDate() {
        progressBar.setVisibility(View.GONE);
        statusView.setText(activity.getString(R.string.settings_update_latest));
    }
}
