package unnamed;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.R;

/**
 * One listener for many screens. switching picks the action, and switchingX must be the type that
 * case casts to, or a ClassCastException follows.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int switching;
    public final Object switchingX;

    public NavigationClickListener(int i, Object obj) {
        this.switching = i;
        this.switchingX = obj;
    }

    @Override
    public final void onClick(View view) {
        int i3 = this.switching;
        Object obj = this.switchingX;
        switch (i3) {
            case 0: {
                final CatchupActivity catchupActivity = (CatchupActivity) obj;
                String string = catchupActivity.getString(R.string.catchup_disclaimer);
                // getClass serves as a null check, so a missing string or view fails here rather
                // than later.
                string.getClass();
                Dialog dialog = new Dialog(catchupActivity);
                dialog.setContentView(R.layout.dialog_app_info);
                final Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window lets only the layout's own background show.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                View viewFindViewById = dialog.findViewById(R.id.tvAppName);
                viewFindViewById.getClass();
                final TextView tvAppName = (TextView) viewFindViewById;
                View viewFindViewById2 = dialog.findViewById(R.id.tvAppVersion);
                viewFindViewById2.getClass();
                final TextView tvAppVersion = (TextView) viewFindViewById2;
                View viewFindViewById3 = dialog.findViewById(R.id.tvContact);
                viewFindViewById3.getClass();
                final TextView tvContact = (TextView) viewFindViewById3;
                View viewFindViewById4 = dialog.findViewById(R.id.tvlegaltextalt);
                viewFindViewById4.getClass();
                final TextView tvlegaltextalt = (TextView) viewFindViewById4;
                View viewFindViewById5 = dialog.findViewById(R.id.btnUpdates);
                viewFindViewById5.getClass();
                final Button btnUpdates = (Button) viewFindViewById5;
                View viewFindViewById6 = dialog.findViewById(R.id.btn_close_dialog);
                viewFindViewById6.getClass();
                final ImageView ivCancel = (ImageView) viewFindViewById6;
                tvAppName.setText(catchupActivity.getString(R.string.legal_title));
                tvlegaltextalt.setText(string);
                // The shared dialog layout is reused, with the unused fields set to 8 so they take
                // no space.
                tvAppVersion.setVisibility(8);
                tvContact.setVisibility(8);
                btnUpdates.setVisibility(8);
                ivCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
                dialog.show();
                return;
            }
            /* 1, 2: library internals, called by nothing:
            case 1: {
                ClearTextAction clearTextAction = (ClearTextAction) obj;
                EditText editText = clearTextAction.editText;
                // Does nothing without an edit text. refreshState runs even when the text is null.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextAction.refreshState();
                }
                return;
            }
            case 2:
                ((ClickHandler) obj).handleClick();
                return;
            */
            /* FavoritesEditActivity's toolbar, done there by its own listener (saveOrderAndFinish):
            case 3:
                ((FavoritesEditActivity) obj).onActionButtonClicked();
                return;
            */
            /* 4 to 11: library internals (media3's player controls), called by nothing:
            case 4:
                ((FailingAction) obj).fail();
                // fail is expected to throw. throw null ensures the click never returns normally.
                throw null;
            case 5:
                ((OptionsDialog) obj).dismiss();
                return;
            case 6: {
                PasswordToggleAction toggleAction = (PasswordToggleAction) obj;
                EditText passwordInput = toggleAction.editText;
                if (passwordInput != null) {
                    // The cursor position is saved because swapping the transformation method
                    // resets it. It is restored only when non-negative.
                    int selectionEnd = passwordInput.getSelectionEnd();
                    EditText passwordInput2 = toggleAction.editText;
                    boolean isPasswordHidden = passwordInput2 != null && passwordInput2.getTransformationMethod() instanceof PasswordTransformationMethod;
                    EditText passwordInput3 = toggleAction.editText;
                    if (isPasswordHidden) {
                        passwordInput3.setTransformationMethod(null);
                    } else {
                        passwordInput3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggleAction.editText.setSelection(selectionEnd);
                    }
                    toggleAction.refreshState();
                }
                return;
            }
            case 7: {
                PlayerControls controls = (PlayerControls) obj;
                controls.setExpanded(!controls.expanded);
                return;
            }
            case 8: {
                PlayerControls controls = ((TrackAdapter) obj).controls;
                PlayerApi player = controls.player;
                // The click is ignored and the window stays open unless command 29 is available.
                if (player != null && ((PlayerImpl) player).isCommandAvailable(29)) {
                    TrackParams params = ((PlayerImpl) controls.player).getTrackSelectionParameters();
                    PlayerApi target = controls.player;
                    DefaultTrackParams defaults = (DefaultTrackParams) params;
                    defaults.getClass();
                    TrackParamsBuilder builder = new TrackParamsBuilder(defaults);
                    // Clearing type 1 overrides and re-enabling the type gives automatic
                    // selection, which is shown as the auto label in slot 1.
                    builder.clearOverridesOfType(1);
                    builder.setTrackTypeDisabled(1, false);
                    TrackParams updated = builder.build();
                    ((PlayerImpl) target).setTrackSelectionParameters(updated);
                    SettingsAdapter settingsAdapter = controls.settingsAdapter;
                    String label = controls.getResources().getString(R.string.exo_track_selection_auto);
                    settingsAdapter.subtexts[1] = label;
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 9: {
                SettingViewHolder holder = (SettingViewHolder) obj;
                PlayerControls controls = holder.controls;
                int position = holder.getItemIndex();
                View settingsButton = controls.settingsButton;
                // Position 0 opens the options list and 1 the track list. Any other position
                // closes the window.
                if (position == 0) {
                    OptionsAdapter optionsAdapter = controls.optionsAdapter;
                    settingsButton.getClass();
                    controls.showSettingsWindow(optionsAdapter, settingsButton);
                } else if (position == 1) {
                    TrackAdapter trackAdapter = controls.trackAdapter;
                    settingsButton.getClass();
                    controls.showSettingsWindow(trackAdapter, settingsButton);
                } else {
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 10: {
                PlayerControls controls = ((TrackAdapter) obj).controls;
                PlayerApi player = controls.player;
                if (player != null && ((PlayerImpl) player).isCommandAvailable(29)) {
                    TrackParams params = ((PlayerImpl) controls.player).getTrackSelectionParameters();
                    PlayerApi target = controls.player;
                    DefaultTrackParams defaults = (DefaultTrackParams) params;
                    defaults.getClass();
                    TrackParamsBuilder builder = new TrackParamsBuilder(defaults);
                    // Type 3 overrides and the text language, role and selection preferences all
                    // return to their defaults.
                    builder.clearOverridesOfType(3);
                    builder.resetTextLanguage();
                    builder.resetTextRoleFlags();
                    builder.resetTextSelectionFlags();
                    TrackParams updated = builder.build();
                    ((PlayerImpl) target).setTrackSelectionParameters(updated);
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 11: {
                ControlsVisibility controlsVisibility = (ControlsVisibility) obj;
                // The interaction is recorded first. Ids other than the two overflow buttons only
                // record it.
                controlsVisibility.onUserInteraction();
                if (view.getId() == R.id.exo_overflow_show) {
                    controlsVisibility.showOverflowAnimator.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    controlsVisibility.hideOverflowAnimator.start();
                }
                return;
            }
            */
            /* ProgramDetailActivity's back button, back in the build with ProgramDetailActivity:
            case 12:
                ((ProgramDetailActivity) obj).finish();
                return;
            */
            /* 13: ProgramDetailActivity's description, back in the build with it; default: library internals:
            case 13: {
                TextView description = (TextView) obj;
                // Toggles between 3 lines with an end ellipsis and unlimited lines. Any count
                // other than 3 collapses to 3.
                if (description.getMaxLines() == 3) {
                    description.setMaxLines(Integer.MAX_VALUE);
                    description.setEllipsize(null);
                } else {
                    description.setMaxLines(3);
                    description.setEllipsize(TextUtils.TruncateAt.END);
                }
                return;
            }
            default:
                ((TapHandler) obj).handleTap();
                return;
            */
        }
    }
}
