package unnamed;

import android.util.Log;

import java.util.ArrayList;

import org.quarerix.app.TVPlayerActivity;

/**
 * Work chosen by mode. 0 loads a channel (live, then saved position, then RSS). 1 and 2 play the
 * raw id. Any other value, including 3, fetches the RSS feed as a video-id list.
 */
public final class ChannelLoadTask2 implements Runnable {
    public final int mode;
    public final String channelId;
    public final TVPlayerActivity activity;

    /**
     * Mode 3 has no case of its own and runs the default playlist branch.
     */
    public ChannelLoadTask2(String channelId, TVPlayerActivity activity) {
        this.mode = 3;
        this.channelId = channelId;
        this.activity = activity;
    }

    public ChannelLoadTask2(TVPlayerActivity activity, String channelId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i2 = 0;
        TVPlayerActivity this$0 = this.activity;
        String str = this.channelId;
        switch (i) {
            case 0:
                int i3 = TVPlayerActivity.$r8$clinit;
                try {
                    HttpClientBuilder builder = new HttpClientBuilder();
                    builder.setConnectTimeout(10L);
                    builder.setReadTimeout(10L);
                    // Only mode 0 sets redirect following; the playlist branch leaves the
                    // builder's default.
                    builder.followRedirects = true;
                    HttpClient client = new HttpClient(builder);
                    String id = TVPlayerActivity.resolveChannelId(str);

                    // ── Paso 1: Si no es un canal, tratarlo como videoId directo ──
                    if (id == null) {
                        // Return after posting, so no live or RSS lookup runs for a direct video
                        // id.
                        final String videoId = TVPlayerActivity.extractVideoId(str);
                        this$0.runOnUiThread(new ShowLiveTask(this$0, videoId, str, 1));
                        return;
                    }

                    // ── Paso 2: Buscar LIVE activo ──
                    Log.d("TV_YOUTUBE", "Buscando LIVE: " + id);
                    final String liveVideoId = TVPlayerActivity.fetchLiveVideoId(id, client);

                    if (liveVideoId != null) {
                        Log.d("TV_YOUTUBE", "LIVE encontrado: " + liveVideoId);
                        // Live playback always starts at 0, so any saved position from earlier is
                        // dropped.
                        this$0.unusedText = liveVideoId;
                        this$0.currentVideoId = liveVideoId;
                        this$0.currentChannelId = id;
                        this$0.savedPosition = 0;
                        this$0.runOnUiThread(new ShowLiveTask(this$0, liveVideoId, id, 0));
                    } else {
                        // ── Paso 3: Sin LIVE — primero intentar restaurar posición guardada ──
                        Log.d("TV_YOUTUBE", "Sin LIVE, restaurando posición guardada o usando feed RSS");
                        // Clear the live marker so later code does not treat this channel as live.
                        this$0.unusedText = null;

                        // A saved position takes priority; the RSS feed is fetched only when
                        // nothing is saved.
                        final PlaybackState restored = this$0.loadSavedPosition(id);
                        if (restored != null) {
                            final String restoredVideoId = (String) restored.videoId;
                            final int restoredPosition = restored.position;
                            final String restoredTitle = (String) restored.label;
                            Log.d("TV_YOUTUBE_RESTORE", "Restaurando canal=" + id
                                + ": vídeo=" + restoredVideoId + ", segundo=" + restoredPosition);

                            this$0.currentVideoId = restoredVideoId;
                            this$0.currentChannelId = id;
                            this$0.savedPosition = restoredPosition;
                            this$0.runOnUiThread(new RestoreTask(this$0, restoredVideoId, id, restoredPosition, restoredTitle));
                        } else {
                            // ── Paso 4: Sin LIVE ni posición — cargar RSS ──
                            String rssUrl = "https://www.youtube.com/feeds/videos.xml?channel_id=" + id;
                            RequestBuilder rBuilder = new RequestBuilder();
                            rBuilder.url(rssUrl);
                            rBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                            HttpRequest request = new HttpRequest(rBuilder);

                            HttpResponse response = new HttpCall(client, request).execute();
                            // A successful response with a null body falls through to the failure
                            // path below.
                            if (response.successful) {
                                ResponseBody body = response.body;
                                if (body != null) {
                                    final ArrayList parsed = TVPlayerActivity.parseRssVideos(body.string());
                                    this$0.runOnUiThread(new ChannelLoader(parsed, this$0, id, str, 5));
                                    return;
                                }
                            }
                            Log.e("TV_YOUTUBE", "RSS fallido");
                            // On RSS failure, fall back to mode 1, which plays the original input
                            // string.
                            this$0.runOnUiThread(new ChannelLoadTask2(this$0, str, 1));
                        }
                    }
                } catch (Exception e) {
                    Log.e("TV_YOUTUBE", "Error detectando LIVE: " + e.getMessage());
                    // Any exception goes to mode 2, which runs the same fallback as mode 1.
                    this$0.runOnUiThread(new ChannelLoadTask2(this$0, str, 2));
                }
                return;

            case 1:
                int i5 = TVPlayerActivity.$r8$clinit;
                // Plays the string as given, with no start position.
                this$0.setupYoutubePlayer(str, null, 0, null);
                return;

            case 2:
                int i6 = TVPlayerActivity.$r8$clinit;
                this$0.setupYoutubePlayer(str, null, 0, null);
                return;

            default:
                int i7 = TVPlayerActivity.$r8$clinit;
                try {
                    // Here the string is used directly as the channel id, with no resolving step.
                    String rssUrl = "https://www.youtube.com/feeds/videos.xml?channel_id=" + str;
                    HttpClientBuilder builder = new HttpClientBuilder();
                    builder.setConnectTimeout(10L);
                    builder.setReadTimeout(10L);
                    HttpClient client = new HttpClient(builder);
                    RequestBuilder rBuilder = new RequestBuilder();
                    rBuilder.url(rssUrl);
                    rBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                    HttpRequest request = new HttpRequest(rBuilder);

                    HttpResponse response = new HttpCall(client, request).execute();
                    if (response.successful) {
                        ResponseBody body = response.body;
                        if (body != null) {
                            ArrayList parsed = TVPlayerActivity.parseRssVideos(body.string());
                            ArrayList ids = new ArrayList(CollectionUtils2.snapshot(parsed));
                            int size = parsed.size();
                            // Append each entry's video id, keeping feed order.
                            while (i2 < size) {
                                Object entry = parsed.get(i2);
                                i2++;
                                ids.add(((VideoEntry) entry).videoId);
                            }
                            this$0.runOnUiThread(new MultiTaskRunnable(this$0, 16, ids));
                            return;
                        }
                    }
                    // Failure in this branch is only logged; nothing is posted to the UI.
                    Log.d("TV_YOUTUBE_PLAYLIST", "RSS fallido");
                } catch (Exception e) {
                    ErrorLogger.logError("Error: ", e.getMessage(), "TV_YOUTUBE_PLAYLIST");
                }
                return;
        }
    }
}
