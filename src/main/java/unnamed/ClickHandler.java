package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.quarerix.app.MainActivity;
import org.quarerix.app.SettingsActivity;

/**
 * ClickHandler implements OnClickListener to dispatch UI component clicks to their respective handler.
 * Handles click events for MainActivity, PreferenceDialog and SettingsActivity, selected by mode.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Mode of the handler, determining which activity/component it handles clicks for.
     */
    public final int mode;

    /**
     * Text view (mode 0 and 2) or track configuration (mode 1).
     */
    public final Object target;

    /**
     * The owner activity or dialog of the clicked view.
     */
    public final Object owner;

    /**
     * Button (mode 0), player (mode 1) or text view (mode 2).
     */
    public final Object holder;

    /**
     * Button (mode 0), track group (mode 1) or progress bar (mode 2).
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

            case 1:
                // Apply the selected track to the player
                PreferenceDialog dialog = (PreferenceDialog) owner; // Current dialog instance
                MediaController controller = (MediaController) holder; // Media player instance
                ProgressListener2 listener2 = (ProgressListener2) extra;
                ConfigHolder2 configHolder = (ConfigHolder2) target; // Selected track configuration
                PlayerBase player = (PlayerBase) controller;

                // Command 29 is checked before any state is read or written, so a player that
                // lacks it leaves the selection untouched and the dialog open.
                if (player.isCommandAvailable(29)) { // Check if player supports required command
                    PlayerState2 state2 = (PlayerState2) player.getPlayerState(); // Current player state
                    // Forces a NullPointerException here when the player returns no state, before
                    // the builder is created from it.
                    state2.getClass();
                    PlayerBuilder playerBuilder = new PlayerBuilder(state2); // Player builder instance

                    // Set override for the selected track
                    playerBuilder.setOverride(new SourceWrapper(
                            listener2,
                            ListUtils.listOf(Integer.valueOf(configHolder.index))
                    ));

                    // Enable the track type
                    playerBuilder.setTypeDisabled(configHolder.group.trackGroup.type, false);
                    // Built and applied once, after both changes, so the player sees the override
                    // and the re-enabled type together.
                    player.setPlayerState(playerBuilder.build()); // Apply settings to player
                    String quality = configHolder.label; // Selected track label

                    // Update selected value based on variant
                    switch (dialog.variant) {
                        case 0:
                            dialog.host.selection.values[1] = quality;
                            break;
                        default:
                            break;
                    }
                    // Dismissal happens only after a successful apply, inside the command check.
                    dialog.parent.popup.dismiss(); // Close selection dialog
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
     * @param owner The owner activity or dialog of the clicked view.
     * @param holder Button, player or text view, depending on mode.
     * @param extra Button, track group or progress bar, depending on mode.
     * @param target Text view or track configuration, depending on mode.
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
