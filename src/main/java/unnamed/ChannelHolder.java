package unnamed;

import java.util.Locale;

/** Analytics event names: the prefix and the channel name, lower case, other characters as '_', at most 40 long. */
public final class ChannelHolder {
    private ChannelHolder() {
    }

    public static String buildEventName(String prefix, String channelName) {
        String name = (prefix + channelName).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        return name.length() > 40 ? name.substring(0, 40) : name;
    }
}
