package unnamed;

import java.util.Locale;

/** The player kind of a "stream" option from its address: "hls" or "dash" by the file it names, else null (a web page). */
public final class StreamKind {
    public static String of(String url) {
        String path = url == null ? "" : url.split("[?#]")[0].toLowerCase(Locale.ROOT);
        if (path.endsWith(".m3u8")) return "hls";
        if (path.endsWith(".mpd")) return "dash";
        return null;
    }
}
