package unnamed;

import java.util.Locale;

/** Options that Atresmedia's live resolver plays: format "atresplayer", or an atresplayer.com live page; resolverUrl() is what the resolver is handed. */
public final class AtresLiveOptions {
    public static boolean handles(String format, String url) {
        return "atresplayer".equals(format == null ? null : format.toLowerCase(Locale.ROOT))
                || (url != null && url.contains("atresplayer.com/directos/"));
    }

    public static String resolverUrl(String format, String url) {
        return url == null ? null : url.trim();
    }
}
