/*
 * Handles a tap on one row of the emissions dialog: it records the row's index on the activity,
 * closes the dialog and plays that option.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.models.StreamOption;

/** A row of the emissions dialog: that option becomes the selected one and plays. */
public final class EmissionOptionClickListener implements View.OnClickListener {
    public final ChannelDetailActivity activity;
    public final int index;
    public final StreamOption option;
    public final Dialog dialog;

    public EmissionOptionClickListener(ChannelDetailActivity activity, int index, StreamOption option, Dialog dialog) {
        this.activity = activity;
        this.index = index;
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The index is set before playOption is called, so the activity already holds the new
        // choice when playback starts.
        activity.selectedOptionIndex = index;
        dialog.dismiss();
        activity.playOption(option);
    }
}
