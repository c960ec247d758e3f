/*
 * Loads a YouTube channel's video feed and starts playback of a random video from it, as a
 * Runnable whose mode picks the step. In mode 1, run() blocks on an HTTP GET of the feed URL,
 * parses the XML into videos with TVPlayerActivity.parseRssVideos and posts a second
 * ChannelLoadTask, built by the list constructor, onto the PlayerActivity UI thread; an HTTP
 * error, a missing body or an exception posts PlayerActivity.loadEmbedFallback instead. That
 * second task picks a random video, stores a shuffled playlist and its titles on the activity,
 * saves the position and loads the video into the YouTubePlayer at second 0. Mode 1 does blocking
 * network I/O, so it has to run off the main thread, while the follow-up touches views and is
 * posted to it.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.TVPlayerActivity;

public final class ChannelLoadTask implements Runnable {
    /**
     * Selects the branch of run(): 1 fetches the feed, and any other value treats firstArg as the
     * already parsed video list.
     */
    public final int mode;
    /**
     * Untyped slots whose meaning depends on mode; run() casts each one back, so passing the wrong
     * type for the mode fails with a ClassCastException.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    /**
     * In mode 1 this holds the URL that is fetched, while the channel itself travels in firstArg;
     * in the list mode it holds the channel passed to savePosition and to the fallback.
     */
    public final String channelId;

    // case 2
    public ChannelLoadTask(ArrayList videos, PlayerActivity activity, String channelId, YouTubePlayer player, WebView webView, Map headers) {
        // Stores arguments in the slot order the default branch reads them: player in thirdArg,
        // webView in fourthArg and headers in fifthArg, which differs from the order mode 1 reads.
        this.mode = 2;
        this.firstArg = videos;
        this.secondArg = activity;
        this.channelId = channelId;
        this.thirdArg = player;
        this.fourthArg = webView;
        this.fifthArg = headers;
    }

    /**
     * General constructor; for mode 1 the caller passes the feed URL as channelId, then the
     * channel, the PlayerActivity, the WebView (in the KeyEvent.Callback slot), the header map and
     * the YouTubePlayer, in that order.
     */
    public ChannelLoadTask(String channelId, Object firstArg, Object secondArg, KeyEvent.Callback thirdArg, Object fourthArg, Object fifthArg, int mode) {
        this.mode = mode;
        this.channelId = channelId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            /* UpdateManager downloads the update itself:
            case 0: {
                UpdateManager updateManager = (UpdateManager) this.firstArg;
                Activity activity = updateManager.activity;
                File installFile = (File) this.secondArg;
                DismissableDialog downloadDialog = (DismissableDialog) this.thirdArg;
                ProgressBar progressBar = (ProgressBar) this.fourthArg;
                TextView progressText = (TextView) this.fifthArg;
                try {
                    HttpClient okHttpClient = new HttpClient();
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.url(this.channelId);
                    HttpRequest request = new HttpRequest(requestBuilder);
                    CallExecutor call = new CallExecutor(okHttpClient, request);
                    HttpResponse response = call.execute();
                    if (!response.isSuccessful) {
                        activity.runOnUiThread(new UpdateInstallTask(downloadDialog, updateManager, 1));
                        return;
                    }
                    ResponseBody body = response.body;
                    if (body == null) {
                        return;
                    }
                    long contentLength = body.contentLength();
                    InputStream source = body.source().inputStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(installFile);
                    byte[] buffer = new byte[8192];
                    long bytesRead = 0;
                    try {
                        try {
                            while (true) {
                                int read = source.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                bytesRead = bytesRead + ((long) read);
                                fileOutputStream.write(buffer, 0, read);
                                int progress = (contentLength > 0 ? (int) ((bytesRead * 100) / contentLength) : 0);
                                activity.runOnUiThread(new CallbackRunnable(progressBar, progress, progressText, updateManager));
                            }
                            fileOutputStream.flush();
                        } catch (Throwable t) {
                            CloseUtils.closeWithCause(fileOutputStream, t);
                            throw t;
                        }
                        fileOutputStream.close();
                    } catch (Throwable t) {
                        CloseUtils.closeWithCause(source, t);
                        throw t;
                    }
                    source.close();
                    if (contentLength > 0 && installFile.length() != contentLength) {
                        activity.runOnUiThread(new UpdateInstallTask(downloadDialog, updateManager, 2));
                        return;
                    }
                    activity.runOnUiThread(new UpdateInstallTask(downloadDialog, updateManager, 3));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new UpdateInstallTask(downloadDialog, updateManager, 0));
                    return;
                }
            }
            */
            case 1: {
                String channel = (String) this.firstArg;
                PlayerActivity playerActivity = (PlayerActivity) this.secondArg;
                WebView webView = (WebView) this.thirdArg;
                Map headers = (Map) this.fourthArg;
                YouTubePlayer player = (YouTubePlayer) this.fifthArg;
                try {
                    // Connect and read timeouts of 10 seconds each bound how long this worker
                    // blocks before the catch block takes the fallback path.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
                    OkHttpClient converterBridgeBridge = clientBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.channelId);
                    // Requests the feed with a mobile Chrome browser user agent string instead of
                    // the OkHttp default one.
                    requestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                    Request request = requestBuilder.build();
                    Log.d("YOUTUBE_CHANNEL", "Ejecutando petici\u00f3n...");
                    // execute() is synchronous and throws IOException on network failure, which
                    // lands in the catch block below.
                    Response response = converterBridgeBridge.newCall(request).execute();
                    int code = response.code();
                    Log.d("YOUTUBE_CHANNEL", "Respuesta RSS: code=" + code);
                    // Only a 2xx response that has a body reaches parsing; a non-2xx code or a
                    // null body falls through to close the response and use the fallback.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // string() reads the whole body into memory and closes it, so the
                            // success path needs no separate response.close().
                            String xmlData = body.string();
                            ArrayList videos = TVPlayerActivity.parseRssVideos(xmlData);
                            Log.d("YOUTUBE_CHANNEL", "v\u00eddeos para selecci\u00f3n aleatoria: " + videos.size());
                            // Hands the parsed list to the UI thread as a mode 2 task, passing the
                            // channel rather than the URL, so the follow-up saves its state under
                            // the channel.
                            playerActivity.runOnUiThread(new ChannelLoadTask(videos, playerActivity, channel, player, webView, headers));
                            return;
                        }
                    }
                    response.close();
                    Log.e("YOUTUBE_CHANNEL", "RSS fallido para " + channel + ": " + code);
                    // The fallback loads the embed page in the WebView with the same headers; it
                    // is posted because views may only be touched on the UI thread.
                    playerActivity.runOnUiThread(() -> PlayerActivity.loadEmbedFallback(webView, channel, headers));
                    return;
                } catch (Exception e2) {
                    // Any exception, a parse failure inside parseRssVideos included, takes the
                    // same fallback as an HTTP error.
                    Log.e("YOUTUBE_CHANNEL", "Error obteniendo RSS: " + e2.getMessage());
                    e2.printStackTrace();
                    playerActivity.runOnUiThread(() -> PlayerActivity.loadEmbedFallback(webView, channel, headers));
                    return;
                }
            }
            // Picks, records and plays one video from the list; when posted from mode 1 this
            // branch runs on the UI thread.
            default: {
                ArrayList videos = (ArrayList) this.firstArg;
                PlayerActivity activity = (PlayerActivity) this.secondArg;
                YouTubePlayer player = (YouTubePlayer) this.thirdArg;
                WebView webView = (WebView) this.fourthArg;
                Map headers = (Map) this.fifthArg;
                if (!videos.isEmpty()) {
                    // until(0, size) is the half-open range 0..size-1, so with 5 videos the index
                    // is one of 0 to 4; the isEmpty test keeps this range non-empty, because
                    // random on an empty range throws.
                    YoutubeVideo selectedVideo = (YoutubeVideo) videos.get(RangesKt.random(RangesKt.until(0, videos.size()), Random.Default));
                    String videoId = selectedVideo.videoId;
                    String videoTitle = selectedVideo.title;
                    // A first save records the chosen video at second 0 without a title; a second
                    // save further down adds the title once the playlist is stored.
                    activity.savePosition(this.channelId, videoId, 0, null);
                    // The playlist is a shuffled copy, so videos keeps its feed order and the
                    // random pick does not depend on the shuffle.
                    List shuffledVideos = new ArrayList(videos);
                    Collections.shuffle(shuffledVideos);
                    // collectionSizeOrDefault returns the list size here because the argument is a
                    // Collection, so each ArrayList is presized exactly.
                    int idCapacity = CollectionsKt.collectionSizeOrDefault(shuffledVideos, 10);
                    ArrayList videoIds = new ArrayList(idCapacity);
                    Iterator it = shuffledVideos.iterator();
                    while (it.hasNext()) {
                        videoIds.add(((YoutubeVideo) it.next()).videoId);
                    }
                    // playlist (ids) and playlistSnapshot (titles) are built from the same
                    // shuffled list, so index i in one matches index i in the other.
                    activity.playlist = videoIds;
                    int titleCapacity = CollectionsKt.collectionSizeOrDefault(shuffledVideos, 10);
                    ArrayList videoTitles = new ArrayList(titleCapacity);
                    Iterator it2 = shuffledVideos.iterator();
                    while (it2.hasNext()) {
                        videoTitles.add(((YoutubeVideo) it2.next()).title);
                    }
                    activity.playlistSnapshot = videoTitles;
                    // Position of the picked video in the shuffled playlist; it is always found
                    // because the pick came from the same videos, and with duplicate ids indexOf
                    // returns the first. Picking C from [A,B,C] shuffled to [C,A,B] gives 0.
                    activity.spareLevel = activity.playlist.indexOf(videoId);
                    activity.videoId = videoId;
                    Log.d("YOUTUBE_CHANNEL", "Emitiendo v\u00eddeo: " + videoId + " (" + videoTitle + ") segundo 0");
                    Log.d("YOUTUBE_CHANNEL", "Playlist ordenada: " + String.join(", ", activity.playlist));
                    activity.savePlaylistState(videoId);
                    activity.savePosition(this.channelId, videoId, 0, videoTitle);
                    activity.setVideoTitle(videoTitle);
                    // Playback starts at 0.0 seconds, and only after the playlist state and the
                    // title are stored.
                    player.loadVideo(videoId, 0.0f);
                    return;
                }
                // An empty feed goes straight to the embed fallback, with no post, because this
                // branch is already on the UI thread when reached from mode 1.
                Log.e("YOUTUBE_CHANNEL", "No se encontr\u00f3 ning\u00fan v\u00eddeo en el RSS");
                PlayerActivity.loadEmbedFallback(webView, this.channelId, headers);
                return;
            }
        }
    }
}
