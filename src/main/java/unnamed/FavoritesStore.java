package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.quarerix.app.models.ChannelModel;

/** The favourites as the other screens keep them: names in favorite_channels, their order in favorite_channels_order (one per line). */
public final class FavoritesStore {
    public static List<String> loadOrder(Context context) {
        List<String> order = new ArrayList<>();
        for (String name : prefs(context).getString("favorite_channels_order", "").split("\n")) {
            if (!name.trim().isEmpty()) order.add(name);
        }
        return order;
    }

    public static void saveOrder(Context context, List<String> order) {
        prefs(context).edit().putString("favorite_channels_order", TextUtils.join("\n", order)).apply();
    }

    /** Adds or removes the channel (by name, or by a "category|name" key); true when added. */
    public static boolean toggle(Context context, ChannelModel channel) {
        Set<String> favorites = new LinkedHashSet<>(prefs(context).getStringSet("favorite_channels", Collections.emptySet()));
        String category = channel.getCategory() == null ? "" : channel.getCategory();
        boolean removed = favorites.remove(channel.getName()) | favorites.remove(category + "|" + channel.getName());
        if (!removed) favorites.add(channel.getName());
        prefs(context).edit().putStringSet("favorite_channels", favorites).apply();
        return !removed;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }
}
