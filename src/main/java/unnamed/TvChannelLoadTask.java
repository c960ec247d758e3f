/*
 * Loads a channel or video into TVPlayerActivity, following the mode chosen at construction. Mode
 * 0 does blocking network work on its own thread and then posts UI work through runOnUiThread. It
 * plays the input as a video when it does not resolve to a channel; otherwise it tries the live
 * video, then a saved position, then the channel's RSS feed. Modes 1 and 2 are the fallbacks mode
 * 0 posts after a failure, and they just start the player with the raw input. Mode 3, set by the
 * two-argument constructor, fetches the feed and gives the activity a playlist of video ids.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.quarerix.app.TVPlayerActivity;

public final class TvChannelLoadTask implements Runnable {
    public final int mode;
    public final String channelId;
    public final TVPlayerActivity activity;

    /**
     * This two-argument form always selects the playlist path.
     */
    public TvChannelLoadTask(String channelId, TVPlayerActivity activity) {
        this.mode = 3;
        this.channelId = channelId;
        this.activity = activity;
    }

    /**
     * Mode 0 starts the full load, while modes 1 and 2 are the fallbacks that run on the UI
     * thread.
     */
    public TvChannelLoadTask(TVPlayerActivity activity, String channelId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        int i = this.mode;
        // This variable also serves as the loop index in the playlist branch.
        int i2 = 0;
        TVPlayerActivity this$0 = this.activity;
        String str = this.channelId;
        switch (i) {
            case 0:
                int i3 = TVPlayerActivity.defaultFlags;
                try {
                    // Each run builds a fresh client with 10-second connect and read timeouts. A
                    // timeout throws and lands in the catch below.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.readTimeout(10L, TimeUnit.SECONDS);
                    builder.followRedirects(true);
                    OkHttpClient client = builder.build();
                    // A null id means the input is not a channel, so it is treated as a video
                    // reference instead.
                    String id = TVPlayerActivity.resolveChannelId(str);

                    // ── Paso 1: Si no es un canal, tratarlo como videoId directo ──
                    if (id == null) {
                        final String videoId = TVPlayerActivity.extractVideoId(str);
                        // The raw input is played when extractVideoId returns null. There is no
                        // channel, the start position is 0 and there is no title.
                        this$0.runOnUiThread(() -> this$0.setupYoutubePlayer(videoId != null ? videoId : str, null, 0, null));
                        return;
                    }

                    // ── Paso 2: Buscar LIVE activo ──
                    Log.d("TV_YOUTUBE", "Buscando LIVE: " + id);
                    // A null result moves on to the saved-position lookup and then to the feed.
                    final String liveVideoId = TVPlayerActivity.fetchLiveVideoId(id, client);

                    if (liveVideoId != null) {
                        Log.d("TV_YOUTUBE", "LIVE encontrado: " + liveVideoId);
                        // Activity state is set before posting, so it already names the live video
                        // and the resume position is reset to 0.
                        this$0.currentVideoId = liveVideoId;
                        this$0.currentChannelId = id;
                        this$0.savedPosition = 0;
                        this$0.runOnUiThread(() -> this$0.setupYoutubePlayer(liveVideoId, id, 0, null));
                    } else {
                        // ── Paso 3: Sin LIVE — primero intentar restaurar posición guardada ──
                        Log.d("TV_YOUTUBE", "Sin LIVE, restaurando posición guardada o usando feed RSS");

                        // The Triple holds the video id, the position in seconds as logged, and
                        // the title. A null Triple means nothing was saved for this channel.
                        final Triple<String, Integer, String> restored = this$0.loadSavedPosition(id);
                        if (restored != null) {
                            final String restoredVideoId = restored.getFirst();
                            // Unboxing a null Integer here would throw NullPointerException, which
                            // the catch turns into the mode 2 fallback.
                            final int restoredPosition = restored.getSecond();
                            final String restoredTitle = restored.getThird();
                            Log.d("TV_YOUTUBE_RESTORE", "Restaurando canal=" + id
                                + ": vídeo=" + restoredVideoId + ", segundo=" + restoredPosition);

                            this$0.currentVideoId = restoredVideoId;
                            this$0.currentChannelId = id;
                            this$0.savedPosition = restoredPosition;
                            this$0.runOnUiThread(() -> this$0.setupYoutubePlayer(restoredVideoId, id, restoredPosition, restoredTitle));
                        } else {
                            // ── Paso 4: Sin LIVE ni posición — cargar RSS ──
                            String rssUrl = "https://www.youtube.com/feeds/videos.xml?channel_id=" + id;
                            Request.Builder rBuilder = new Request.Builder();
                            rBuilder.url(rssUrl);
                            rBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                            Request request = rBuilder.build();

                            // This is a blocking call on the current thread, and I/O errors go to
                            // the catch.
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    final ArrayList parsed = TVPlayerActivity.parseRssVideos(body.string());
                                    // On success, the parsed entries go to a ChannelLoader on the
                                    // UI thread, and the method returns before the close below.
                                    this$0.runOnUiThread(new ChannelLoader(parsed, this$0, id, str, 5));
                                    return;
                                }
                            }
                            // A non-success status or a missing body closes the response and posts
                            // mode 1, which plays the raw input.
                            response.close();
                            Log.e("TV_YOUTUBE", "RSS fallido");
                            this$0.runOnUiThread(new TvChannelLoadTask(this$0, str, 1));
                        }
                    }
                } catch (Exception e) {
                    Log.e("TV_YOUTUBE", "Error detectando LIVE: " + e.getMessage());
                    // Any exception in this branch, including resolution and network errors, posts
                    // mode 2, which also plays the raw input as a video.
                    this$0.runOnUiThread(new TvChannelLoadTask(this$0, str, 2));
                }
                return;

            case 1:
                int i5 = TVPlayerActivity.defaultFlags;
                // When posted by mode 0, this runs on the UI thread.
                this$0.setupYoutubePlayer(str, null, 0, null);
                return;

            case 2:
                int i6 = TVPlayerActivity.defaultFlags;
                this$0.setupYoutubePlayer(str, null, 0, null);
                return;

            default:
                int i7 = TVPlayerActivity.defaultFlags;
                try {
                    // The playlist path uses the input directly as the channel id, without
                    // resolving it.
                    String rssUrl = "https://www.youtube.com/feeds/videos.xml?channel_id=" + str;
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.readTimeout(10L, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    Request.Builder rBuilder = new Request.Builder();
                    rBuilder.url(rssUrl);
                    rBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                    Request request = rBuilder.build();

                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            ArrayList parsed = TVPlayerActivity.parseRssVideos(body.string());
                            // Feed order is kept, so three parsed entries give a three-element id
                            // list and an empty feed gives an empty playlist.
                            ArrayList ids = new ArrayList(parsed.size());
                            int size = parsed.size();
                            while (i2 < size) {
                                Object entry = parsed.get(i2);
                                i2++;
                                ids.add(((YoutubeVideo) entry).videoId);
                            }
                            this$0.runOnUiThread(() -> this$0.setPlaylist(ids));
                            return;
                        }
                    }
                    // On failure the code only logs. Nothing is posted, and the activity's
                    // playlist stays unchanged.
                    response.close();
                    Log.d("TV_YOUTUBE_PLAYLIST", "RSS fallido");
                } catch (Exception e) {
                    // Errors are only logged here as well, with no fallback posted.
                    Log.e("TV_YOUTUBE_PLAYLIST", "Error: " + e.getMessage());
                }
                return;
        }
    }
}
