package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.util.Log;

import java.util.ArrayList;

import org.quarerix.app.ChannelDetailActivity;

public final class TaskRunnable implements Runnable
{
    public final Object context;
    public final Object holder;
    public final boolean flag;
    public final int kind;
    public final Object target;

    public TaskRunnable(Context appcontext, boolean registerlistener, vi0 exoplayerimpl, SessionHolder sessionholder)
    {
        super();
        kind = 1;
        context = appcontext;
        flag = registerlistener;
        target = exoplayerimpl;
        holder = sessionholder;
    }

    public void run()
    {
        switch (kind)
        {
        default:
        {
            Context appcontext = (Context)context;
            boolean registerlistener = flag;
            vi0 exoplayerimpl = (vi0)target;
            SessionHolder sessionholder = (SessionHolder)holder;
            dg1 metricslistener = dg1.g(appcontext);
            if (metricslistener == null)
            {
                MediaLogger.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                return;
            }
            if (registerlistener)
            {
                t40 analyticscollector = exoplayerimpl.s;
                analyticscollector.getClass();
                analyticscollector.x.a(metricslistener);
            }
            LogSessionId logsessionid = metricslistener.i();
            synchronized (sessionholder)
            {
                SessionRecorder sessionrecorder = sessionholder.recorder;
                sessionrecorder.getClass();
                sessionrecorder.attachSessionId(logsessionid);
            }
            return;
        }

        case 0:
        {
            String channel = (String)context;
            ChannelDetailActivity channeldetailactivity = (ChannelDetailActivity)target;
            boolean directurl = flag;
            j53 player = (j53)holder;
            String savedname = ChannelDetailActivity.savedChannelName;
            try
            {
                kr1 okhttpclientbuilder = new kr1();
                okhttpclientbuilder.a(10L);
                okhttpclientbuilder.b(10L);
                okhttpclientbuilder.i = true;
                lr1 okhttpclient = new lr1(okhttpclientbuilder);
                String channelid;
                // Handles are resolved to a channel id by loading the channel page
                if (StringMatcher.matches(channel, "@", false))
                {
                    Log.d("YT_DEBUG", "Resolviendo handle " + channel + "...");
                    channelid = ChannelDetailActivity.fetchChannelIdFromPage((new StringBuilder("https://www.youtube.com/")).append(channel).toString());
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

                if (directurl)
                {
                    Log.d("YOUTUBE_LIVE", (new StringBuilder("Detectado URL directo. Buscando LIVE activo para canal: ")).append(channelid).toString());
                    String liveid = ChannelDetailActivity.findLiveVideoId(channelid, okhttpclient);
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
                    channeldetailactivity.liveVideoId = null;
                }

                String feedurl = (new StringBuilder("https://www.youtube.com/feeds/videos.xml?channel_id=")).append(channelid).toString();
                Log.d("YOUTUBE_CHANNEL", (new StringBuilder("Petici\u00f3n RSS: ")).append(feedurl).toString());
                RequestBuilder requestbuilder = new RequestBuilder();
                requestbuilder.url(feedurl);
                requestbuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
                HttpRequest httprequest = new HttpRequest(requestbuilder);
                Log.d("YOUTUBE_CHANNEL", "Ejecutando petici\u00f3n RSS...");
                Response response = (new HttpCall(okhttpclient, httprequest)).execute();
                int code = response.code;
                Log.d("YOUTUBE_CHANNEL", (new StringBuilder("Respuesta RSS: code=")).append(code).toString());
                if (response.successful && response.body != null)
                {
                    String xml = response.body.string();
                    Log.d("YOUTUBE_RSS_DEBUG", (new StringBuilder("XML obtenido, tama\u00f1o: ")).append(xml.length()).toString());
                    ArrayList videos = ChannelDetailActivity.parseYoutubeRss(xml);
                    Log.d("YOUTUBE_CHANNEL", (new StringBuilder("v\u00eddeos para selecci\u00f3n aleatoria: ")).append(videos.size()).toString());
                    if (!videos.isEmpty())
                    {
                        Log.d("YOUTUBE_RSS_DEBUG", "V\u00eddeos parseados:");
                        int count = videos.size();
                        int position = 0;
                        int index = 0;
                        while (position < count)
                        {
                            Object item = videos.get(position);
                            position++;
                            int next = index + 1;
                            if (index < 0)
                            {
                                CategoryRegistry.throwIndexOverflow();
                                throw null;
                            }
                            VideoEntry videoentry = (VideoEntry)item;
                            Log.d("YOUTUBE_RSS_DEBUG", (new StringBuilder("  [")).append(index).append("] ").append(videoentry.title).append(" - ").append(videoentry.videoId).toString());
                            index = next;
                        }
                    }
                    channeldetailactivity.runOnUiThread(new ChannelLoader(videos, channeldetailactivity, channel, player, 0));
                    return;
                } else
                {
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

    public TaskRunnable(String channel, ChannelDetailActivity channeldetailactivity, boolean directurl, j53 player)
    {
        super();
        kind = 0;
        context = channel;
        target = channeldetailactivity;
        flag = directurl;
        holder = player;
    }
}
