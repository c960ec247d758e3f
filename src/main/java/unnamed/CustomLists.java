package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.StreamOption;

/**
 * The user's own M3U lists (preferences "custom_lists": "enabled", "urls" one per line, and "rev",
 * the revision that changes with them). isEnabled() tells whether the guide shows them instead of the
 * official list, download() downloads and parses them, liveChannels() keeps the live channels of what they hold.
 */
public final class CustomLists {
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("custom_lists", Context.MODE_PRIVATE).getBoolean("enabled", false) && !urls(context).isEmpty();
    }

    public static long revision(Context context) {
        return context.getSharedPreferences("custom_lists", Context.MODE_PRIVATE).getLong("rev", 0L);
    }

    /** Every entry of every list; a list that can't be read is named in the errors. */
    public static UserLists download(Context context) {
        List<ChannelModel> entries = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        for (String url : urls(context)) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                entries.addAll(parse(response.body().string()));
            } catch (Exception e) {
                errors.add(url);
            }
        }
        return new UserLists(entries, errors);
    }

    /** "#EXTINF:-1 tvg-id=.. tvg-logo=.. group-title=..,Name" followed by the stream's address. */
    public static List<ChannelModel> parse(String text) {
        List<ChannelModel> entries = new ArrayList<>();
        String info = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                java.util.Map<String, String> attrs = new java.util.HashMap<>();
                Matcher m = ATTR.matcher(info);
                while (m.find()) attrs.put(m.group(1), m.group(2));
                String name = info.substring(info.lastIndexOf(',') + 1).trim();
                String format = line.toLowerCase(Locale.ROOT).contains(".mpd") ? "mpd" : "m3u8";
                entries.add(new ChannelModel(name, null, attrs.get("tvg-logo"), attrs.get("tvg-id"),
                        Collections.singletonList(new StreamOption(format, line, null, null, null, null)),
                        attrs.get("group-title"), null, null, null));
                info = null;
            }
        }
        return entries;
    }

    /** Leaves out the on-demand files (films and series) that such lists mix with the channels. */
    public static ArrayList liveChannels(List entries) {
        ArrayList<ChannelModel> channels = new ArrayList<>();
        for (Object item : entries) {
            ChannelModel channel = (ChannelModel) item;
            String url = channel.getOptions().get(0).getUrl().split("[?#]")[0].toLowerCase(Locale.ROOT);
            if (!url.matches(".*\\.(mp4|mkv|avi)$") && !url.contains("/movie/") && !url.contains("/series/")) {
                channels.add(channel);
            }
        }
        return channels;
    }

    private static List<String> urls(Context context) {
        List<String> urls = new ArrayList<>();
        for (String url : context.getSharedPreferences("custom_lists", Context.MODE_PRIVATE).getString("urls", "").split("\n")) {
            if (!url.trim().isEmpty()) urls.add(url.trim());
        }
        return urls;
    }
}
