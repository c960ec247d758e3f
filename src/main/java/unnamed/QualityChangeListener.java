/*
 * Handles a pick in the video quality list. The picked index selects a value from the activity's
 * resolutionValues, which is saved under the quality key, and the matching label from
 * resolutionLabels, which is shown in the summary; then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;

/** A pick in the video quality dialog: saves the value under video_quality_key and shows its label. */
public final class QualityChangeListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;
    public final SettingsActivity activity;
    public final TextView summaryView;

    public QualityChangeListener(SharedPreferences prefs, SettingsActivity activity, TextView summaryView) {
        this.prefs = prefs;
        this.activity = activity;
        this.summaryView = summaryView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes both arrays, so they must list the same options in the dialog's order.
        // Picking index 1 saves resolutionValues[1] and shows resolutionLabels[1].
        prefs.edit().putString(activity.getString(R.string.video_quality_key), activity.resolutionValues[which]).apply();
        summaryView.setText(activity.getString(R.string.settings_video_quality_desc, activity.resolutionLabels[which]));
        dialog.dismiss();
    }
}
