/*
 * Runs one job chosen by kind over four loosely typed arguments stored as Objects. Kind 1 fetches
 * a channel's YouTube RSS feed on the calling thread and posts either an error task or a UiTask
 * back to the activity's UI thread. Kind 0 takes an already parsed video list and starts playback
 * on a detail screen, and the default branch does the same on a player screen. Kind 4 shows an
 * update notice on a settings screen. The constructors store arguments in fields whose names do
 * not match their positions, and run reads them back with casts that must agree.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import kotlin.collections.CollectionsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.ChannelModel;

public final class ChannelLoader implements Runnable {
    public final int kind;
    public final Object fourthArg;
    public final Object firstArg;
    public final Object thirdArg;
    public final Object secondArg;

    /**
     * obj goes to fourthArg, obj2 to firstArg, obj3 to secondArg and obj4 to thirdArg. For kind 0
     * that means list, detail activity, channel id and player, in that order.
     */
    public ChannelLoader(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.fourthArg = obj;
        this.firstArg = obj2;
        this.secondArg = obj3;
        this.thirdArg = obj4;
    }

    public final void run() {
        int i = this.kind;
        Object obj = this.thirdArg;
        Object obj2 = this.secondArg;
        Object obj3 = this.firstArg;
        Object obj4 = this.fourthArg;
        switch (i) {
            case 0:
                ArrayList arrayList = (ArrayList) obj4;
                ChannelDetailActivity detailActivity = (ChannelDetailActivity) obj3;
                String channelId = (String) obj2;
                YouTubePlayer youtubePlayer = (YouTubePlayer) obj;

                String str = ChannelDetailActivity.savedChannelName;

                if (!arrayList.isEmpty()) {
                    // Shuffles a copy, so the caller's list keeps its order while playback starts
                    // at a random video.
                    List shuffled = CollectionsKt.toMutableList((java.util.Collection) arrayList);
                    Collections.shuffle(shuffled);

                    // 1) Guarda todos los IDs
                    ArrayList allIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(shuffled, 10));
                    ArrayList shuffledList = (ArrayList) shuffled;
                    int size = shuffledList.size();
                    int index = 0;
                    while (index < size) {
                        Object item = shuffledList.get(index);
                        index++;
                        allIds.add(((YoutubeVideo) item).videoId);
                    }
                    detailActivity.cachedItems = allIds;

                    // 2) Guarda todos los títulos
                    ArrayList allTitles = new ArrayList(CollectionsKt.collectionSizeOrDefault(shuffled, 10));
                    int size2 = shuffledList.size();
                    int index2 = 0;
                    while (index2 < size2) {
                        Object item = shuffledList.get(index2);
                        index2++;
                        allTitles.add(((YoutubeVideo) item).title);
                    }
                    // IDs and titles come from the same shuffled list in the same order. With
                    // three videos, the title for cachedItems.get(2) is cachedEvents.get(2).
                    detailActivity.cachedEvents = allTitles;

                    // 3) Toma el primer vídeo
                    YoutubeVideo first = (YoutubeVideo) shuffledList.get(0);
                    detailActivity.retryCount = 0;

                    Log.d("YOUTUBE_CHANNEL", "Detalles: Cargada playlist de " +
                            detailActivity.cachedItems.size() + " videos");

                    final String videoId = first.videoId;
                    final String videoTitle = first.title;

                    // 4) Actualiza el estado
                    detailActivity.currentVideoId = videoId;
                    detailActivity.currentVideoTitle = videoTitle;
                    detailActivity.currentChannelName = channelId;
                    // The instance fields and the statics below receive the same values, with
                    // position 0.
                    detailActivity.currentSeconds = 0;

                    // 5) Actualiza los estáticos
                    ChannelDetailActivity.savedChannelName = channelId;
                    ChannelDetailActivity.savedVideoId     = videoId;
                    ChannelDetailActivity.savedVideoTitle  = videoTitle;
                    ChannelDetailActivity.savedSeconds     = 0;

                    // The start of the first video is saved before playback begins, at the same
                    // 0-second position used by loadVideo.
                    detailActivity.savePosition(channelId, videoId, 0, videoTitle);

                    detailActivity.setLoaderVisible(false);
                    youtubePlayer.loadVideo(first.videoId, 0f);
                    detailActivity.updateEpgWithCurrentVideo(videoTitle, first.info);

                } else {
                    // An empty list makes no state changes and shows the stream error instead.
                    Log.e("YOUTUBE_CHANNEL", "No se encontró ningún vídeo en el RSS");
                    detailActivity.showStreamError();
                }
                return;
            // execute() blocks on network I/O, so this branch must run off the main thread. Every
            // outcome is handed to the UI thread with runOnUiThread.
            case 1:
                ChannelDetailActivity channelDetailActivity = (ChannelDetailActivity) obj3;
                String str2 = (String) obj2;
                OkHttpClient httpClient = (OkHttpClient) obj4;
                ChannelModel channelModel = (ChannelModel) obj;
                try {
                    String extractChannelId = ChannelDetailActivity.extractChannelId(str2);
                    if (extractChannelId == null) {
                        // Error code 0 means no channel id could be taken from the URL, so no
                        // request is made.
                        channelDetailActivity.runOnUiThread(new ChannelErrorTask(channelDetailActivity, channelModel, 0));
                        return;
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://www.youtube.com/feeds/videos.xml?channel_id=".concat(extractChannelId));
                    requestBuilder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
                    Response e = httpClient.newCall(requestBuilder.build()).execute();
                    // A status outside 200 to 299 closes the response and reports code 1.
                    if (!e.isSuccessful()) {
                        e.close();
                        channelDetailActivity.runOnUiThread(new ChannelErrorTask(channelDetailActivity, channelModel, 1));
                        return;
                    }
                    ResponseBody responseBody = e.body();
                    if (responseBody != null) {
                        // string() reads the whole body into memory before parsing.
                        ArrayList parseYoutubeRss = ChannelDetailActivity.parseRss(responseBody.string());
                        // A feed that parses to no entries reports code 2.
                        if (parseYoutubeRss.isEmpty()) {
                            channelDetailActivity.runOnUiThread(new ChannelErrorTask(channelDetailActivity, channelModel, 2));
                            return;
                        }
                        // Obtener el último vídeo visto guardado
                        String lastWatchedId = channelDetailActivity.getSharedPreferences("yt_playlist_sync", Context.MODE_PRIVATE)
                                .getString("yt_current_video", null);

                        // lastWatchedId is null when nothing was saved. UiTask kind 1 receives it
                        // together with the parsed list and the activity.
                        channelDetailActivity.runOnUiThread(new UiTask(1, lastWatchedId, parseYoutubeRss, channelDetailActivity));
                        return;
                    }
                    // A successful response without a body is reported like a failed status, with
                    // code 1.
                    channelDetailActivity.runOnUiThread(new ChannelErrorTask(channelDetailActivity, channelModel, 1));
                    return;
                } catch (Exception e2) {
                    channelDetailActivity.runOnUiThread(new ChannelErrorTask(channelDetailActivity, channelModel, 3));
                    return;
                }
            case 4:
                ProgressBar progressBar = (ProgressBar) obj4;
                TextView statusView = (TextView) obj3;
                SettingsActivity activity = (SettingsActivity) obj;
                String newVersion = (String) obj2;
                // The bar takes no layout space.
                progressBar.setVisibility(View.GONE);
                // Fills newVersion into the settings_update_available format string.
                statusView.setText(activity.getString(R.string.settings_update_available, newVersion));
                statusView.setTextColor(Color.parseColor("#FFD740"));
                return;
            // Every kind other than 0, 1 and 4 lands here and picks one feed entry at random for
            // the player screen.
            default:
                ArrayList arrayList2 = (ArrayList) obj4;
                TVPlayerActivity playerActivity = (TVPlayerActivity) obj3;
                String channelId2 = (String) obj2;
                String str3 = (String) obj;
                if (!arrayList2.isEmpty()) {
                    // nextInt(size) yields 0 to size-1. With 5 entries, each index from 0 to 4 is
                    // equally likely.
                    YoutubeVideo entry = (YoutubeVideo) arrayList2.get(new java.util.Random().nextInt(arrayList2.size()));
                    Log.d("TV_YOUTUBE", "Feed aleatorio: " + entry.videoId + " - " + entry.title);
                    playerActivity.currentVideoId = entry.videoId;
                    playerActivity.currentChannelId = channelId2;
                    playerActivity.savedPosition = 0;
                    playerActivity.setupYoutubePlayer(playerActivity.currentVideoId, channelId2, 0, entry.title);
                    return;
                }
                Log.e("TV_YOUTUBE", "Sin videos en RSS");
                // With no entries, playback falls back to the stored video id, with no channel id
                // and no title.
                playerActivity.setupYoutubePlayer(str3, null, 0, null);
                return;
        }
    }

    /**
     * Kind 4 constructor. It stores arguments in the fields that run reads for that kind.
     */
    public ChannelLoader(ProgressBar progressBar, TextView statusView, SettingsActivity activity, String newVersion) {
        this.kind = 4;
        this.fourthArg = progressBar;
        this.firstArg = statusView;
        this.thirdArg = activity;
        this.secondArg = newVersion;
    }

    /**
     * Kind 1 constructor. channelUrl is the raw address passed to extractChannelId.
     */
    public ChannelLoader(ChannelDetailActivity activity, String channelUrl, OkHttpClient httpClient, ChannelModel channelModel) {
        this.kind = 1;
        this.firstArg = activity;
        this.secondArg = channelUrl;
        this.fourthArg = httpClient;
        this.thirdArg = channelModel;
    }
}
