/*
 * A LinkedHashMap that drops its eldest entry once it holds more than 4 entries in mode 0, or more
 * than 32 in any other mode. When built with access order, the eldest entry is the least recently
 * used one.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LruPatternCache extends LinkedHashMap {
    public final int mode;

    public LruPatternCache(int i, float f, boolean z, int i2) {
        super(i, f, z);
        this.mode = i2;
    }

    /**
     * Returns a Matcher over str, reusing the one cached for this pattern after resetting it to
     * str. The matcher is shared, so a later call with the same pattern resets it under any
     * earlier caller.
     */
    public static Matcher a(LruPatternCache lruPatternCache, String str, Pattern pattern) {
        Matcher matcher = (Matcher) lruPatternCache.get(pattern);
        if (matcher == null) {
            matcher = pattern.matcher(str);
            lruPatternCache.put(pattern, matcher);
        } else {
            matcher.reset(str);
        }
        return matcher;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        switch (this.mode) {
            case 0:
                if (size() > 4) {
                    return true;
                }
                return false;
            default:
                if (size() > 32) {
                    return true;
                }
                return false;
        }
    }
}
