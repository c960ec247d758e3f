package unnamed;

import android.content.Context;

/** The TMDB key that the official list gives (tmdb_default_key), kept for when the user's own lists are shown. */
public final class TmdbKey {
    public static String get(Context context) {
        return context.getSharedPreferences("tmdb", Context.MODE_PRIVATE).getString("default_key", null);
    }

    public static void save(Context context, String key) {
        if (key != null) context.getSharedPreferences("tmdb", Context.MODE_PRIVATE).edit().putString("default_key", key).apply();
    }
}
