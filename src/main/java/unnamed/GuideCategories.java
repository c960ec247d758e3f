package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.quarerix.app.R;

/** The guide's categories: the countries of the official list, in its order (setCountries), and the chosen ones, saved for the next start (saveSelected). */
public final class GuideCategories {
    public static List<String> allCountries = new ArrayList<>();

    public static void setCountries(List<String> countries) {
        allCountries = new ArrayList<>(countries);
    }

    public static void saveSelected(Context context, Set categories) {
        context.getSharedPreferences(context.getString(R.string.shared_prefs_favorites), 0).edit()
                .putStringSet("filter_categories_selected", new LinkedHashSet<String>(categories)).apply();
    }
}
