/*
 * Dispatches a click to one of four actions chosen by type, with the three Object fields cast to
 * different types in each case. Type 0 opens a program detail dialog for an Event, anchored to the
 * top of the screen, with a reminder toggle and a cover image. Type 1 copies the labels of the
 * checked boxes into the activity's selected categories and applies the filter. Type 2 flips an
 * expand state and the line limit of a text view. Any other type opens a single-choice video
 * quality dialog, and no state is kept between clicks beyond the objects passed in at
 * construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.models.Event;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value falls
     * through to the quality dialog.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionClickListener(int type, Object first, Object second, Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object first = this.first;
        Object third = this.third;
        Object second = this.second;
        switch (this.type) {
            case 0:
                EpgFormatter epgFormatter = (EpgFormatter) first;
                Context context = (Context) second;
                Event event = (Event) third;
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_epg_detail);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window2 = dialog.getWindow();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float heightPixels = displayMetrics.heightPixels;
                float density = displayMetrics.density;
                // The dialog fills the width (-1) and is shortened by 60dp, so on a 2000 px tall
                // screen with density 3 the offset is 180 and the height is 1820.
                int topOffset = (int) (60.0f * density);
                if (window2 != null) {
                    window2.setLayout(-1, ((int) heightPixels) - topOffset);
                }
                if (window2 != null) {
                    // 48 is Gravity.TOP, so the dialog sits at the top and the 60dp it gave up are
                    // left below it.
                    window2.setGravity(48);
                }
                View found = dialog.findViewById(R.id.dialog_program_cover);
                // Calling getClass() on each lookup throws a NullPointerException at once if the
                // layout lacks that id, before the cast is reached.
                found.getClass();
                ImageView coverView = (ImageView) found;
                found = dialog.findViewById(R.id.dialog_program_time);
                found.getClass();
                TextView timeView = (TextView) found;
                found = dialog.findViewById(R.id.dialog_program_title);
                found.getClass();
                TextView titleView = (TextView) found;
                found = dialog.findViewById(R.id.dialog_program_description);
                found.getClass();
                TextView descriptionView = (TextView) found;
                found = dialog.findViewById(R.id.dialog_close_icon);
                found.getClass();
                ImageView closeIcon = (ImageView) found;
                found = dialog.findViewById(R.id.dialog_remind_button);
                found.getClass();
                final Button button = (Button) found;
                boolean isYouTube = Intrinsics.areEqual(event.getG(), "YouTube");
                // No reminder for YouTube entries or programs that have already started.
                if (isYouTube) {
                    button.setVisibility(View.GONE);
                } else if ((System.currentTimeMillis() / 1000) >= event.getHi()) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                    // Reminders are keyed by the start time in seconds as a string, so the button
                    // label and tint show whether one is already scheduled for this start.
                    final boolean contains = epgFormatter.getScheduledIds().contains(String.valueOf(event.getHi()));
                    int textRes = contains ? R.string.epg_remind_cancel : R.string.epg_remind_button;
                    button.setText(context.getString(textRes));
                    button.setBackgroundTintList(ColorStateList.valueOf(contains ? -44462 : context.getColor(R.color.button_background)));
                    // The listener receives the scheduled flag as it was when the dialog opened,
                    // together with the dialog itself.
                    button.setOnClickListener(new ReminderToggleListener(contains, epgFormatter, event, context, dialog));
                }
                // YouTube entries leave the time view with its layout text; other entries show the
                // start and end times formatted from getHi and getHf.
                if (!isYouTube) {
                    timeView.setText(EpgFormatter.formatTime(event.getHi()) + " - " + EpgFormatter.formatTime(event.getHf()));
                }
                titleView.setText(EpgFormatter.stripHtml(event.getT()));
                String description = event.getD();
                // The assignment inside the condition strips HTML from a non-null description;
                // only a null description or a null stripped result falls back to the no-info
                // string.
                if (description == null || (description = EpgFormatter.stripHtml(description)) == null) {
                    description = context.getString(R.string.epg_no_info);
                    description.getClass();
                }
                // Only YouTube descriptions are capped: a 450-character text becomes its first 300
                // characters plus three dots, 303 characters in all.
                if (isYouTube && description.length() > 300) {
                    description = StringsKt.take(description, 300) + "...";
                }
                descriptionView.setText(description);
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                String category = event.getC();
                // A null or empty getC value shows the bundled placeholder; any other value is
                // handed to Glide as the image source and center-cropped.
                if (category == null || category.length() == 0) {
                    coverView.setImageResource(R.drawable.ouch);
                } else {
                    Glide.with(context).load(event.getC()).centerCrop().into(coverView);
                }
                closeIcon.setOnClickListener(new DismissDialogListener(dialog, 1));
                dialog.show();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) first;
                ArrayList checkBoxes = (ArrayList) second;
                AlertDialog filterDialog = (AlertDialog) third;
                // The collection is cleared first so that it ends up holding exactly the checked
                // labels; with nothing checked, the filter is applied with an empty collection.
                mainActivity.selectedCategories.clear();
                ArrayList checked = new ArrayList();
                for (Object checkBox : checkBoxes) {
                    if (((CheckBox) checkBox).isChecked()) {
                        checked.add(checkBox);
                    }
                }
                // The capacity equals the number of checked boxes, and the labels keep the order
                // of the boxes in the list.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(checked, 10));
                Iterator it = checked.iterator();
                while (it.hasNext()) {
                    labels.add(((CheckBox) it.next()).getText().toString());
                }
                mainActivity.selectedCategories.addAll(labels);
                mainActivity.applyCategoryFilter(mainActivity.selectedCategories);
                filterDialog.dismiss();
                return;
            case 2:
                ExpandableTextState expandableTextState = (ExpandableTextState) first;
                TextView bodyView = (TextView) second;
                TextView this_setupExpansionToggle = (TextView) third;
                // Each click flips the shared state, so the body alternates between unlimited
                // lines and 3 lines.
                boolean expanded = !expandableTextState.expanded;
                expandableTextState.expanded = expanded;
                bodyView.setMaxLines(expanded ? Integer.MAX_VALUE : 3);
                // The toggle label view may be null, in which case only the body changes.
                if (this_setupExpansionToggle != null) {
                    this_setupExpansionToggle.setText(expandableTextState.expanded ? "Ver menos" : "Ver más");
                }
                return;
            default:
                // The current choice is found by looking up the stored value, defaulting to
                // "auto", in resolutionValues, while the dialog lists resolutionLabels, so the two
                // arrays must share indexes.
                SettingsActivity settingsActivity = (SettingsActivity) first;
                SharedPreferences prefs = (SharedPreferences) second;
                TextView summaryView = (TextView) third;
                // A stored value missing from resolutionValues gives -1, and the dialog then
                // preselects entry 0.
                int selectedIndex = kotlin.collections.ArraysKt.indexOf(settingsActivity.resolutionValues, prefs.getString(settingsActivity.getString(R.string.video_quality_key), "auto"));
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settingsActivity, R.style.CustomAlertDialog).setTitle(settingsActivity.getString(R.string.settings_video_quality));
                CharSequence[] qualityLabels = (CharSequence[]) settingsActivity.resolutionLabels;
                int checkedItem = 0;
                if (selectedIndex >= 0) {
                    checkedItem = selectedIndex;
                }
                // A pick is handed to QualityChangeListener along with the preferences and the
                // summary view; the negative button has no listener, so it only dismisses the
                // dialog.
                alertDialogBuilder.setSingleChoiceItems(qualityLabels, checkedItem, new QualityChangeListener(prefs, settingsActivity, summaryView));
                alertDialogBuilder.setNegativeButton(settingsActivity.getString(R.string.main_recommend_later), null);
                alertDialogBuilder.show();
                return;
        }
    }
}
