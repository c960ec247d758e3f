package unnamed;

import android.text.Html;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tag 15: looks up the newest video title of a YouTube channel from its public feed and hands it
 * (or null on any failure) to the callback. Runs on the adapter's executor.
 */
public final class ChannelTitleTask implements Runnable {
    public static final OkHttpClient client = new OkHttpClient();

    public final String channelId;
    public final int type;
    public final ChannelTitleCallback callback;

    public ChannelTitleTask(String channelId, int type, ChannelTitleCallback callback) {
        this.channelId = channelId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String title = null;
        Request request = new Request.Builder()
                .url("https://www.youtube.com/feeds/videos.xml?channel_id=" + channelId)
                .build();
        try (Response response = client.newCall(request).execute()) {
            String xml = response.isSuccessful() && response.body() != null ? response.body().string() : "";
            // The feed's own <title> comes before the first <entry>; the entry's title is wanted.
            int entry = xml.indexOf("<entry>");
            int start = entry < 0 ? -1 : xml.indexOf("<title>", entry);
            int end = start < 0 ? -1 : xml.indexOf("</title>", start);
            if (end > 0) {
                title = Html.fromHtml(xml.substring(start + 7, end), Html.FROM_HTML_MODE_COMPACT).toString().trim();
            }
        } catch (Exception e) {
            title = null;
        }
        callback.onTitle(title);
    }
}
