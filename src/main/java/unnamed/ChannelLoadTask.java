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

import org.quarerix.app.PlayerActivity;

public final class ChannelLoadTask implements Runnable {
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final String channelId;

    // case 2
    public ChannelLoadTask(ArrayList videos, PlayerActivity activity, String channelId, YouTubePlayer player, WebView webView, Map headers) {
        this.mode = 2;
        this.firstArg = videos;
        this.secondArg = activity;
        this.channelId = channelId;
        this.thirdArg = player;
        this.fourthArg = webView;
        this.fifthArg = headers;
    }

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
            case 1: {
                String channel = (String) this.firstArg;
                PlayerActivity playerActivity = (PlayerActivity) this.secondArg;
                WebView webView = (WebView) this.thirdArg;
                Map headers = (Map) this.fourthArg;
                YouTubePlayer player = (YouTubePlayer) this.fifthArg;
                PlayerActivity current = PlayerActivity.instance;
                try {
                    HttpClientBuilder clientBuilder = new HttpClientBuilder();
                    clientBuilder.connectTimeout(10L);
                    clientBuilder.readTimeout(10L);
                    HttpClient converterBridgeBridge = new HttpClient(clientBuilder);
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.url(this.channelId);
                    requestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                    requestBuilder.prepare();
                    HttpRequest request = new HttpRequest(requestBuilder);
                    Log.d("YOUTUBE_CHANNEL", "Ejecutando petici\u00f3n...");
                    CallExecutor call = new CallExecutor(converterBridgeBridge, request);
                    HttpResponse response = call.execute();
                    int code = response.code;
                    Log.d("YOUTUBE_CHANNEL", "Respuesta RSS: code=" + code);
                    if (response.isSuccessful) {
                        ResponseBody body = response.body;
                        if (body != null) {
                            String xmlData = body.string();
                            ArrayList videos = PlayerActivity.parseChannelFeed(xmlData);
                            Log.d("YOUTUBE_CHANNEL", "v\u00eddeos para selecci\u00f3n aleatoria: " + videos.size());
                            playerActivity.runOnUiThread(new ChannelLoadTask(videos, playerActivity, channel, player, webView, headers));
                            return;
                        }
                    }
                    Log.e("YOUTUBE_CHANNEL", "RSS fallido para " + channel + ": " + code);
                    playerActivity.runOnUiThread(new EmbedFallbackTask(playerActivity, webView, channel, headers, 0));
                    return;
                } catch (Exception e2) {
                    Log.e("YOUTUBE_CHANNEL", "Error obteniendo RSS: " + e2.getMessage());
                    e2.printStackTrace();
                    playerActivity.runOnUiThread(new EmbedFallbackTask(playerActivity, webView, channel, headers, 1));
                    return;
                }
            }
            default: {
                ArrayList videos = (ArrayList) this.firstArg;
                PlayerActivity activity = (PlayerActivity) this.secondArg;
                YouTubePlayer player = (YouTubePlayer) this.thirdArg;
                WebView webView = (WebView) this.fourthArg;
                Map headers = (Map) this.fifthArg;
                PlayerActivity current = PlayerActivity.instance;
                if (!videos.isEmpty()) {
                    IndexRange range = SetUtils.range(0, videos.size());
                    RandomSource random = RandomHolder.DEFAULT;
                    VideoEntry selectedVideo = (VideoEntry) videos.get(SetUtils.random(range));
                    String videoId = selectedVideo.id;
                    String videoTitle = selectedVideo.title;
                    activity.savePosition(this.channelId, videoId, 0, null);
                    List shuffledVideos = CollectionUtils.copyOf(videos);
                    Collections.shuffle(shuffledVideos);
                    int idCapacity = CollectionUtils2.sizeOf(shuffledVideos);
                    ArrayList videoIds = new ArrayList(idCapacity);
                    Iterator it = shuffledVideos.iterator();
                    while (it.hasNext()) {
                        videoIds.add(((VideoEntry) it.next()).id);
                    }
                    activity.playlist = videoIds;
                    int titleCapacity = CollectionUtils2.sizeOf(shuffledVideos);
                    ArrayList videoTitles = new ArrayList(titleCapacity);
                    Iterator it2 = shuffledVideos.iterator();
                    while (it2.hasNext()) {
                        videoTitles.add(((VideoEntry) it2.next()).title);
                    }
                    activity.playlistSnapshot = videoTitles;
                    activity.spareLevel = activity.playlist.indexOf(videoId);
                    activity.videoId = videoId;
                    Log.d("YOUTUBE_CHANNEL", "Emitiendo v\u00eddeo: " + videoId + " (" + videoTitle + ") segundo 0");
                    Log.d("YOUTUBE_CHANNEL", "Playlist ordenada: " + CollectionUtils.joinToString(activity.playlist, ", ", null, null, null, 62));
                    activity.savePlaylistState(videoId);
                    activity.savePosition(this.channelId, videoId, 0, videoTitle);
                    activity.setVideoTitle(videoTitle);
                    PlayerController controller = (PlayerController) player;
                    controller.loadVideo(videoId, 0.0f);
                    return;
                }
                Log.e("YOUTUBE_CHANNEL", "No se encontr\u00f3 ning\u00fan v\u00eddeo en el RSS");
                PlayerActivity.loadEmbedFallback(webView, this.channelId, headers);
                return;
            }
        }
    }
}
