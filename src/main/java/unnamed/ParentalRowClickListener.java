/*
 * Each row of the parental control screen gets its own instance, and onClick branches on its row
 * number. Turning control off, changing the PIN and editing either block list all wait for
 * PinDialog.verify. Turning control on asks for a new PIN, and "block now" asks for none. Changes
 * are written to ParentalPrefs' preference file, and then refreshState is called so the screen
 * shows them.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.quarerix.app.ParentalControlActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/**
 * The parental control rows: 0 turns it on with a new PIN, or off after the PIN; 1 changes the PIN
 * (the current one first); 2 and 3 choose, after the PIN, the blocked categories and channels of
 * the current channel list; 4 ends an unlock at once.
 */
public final class ParentalRowClickListener implements View.OnClickListener {
    public final ParentalControlActivity activity;
    public final int row;

    public ParentalRowClickListener(ParentalControlActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        ParentalControlActivity a = activity;
        switch (row) {
            case 0:
                // Turning off needs the saved PIN. Turning on stores whatever non-empty PIN is
                // typed, without checking any earlier one.
                if (ParentalPrefs.isEnabled(a)) {
                    PinDialog.verify(a, () -> {
                        ParentalPrefs.prefs(a).edit().putBoolean("activo", false).apply();
                        a.refreshState();
                    });
                } else {
                    PinDialog.show(a, R.string.parental_pin_new, pin -> {
                        ParentalPrefs.prefs(a).edit().putString("pin", pin).putBoolean("activo", true).apply();
                        // Zeroing unlockedUntil makes the new setting lock at once, so an unlock
                        // still running from before cannot let blocked channels through.
                        ParentalPrefs.unlockedUntil = 0;
                        a.refreshState();
                    });
                }
                return;
            case 1:
                // Two prompts are nested: the current PIN is checked first, and only then is a new
                // one asked for and saved. "activo" is left as it was.
                PinDialog.verify(a, () -> PinDialog.show(a, R.string.parental_pin_new, pin -> {
                    ParentalPrefs.prefs(a).edit().putString("pin", pin).apply();
                    a.showToast(R.string.parental_pin_changed);
                }));
                return;
            case 2:
            case 3: {
                // The names are gathered at tap time, before the PIN prompt. With no channel list
                // loaded, the chooser opens with no rows.
                List<ChannelModel> channels = ChannelRepository.channels != null ? ChannelRepository.channels : new ArrayList<>();
                List<String> names = new ArrayList<>();
                if (row == 2) {
                    names.addAll(ParentalControlActivity.extractCategories(channels));
                } else {
                    for (ChannelModel channel : channels) names.add(channel.getName());
                }
                // Row 2 edits the "categorias" set and row 3 edits "canales". The same key picks
                // the matching rule in choose.
                String key = row == 2 ? "categorias" : "canales";
                PinDialog.verify(a, () -> choose(names, key, row == 2 ? R.string.parental_categories : R.string.parental_channels));
                return;
            }
            // This needs no PIN. Zeroing unlockedUntil makes isLocked true again whenever control
            // is on.
            default:
                ParentalPrefs.unlockedUntil = 0;
                a.showToast(R.string.parental_blocked_now);
        }
    }

    /** A list of checkboxes over names, checked where the name is saved under key; OK saves the checked ones. */
    public final void choose(List<String> names, String key, int titleId) {
        // The saved set is copied, so the edits below never touch the instance the preferences
        // returned.
        Set<String> blocked = new LinkedHashSet<>(ParentalPrefs.prefs(activity).getStringSet(key, new LinkedHashSet<>()));
        boolean[] checked = new boolean[names.size()];
        for (int i = 0; i < checked.length; i++) {
            // Channels are ticked on an exact name match. Categories go through containsCategory,
            // so a saved " news " ticks the row "News".
            checked[i] = key.equals("canales") ? blocked.contains(names.get(i)) : ParentalPrefs.containsCategory(blocked, names.get(i));
        }
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(titleId)
                .setMultiChoiceItems(names.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The set is rebuilt only from the rows shown. A saved name missing from the
                    // current list is therefore dropped on OK, and a category is saved in the
                    // list's spelling.
                    Set<String> chosen = new LinkedHashSet<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) chosen.add(names.get(i));
                    }
                    ParentalPrefs.prefs(activity).edit().putStringSet(key, chosen).apply();
                    activity.refreshState();
                })
                .setNegativeButton(R.string.edit_favorites_cancel, null)
                .show();
    }
}
