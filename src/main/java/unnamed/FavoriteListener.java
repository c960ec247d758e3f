package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/**
 * Tag 0 supplies the favourites preferences behind MainActivity.getPrefs(), tag 2 whether this is a
 * TV (leanback) device; tag 1 is the channel adapter's listener for a toggled favourite.
 */
public final class FavoriteListener implements Function0<Object> {
    public final MainActivity activity;
    public final int type;

    public FavoriteListener(MainActivity activity, int i) {
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final Object invoke() {
        if (type == 0) {
            return activity.getSharedPreferences(activity.getString(R.string.shared_prefs_favorites), Context.MODE_PRIVATE);
        }
        return activity.getPackageManager().hasSystemFeature("android.software.leanback");
    }

    /** A favourite was added or removed: in favourites mode the list is rebuilt from the saved set. */
    public final void onFavoritesChanged() {
        if (activity.favoritesMode) activity.loadFavorites();
    }
}
