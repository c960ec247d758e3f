/*
 * Loads a channel's videos for ChannelDetailActivity using blocking network calls and hands
 * results back through runOnUiThread. The channel string is first resolved to an id. When the
 * direct flag is set, an active live video is looked up first. If there is none, or the flag is
 * off, the channel's RSS feed is fetched and parsed. Each path ends by posting one task: UiTask to
 * play a live video, ChannelLoader with the parsed list, or ErrorTask with code 0, 1 or 2 for an
 * unresolved handle, a failed feed response or any exception.
 */
package unnamed;

import android.util.Log;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.quarerix.app.ChannelDetailActivity;

public final class TaskRunnable implements Runnable
{
    /**
     * The only constructor always sets kind to 0. context holds the channel string, target the
     * activity, holder the player and flag the direct switch.
     */
    public final Object context;
    public final Object holder;
    public final boolean flag;
    public final int kind;
    public final Object target;

    public void run()
    {
        switch (kind)
        {
        case 0:
        {
            String channel = (String)context;
            ChannelDetailActivity channeldetailactivity = (ChannelDetailActivity)target;
            boolean directurl = flag;
            YouTubePlayer player = (YouTubePlayer)holder;
            String savedname = ChannelDetailActivity.savedChannelName;
            try
            {
                // A new client is built on each run, with 10-second connect and read timeouts and
                // redirect following. It is shared by the live lookup and the RSS request.
                OkHttpClient.Builder okhttpclientbuilder = new OkHttpClient.Builder();
                okhttpclientbuilder.connectTimeout(10L, TimeUnit.SECONDS);
                okhttpclientbuilder.readTimeout(10L, TimeUnit.SECONDS);
                okhttpclientbuilder.followRedirects(true);
                OkHttpClient okhttpclient = okhttpclientbuilder.build();
                String channelid;
                // Handles and channel URLs are resolved to a channel id by loading the channel page
                if (!StringsKt.startsWith(channel, "UC", false))
                {
                    Log.d("YT_DEBUG", "Resolviendo handle " + channel + "...");
                    // A value starting with "@" is turned into a full channel URL before
                    // extraction. Anything else that does not start with "UC" is passed on
                    // unchanged.
                    channelid = ChannelDetailActivity.extractChannelId(StringsKt.startsWith(channel, "@", false) ? "https://www.youtube.com/" + channel : channel);
                    if (channelid == null)
                    {
                        Log.e("YT_DEBUG", "No se pudo resolver @handle a channelId");
                        channeldetailactivity.runOnUiThread(new ErrorTask(channeldetailactivity, 0));
                        return;
                    }
                    Log.d("YT_DEBUG", "Handle resuelto: " + channel + " -> " + channelid);
                }
                else
                {
                    channelid = channel;
                }

                // When the flag is set, a found live video wins. Its id is stored as both the live
                // and current video in the activity and in the static saved fields, playback
                // position resets to 0, and UiTask code 2 starts it.
                if (directurl)
                {
                    Log.d("YOUTUBE_LIVE", (new StringBuilder("Detectado URL directo. Buscando LIVE activo para canal: ")).append(channelid).toString());
                    String liveid = ChannelDetailActivity.fetchLiveVideoId(channelid, okhttpclient);
                    if (liveid != null)
                    {
                        Log.d("YOUTUBE_LIVE", (new StringBuilder("LIVE activo encontrado: ")).append(liveid).append(". Reproduciendo directo.").toString());
                        channeldetailactivity.liveVideoId = liveid;
                        channeldetailactivity.currentVideoId = liveid;
                        channeldetailactivity.currentChannelName = channel;
                        channeldetailactivity.currentSeconds = 0;
                        ChannelDetailActivity.savedChannelName = channel;
                        ChannelDetailActivity.savedVideoId = liveid;
                        ChannelDetailActivity.savedSeconds = 0;
                        channeldetailactivity.runOnUiThread(new UiTask(2, channeldetailactivity, player, liveid));
                        return;
                    }

                    Log.d("YOUTUBE_LIVE", "Sin LIVE activo. Fallback a RSS.");
                    // Clearing liveVideoId keeps a live id from an earlier load from surviving the
                    // RSS fallback.
                    channeldetailactivity.liveVideoId = null;
                }

                // The feed is requested with a mobile browser User-Agent header, and only a
                // successful response with a body is parsed.
                String feedurl = (new StringBuilder("https://www.youtube.com/feeds/videos.xml?channel_id=")).append(channelid).toString();
                Log.d("YOUTUBE_CHANNEL", (new StringBuilder("Petici\u00f3n RSS: ")).append(feedurl).toString());
                Request.Builder requestbuilder = new Request.Builder();
                requestbuilder.url(feedurl);
                requestbuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                Request httprequest = requestbuilder.build();
                Log.d("YOUTUBE_CHANNEL", "Ejecutando petici\u00f3n RSS...");
                Response response = okhttpclient.newCall(httprequest).execute();
                int code = response.code();
                Log.d("YOUTUBE_CHANNEL", (new StringBuilder("Respuesta RSS: code=")).append(code).toString());
                if (response.isSuccessful() && response.body() != null)
                {
                    // body().string() reads the whole body and closes it, so only the failure
                    // branch has to call close().
                    String xml = response.body().string();
                    Log.d("YOUTUBE_RSS_DEBUG", (new StringBuilder("XML obtenido, tama\u00f1o: ")).append(xml.length()).toString());
                    ArrayList videos = ChannelDetailActivity.parseRss(xml);
                    Log.d("YOUTUBE_CHANNEL", (new StringBuilder("v\u00eddeos para selecci\u00f3n aleatoria: ")).append(videos.size()).toString());
                    if (!videos.isEmpty())
                    {
                        Log.d("YOUTUBE_RSS_DEBUG", "V\u00eddeos parseados:");
                        int count = videos.size();
                        int position = 0;
                        int index = 0;
                        // Logs each parsed entry with its position. The negative check trips only
                        // if index overflows int, and then throwIndexOverflow throws.
                        while (position < count)
                        {
                            Object item = videos.get(position);
                            position++;
                            int next = index + 1;
                            if (index < 0)
                            {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            YoutubeVideo videoentry = (YoutubeVideo)item;
                            Log.d("YOUTUBE_RSS_DEBUG", (new StringBuilder("  [")).append(index).append("] ").append(videoentry.title).append(" - ").append(videoentry.videoId).toString());
                            index = next;
                        }
                    }
                    // ChannelLoader is posted even when the list is empty, leaving that case to
                    // it.
                    channeldetailactivity.runOnUiThread(new ChannelLoader(videos, channeldetailactivity, channel, player, 0));
                    return;
                } else
                {
                    // The unsuccessful response is closed here because its body is never read.
                    response.close();
                    Log.e("YOUTUBE_CHANNEL", (new StringBuilder("RSS fallido para ")).append(channel).append(": ").append(code).toString());
                    channeldetailactivity.runOnUiThread(new ErrorTask(channeldetailactivity, 1));
                }
            }
            catch (Exception e)
            {
                Log.e("YOUTUBE_CHANNEL", "Error obteniendo feed: " + e.getMessage());
                e.printStackTrace();
                channeldetailactivity.runOnUiThread(new ErrorTask(channeldetailactivity, 2));
            }
            return;
        }
        }
    }

    public TaskRunnable(String channel, ChannelDetailActivity channeldetailactivity, boolean directurl, YouTubePlayer player)
    {
        super();
        kind = 0;
        context = channel;
        target = channeldetailactivity;
        flag = directurl;
        holder = player;
    }
}
