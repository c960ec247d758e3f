/*
 * Saves a settings switch's new state as a boolean preference under a key chosen by type: 0 geek
 * mode, 1 continue watching, and any other value favourites at startup. The key text is read from
 * a string resource on each change, and apply() writes it in the background.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;

/** Settings switches saved as booleans: 0 geek mode, 1 continue watching, 2 favourites at startup. */
public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final SharedPreferences prefs;
    public final SettingsActivity activity;

    public PreferenceToggleListener(SharedPreferences prefs, SettingsActivity activity, int i) {
        this.type = i;
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int keyId;
        switch (type) {
            case 0:
                keyId = R.string.geek_mode_key;
                break;
            case 1:
                keyId = R.string.continue_watching_key;
                break;
            // The default branch takes 2 and any other tag, so an unknown type writes the
            // favourites-at-startup key.
            default:
                keyId = R.string.show_favorites_at_startup_key;
                break;
        }
        prefs.edit().putBoolean(activity.getString(keyId), isChecked).apply();
    }
}
