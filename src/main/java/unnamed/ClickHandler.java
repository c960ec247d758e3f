package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.quarerix.app.MainActivity;
import org.quarerix.app.SettingsActivity;

/**
 * ClickHandler implements OnClickListener to dispatch UI component clicks to their respective handler.
 * Handles click events for MainActivity (mode 0) and SettingsActivity (mode 2).
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Mode of the handler, determining which activity/component it handles clicks for.
     */
    public final int mode;

    /**
     * Text view.
     */
    public final Object target;

    /**
     * The owner activity of the clicked view.
     */
    public final Object owner;

    /**
     * Button (mode 0) or text view (mode 2).
     */
    public final Object holder;

    /**
     * Button (mode 0) or progress bar (mode 2).
     */
    public final Object extra;

    /**
     * Constructs a ClickHandler in mode 2, which starts the update check of the settings screen.
     *
     * @param target The first text view passed to the update check.
     * @param owner The settings activity.
     * @param holder The second text view passed to the update check.
     * @param extra The progress bar passed to the update check.
     */
    public ClickHandler(TextView target, SettingsActivity owner, TextView holder, ProgressBar extra) {
        this.mode = 2;
        this.target = target;
        this.owner = owner;
        this.holder = holder;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Start loading TV channels if required permissions are granted
                MainActivity activity = (MainActivity) owner; // The main activity
                Button mainButton = (Button) holder; // Main action button
                Button secondaryButton = (Button) extra; // Secondary action button
                TextView textView = (TextView) target; // Text view for status or messages
                int playerStateNone = MainActivity.STATE_NONE;

                // Loading waits for permission; when it is missing, only the request is made, and
                // the buttons and text stay visible so the user can try again.
                if (PermissionHelper.hasPermission(activity)) {
                    // The overlay is shown only on non-TV devices and only when it exists, so a
                    // null overlay is skipped.
                    if (!activity.isTv() && activity.loadingOverlay != null) {
                        activity.loadingOverlay.setVisibility(View.VISIBLE); // Show loading overlay
                    }
                    activity.fetchTvChannels(); // Fetch and display channels
                    // Hide buttons and text
                    mainButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                } else {
                    PermissionHelper.requestPermission(activity); // Request permission if not granted
                }
                return;

            default:
                // Start update check
                SettingsActivity.startUpdateCheck((TextView) target,
                        (SettingsActivity) owner, (TextView) holder, (ProgressBar) extra);
                return;
        }
    }

    /**
     * Constructs a new ClickHandler.
     *
     * @param owner The owner activity of the clicked view.
     * @param holder Button or text view, depending on mode.
     * @param extra Button or progress bar, depending on mode.
     * @param target Text view.
     * @param mode The mode of the handler, specifying the type of activity/component it handles.
     */
    public ClickHandler(Object owner, Object holder, Object extra, Object target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
        this.extra = extra;
        this.target = target;
    }
}
