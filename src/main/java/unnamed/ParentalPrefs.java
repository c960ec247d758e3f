package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.quarerix.app.models.ChannelModel;

/**
 * Parental control settings, in the "parental_prefs" file: whether it is on ("activo"), the PIN
 * ("pin"), the blocked categories ("categorias") and channels ("canales"). appContext lets code
 * without a Context of its own reach them. While a PIN has unlocked it (until unlockedUntil, in
 * elapsed-realtime ms; 0 after "block now") nothing is left out.
 */
public final class ParentalPrefs {
    public static Context appContext;
    public static long unlockedUntil;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("parental_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("activo", false);
    }

    public static boolean checkPin(Context context, String pin) {
        return pin.equals(prefs(context).getString("pin", null));
    }

    public static Set<String> getBlockedCategories(Context context) {
        return prefs(context).getStringSet("categorias", Collections.emptySet());
    }

    public static Set<String> getBlockedChannels(Context context) {
        return prefs(context).getStringSet("canales", Collections.emptySet());
    }

    /** Categories match whatever their case or surrounding spaces. */
    public static boolean containsCategory(Set<String> categories, String category) {
        if (category == null) return false;
        for (String blocked : categories) {
            if (blocked.trim().equalsIgnoreCase(category.trim())) return true;
        }
        return false;
    }

    /** On, and not unlocked by a PIN for now. */
    public static boolean isLocked(Context context) {
        return isEnabled(context) && SystemClock.elapsedRealtime() >= unlockedUntil;
    }

    /** Left out while locked: blocked by name or in a blocked category. */
    public static boolean isBlocked(Context context, ChannelModel channel) {
        return isLocked(context) && (getBlockedChannels(context).contains(channel.getName())
                || containsCategory(getBlockedCategories(context), channel.getCategory()));
    }

    /** The channels neither blocked by name nor in a blocked category; all of them when control is off or unlocked. */
    public static Iterable<ChannelModel> filterAllowedChannels(Context context, List<ChannelModel> channels) {
        if (!isEnabled(context) || SystemClock.elapsedRealtime() < unlockedUntil) return channels;
        Set<String> categories = getBlockedCategories(context);
        Set<String> names = getBlockedChannels(context);
        List<ChannelModel> allowed = new ArrayList<>();
        for (ChannelModel channel : channels) {
            if (!names.contains(channel.getName()) && !containsCategory(categories, channel.getCategory())) {
                allowed.add(channel);
            }
        }
        return allowed;
    }
}
