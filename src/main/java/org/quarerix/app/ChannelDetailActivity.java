/*
 * Shows one TV channel: it reads a ChannelModel from the launching intent, picks a player from
 * each stream option's format and URL, and fills the programme list under it. Playback goes
 * through playOption, which first calls stopPlayback and then uses one of three players: the
 * embedded YouTube view, a WebView tagged "stream_webview" for stream and twitch options, or a
 * newly built ExoPlayer for HLS and DASH. If the YouTube player is not ready, the request waits in
 * the pending fields. The guide comes from loadEpg, using the view model's cached events or a
 * network callback, or from fetchYoutubeVideos for YouTube-only channels. YouTube position state
 * is kept in three places: the current fields, the static saved fields that outlive a re-created
 * activity, and the private file yt_position.dat written in onPause. The options menu adds a
 * stream picker, a catch-up launcher and a favourites toggle stored in shared preferences.
 */
package org.quarerix.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;
import org.quarerix.app.views.HeartExplosionView;

import unnamed.ApiClient;
import unnamed.ChannelHolder;
import unnamed.ChannelLoader;
import unnamed.ChannelStreamViewModel;
import unnamed.EpgCallback;
import unnamed.EpgFormatter;
import unnamed.FocusLogger;
import unnamed.FocusedHolder;
import unnamed.LiveStateObserver;
import unnamed.LoadingEvent;
import unnamed.PermissionHelper;
import unnamed.OptionClickListener;
import unnamed.EmissionOptionClickListener;
import unnamed.Particle;
import unnamed.PlaybackListener;
import unnamed.QueryModifier;
import unnamed.SortComparator;
import unnamed.TaskRunnable;
import unnamed.TimeSource;
import unnamed.TouchListener;
import unnamed.YoutubeInitListener;
import unnamed.YoutubeTarget;
import unnamed.YoutubeVideo;

public final class ChannelDetailActivity extends AppCompatActivity {

    // Variables para restaurar después de rotación
    public static String savedChannelName;
    /**
     * Being static, these values outlive any one activity instance. onPause and
     * onConfigurationChanged fill them from the current fields. onCreate copies them back only
     * when savedChannelName equals the new channel's name and savedVideoId is non-null, so a
     * different channel never inherits them.
     */
    public static String savedVideoId;
    public static String savedVideoTitle;
    public static int savedSeconds;

    // Member variables
    public ChannelModel channel;
    public RecyclerView epgRecyclerView;
    /**
     * True when the channel name is in the stored favourites set. onCreate reads it once,
     * onCreateOptionsMenu uses it to pick the filled or outlined heart, and the favourite action
     * flips it after writing the preferences.
     */
    public boolean isFavorite;
    public HeartExplosionView heartExplosionView;
    /**
     * Owns streamState, the LiveData that carries fetched stream and guide results. It also owns
     * cachedEpgEvents, which loadEpg reuses before going to the network.
     */
    public ChannelStreamViewModel viewModel;
    /**
     * A new instance is built on every HLS or DASH playback in playOption. It is released and set
     * to null in stopPlayback and onDestroy, so it stays null while YouTube or the WebView is
     * playing.
     */
    public ExoPlayer exoPlayer;
    /**
     * While this is null, playOption stores a YouTube request in pendingVideoId,
     * pendingChannelName and pendingIsLive instead of calling loadYoutubeVideo, which itself
     * returns at once on null.
     */
    public YouTubePlayer youtubePlayer;
    public PlayerView embeddedPlayerView;
    public YouTubePlayerView embeddedYoutubePlayerView;
    public View playerLoader;
    public ImageView playerChannelLogo;
    public View youtubeTouchOverlay;
    /**
     * Position in streamOptions whose row in the emissions dialog shows the check mark.
     */
    public int selectedOptionIndex;
    public MenuItem emissionsMenuItem;
    /**
     * The one observer that observeEpg or observeStream last attached to streamState. It is kept
     * so the next of those calls can detach it before attaching its own.
     */
    public Observer dataObserver;
    public String currentChannelName;
    public String currentVideoId;
    public String currentVideoTitle;
    public int currentSeconds;
    /**
     * Non-null marks the YouTube content as a live broadcast. updateEpgWithCurrentVideo then uses
     * the "YouTubeLive" category and an empty description. playOption and openPlayer clear it
     * first.
     */
    public String liveVideoId;
    public int retryCount;
    public String lastStatus;
    /**
     * A YouTube request that arrived before youtubePlayer existed. The video ID or channel key and
     * the live flag are stored exactly as playOption resolved them.
     */
    public String pendingVideoId;
    public String pendingChannelName;
    public boolean pendingIsLive;
    /**
     * The channel's options in SortComparator order, set in onCreate. Element 0 is played first
     * and is the URL onResume checks for expiry. The list size decides whether the emissions menu
     * item is shown.
     */
    public List<StreamOption> streamOptions = CollectionsKt.emptyList();
    public List<Event> cachedEvents = CollectionsKt.emptyList();
    public List cachedItems = CollectionsKt.emptyList();
    /**
     * The last list passed to showEpgList, already sorted. updateEpgWithCurrentVideo puts it under
     * the current video when liveEvents is empty.
     */
    public List<Event> epgEvents = CollectionsKt.emptyList();
    public List<Event> liveEvents = CollectionsKt.emptyList();

    // Devuelve false si la URL falta o su parámetro "exp" caduca en 30 s o menos
    public static boolean isUrlValid(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String query = uri.getEncodedQuery();

            if (query != null) {
                Pattern pattern = Pattern.compile("exp=(\\d+)");
                Matcher matcher = pattern.matcher(query);

                if (matcher.find()) {
                    String expStr = matcher.group(1);
                    if (expStr != null) {
                        Long exp = StringsKt.toLongOrNull(expStr);

                        if (exp != null) {
                            // exp is taken as epoch seconds. Example: exp 1000 with now 975 leaves
                            // 25 seconds, which is 30 or less, so the URL is rejected; with now
                            // 960, 40 seconds remain and the URL passes.
                            long nowInSeconds = System.currentTimeMillis() / 1000;
                            long remainingSeconds = exp - nowInSeconds;

                            if (remainingSeconds <= 30) {
                                return false;
                            }
                        }
                    }
                }
            }

            // A URL with no query, no exp parameter or a number too long for a long still counts
            // as valid here. Only a parsed exp that is close to now rules a present URL out.
            return true;
        }
        return false;
    }

    /**
     * Extracts videos from a YouTube channel feed with regular expressions instead of an XML
     * parser. Each <entry> body gives one YoutubeVideo if it has a yt:videoId. The title gets a
     * default, the description comes from media:description or else from summary, and the
     * thumbnail URL is built from the ID. Entries keep feed order, and entries without an ID are
     * skipped.
     */
    public static ArrayList<YoutubeVideo> parseRss(String xml) {
        ArrayList<YoutubeVideo> videos = new ArrayList<>();
        // DOT_MATCHES_ALL lets an entry body span several lines, and the lazy group stops at the
        // first closing tag, so two neighbouring entries are never merged into one match.
        for (Iterator iterator = SequencesKt.toList(new Regex("<entry>(.*?)</entry>", RegexOption.DOT_MATCHES_ALL).findAll(xml, 0)).iterator();
                iterator.hasNext();) {
            MatchResult entryMatch = (MatchResult) iterator.next();
            String entry = entryMatch.getGroupValues().get(1);

            Matcher idMatcher = Pattern.compile("<yt:videoId>(.*?)</yt:videoId>").matcher(entry);
            if (!idMatcher.find()) {
                continue;
            }
            String videoId = idMatcher.group(1);
            if (videoId == null) {
                continue;
            }

            // This pattern has no DOTALL flag, so a title broken across lines does not match and
            // the entry gets "Sin título" instead.
            Matcher titleMatcher = Pattern.compile("<title>(.*?)</title>").matcher(entry);
            String rawTitle = titleMatcher.find() && titleMatcher.group(1) != null
                    ? StringsKt.trim((CharSequence) titleMatcher.group(1)).toString()
                    : "Sin título";
            // Trimming happens before and after the CDATA markers are removed. Example: "<![CDATA[
            // Hi ]]>" first loses its markers, leaving " Hi ", and the second trim gives "Hi".
            String title = StringsKt.trim((CharSequence) 
                    rawTitle.replace( "<![CDATA[", "").replace( "]]>", "")).toString();

            Matcher descMatcher = Pattern.compile("<media:description[^>]*>(.*?)</media:description>",
                    Pattern.DOTALL).matcher(entry);
            String rawDescription = descMatcher.find() && descMatcher.group(1) != null
                    ? StringsKt.trim((CharSequence) descMatcher.group(1)).toString()
                    : "";
            String description = StringsKt.trim((CharSequence) 
                    rawDescription.replace( "<![CDATA[", "").replace( "]]>", "")).toString();

            // The summary element is read only when media:description is missing or becomes blank
            // after cleaning.
            if (description.length() == 0) {
                Matcher summaryMatcher = Pattern.compile("<summary[^>]*>(.*?)</summary>", Pattern.DOTALL)
                        .matcher(entry);
                String rawSummary = summaryMatcher.find() && summaryMatcher.group(1) != null
                        ? StringsKt.trim((CharSequence) summaryMatcher.group(1)).toString()
                        : "";
                description = StringsKt.trim((CharSequence) 
                        rawSummary.replace( "<![CDATA[", "").replace( "]]>", "")).toString();
            }

            // The thumbnail URL is built from the video ID by a fixed pattern; no thumbnail
            // element is read from the feed.
            String thumbnail = "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            Log.d("YOUTUBE_RSS", "VideoID: " + videoId + ", Title: " + title + ", Desc length: "
                    + description.length() + ", First 50: " + StringsKt.take(description, 50));
            videos.add(new YoutubeVideo(videoId, title, description, thumbnail));
        }
        Log.d("YOUTUBE_CHANNEL", "RSS parseado: " + videos.size() + " vídeos con título");
        return videos;
    }

    /**
     * Makes a blocking HTTP GET of a channel page and scans the HTML for a channel ID. It tries
     * the itemprop channelId meta tag first, then an externalId JSON field. A match must be "UC"
     * followed by at least 20 word characters or hyphens. A non-2xx response, an empty body, no
     * match or any exception returns null.
     */
    public static String fetchChannelIdFromPage(String channelUrl) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(channelUrl);

            builder.header("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) "
                            + "AppleWebKit/537.36");

            Request request = builder.build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {

                ResponseBody body = response.body();
                if (body != null) {

                    String html = body.string();

                    if (html != null) {

                        Pattern pattern = Pattern.compile(
                                "itemprop=\"channelId\"\\s+content=\"(UC[\\w-]{20,})\""
                        );

                        Matcher matcher = pattern.matcher(html);

                        if (matcher.find()) {
                            return matcher.group(1);
                        }

                        // Second attempt when the meta tag is absent: the same ID shape inside
                        // embedded page JSON.
                        Pattern externalPattern = Pattern.compile(
                                "\"externalId\":\"(UC[\\w-]{20,})\""
                        );

                        Matcher extMatcher = externalPattern.matcher(html);

                        if (extMatcher.find()) {
                            return extMatcher.group(1);
                        }
                    }
                }
            }
            response.close();
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Requests the channel's /live page on the caller's client, with a mobile browser User-Agent.
     * Returns the first 11-character videoId found in the HTML, or null on a failed response, no
     * match or any exception. It blocks on the network, so it has to run off the main thread.
     */
    public static String fetchLiveVideoId(String channelId, OkHttpClient okHttpClient) {
        try {
            String liveUrl = "https://www.youtube.com/channel/" + channelId + "/live";
            Log.d("YOUTUBE_LIVE", "Intentando fetch: " + liveUrl);

            Request.Builder builder = new Request.Builder();
            builder.url(liveUrl);

            builder.header("User-Agent",
                    "Mozilla/5.0 (Linux; Android 10; K) "
                            + "AppleWebKit/537.36 (KHTML, like Gecko) "
                            + "Chrome/121.0.0.0 Mobile Safari/537.36");

            Request request = builder.build();
            Response response = okHttpClient.newCall(request).execute();

            Log.d("YOUTUBE_LIVE", "Respuesta /live: code=" + response.code());

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String html = body.string();

                    // The first videoId in the page is taken as the live one. Exactly 11 word
                    // characters or hyphens are required, which is the length of a YouTube video
                    // ID.
                    Pattern pattern = Pattern.compile("\"videoId\":\"([\\w-]{11})\"");
                    Matcher matcher = pattern.matcher(html);

                    if (matcher.find()) {
                        String videoId = matcher.group(1);
                        Log.d("YOUTUBE_LIVE", "Video LIVE detectado: " + videoId);
                        return videoId;
                    }

                    Log.d("YOUTUBE_LIVE", "No se encontró videoId en /live");
                    return null;
                }
            }

            response.close();
            Log.d("YOUTUBE_LIVE", "No hay LIVE (respuesta fallida o vacía)");
            return null;

        } catch (Exception e) {
            Log.e("YOUTUBE_LIVE", "Error detectando LIVE: " + e.getMessage());
            return null;
        }
    }

    /**
     * Static counterpart of the YouTube branch in onCreate, but it applies to any channel with at
     * least one option whose format is "youtube" in any case. It sets a vertical layout manager,
     * shows the list and its heading, relabels the heading and starts fetchYoutubeVideos.
     * Otherwise it hides both.
     */
    public static final void setupYoutubeEpg(ChannelDetailActivity activity, ChannelModel channel) {
        List<StreamOption> options = channel.getOptions();
        TextView categoryView = null;

        if (options == null || !options.isEmpty()) {
            Iterator<StreamOption> iterator = options.iterator();
            while (iterator.hasNext()) {
                String format = iterator.next().getFormat();

                String normalizedFormat = format != null
                        ? format.toLowerCase(Locale.ROOT)
                        : null;

                if (Intrinsics.areEqual(normalizedFormat, "youtube")) {
                    activity.epgRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    activity.epgRecyclerView.setVisibility(View.VISIBLE);
                    LinearLayout container = activity.findViewById(R.id.text_programacion);
                    if (container != null) container.setVisibility(View.VISIBLE);

                    // The heading container's first child is treated as its label. If that child
                    // is not a TextView, the label text is left unchanged.
                    View firstChild = container != null ? container.getChildAt(0) : null;
                    if (firstChild instanceof TextView) {
                        categoryView = (TextView) firstChild;
                    }
                    if (categoryView != null) {
                        categoryView.setText(activity.getString(R.string.channel_web_prog));
                    }

                    // Returns right after the first youtube option, so the hiding code below runs
                    // only when no option matched.
                    activity.fetchYoutubeVideos(channel);
                    return;
                }
            }
        }

        activity.epgRecyclerView.setVisibility(View.GONE);
        LinearLayout container = activity.findViewById(R.id.text_programacion);
        if (container != null) container.setVisibility(View.GONE);
    }

    public static String extractChannelId(String url) {
        Pattern pattern = Pattern.compile("youtube\\.com/channel/(UC[\\w-]{20,})");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }

        Pattern pattern2 = Pattern.compile("channel=(UC[\\w-]{20,})");
        Matcher matcher2 = pattern2.matcher(url);
        if (matcher2.find()) {
            return matcher2.group(1);
        }

        // Fallback: obtener canal real desde la página
        String cleanUrl = url.replace( "/live", "");
        return fetchChannelIdFromPage(cleanUrl);
    }

    /**
     * Reads stream_cache.json from internal storage. Its top-level keys are channel names, and the
     * matching entry becomes playable options. A missing or empty file, a missing entry, an empty
     * url, a passed exp, or any parse or I/O exception gives an empty list. Stored dynamic_options
     * take precedence over the single url, which otherwise becomes one "hls" option.
     */
    public final List<StreamOption> loadCachedStreamOptions(String channelName) {
        try {
            File file = new File(getFilesDir(), "stream_cache.json");
            if (!file.exists() || file.length() == 0) return CollectionsKt.emptyList();

            String json = FilesKt.readText(file, Charsets.UTF_8);
            JSONObject root = new JSONObject(json);
            JSONObject node = root.optJSONObject(channelName);
            if (node == null) return CollectionsKt.emptyList();

            String url = node.optString("url", "");
            long exp = node.optLong("exp", 0);
            long now = System.currentTimeMillis() / 1000;

            // exp is in epoch seconds, and 0 or absent means no expiry. Because the test is now >=
            // exp, an entry with exp 500 is already rejected at second 500.
            if (url.isEmpty() || (exp > 0 && now >= exp)) return CollectionsKt.emptyList();

            // Prioridad a las opciones dinámicas guardadas
            JSONArray dynamic = node.optJSONArray("dynamic_options");
            if (dynamic != null && dynamic.length() > 0) {
                List<StreamOption> dynamicList = new ArrayList<>();
                for (int i2 = 0; i2 < dynamic.length(); i2++) {
                    JSONObject obj = dynamic.getJSONObject(i2);
                    // Each dynamic entry keeps only format (defaulting to hls), url and res; the
                    // other StreamOption slots stay null. A missing url or res becomes an empty
                    // string, because JSONObject.optString returns "" for an absent key.
                    dynamicList.add(new StreamOption(
                            Objects.requireNonNull(obj.optString("format", "hls")),
                            obj.optString("url"),
                            null, null,
                            obj.optString("res"),
                            null
                    ));
                }
                return dynamicList;
            }

            return CollectionsKt.listOf(new StreamOption("hls", url, null, null, null, null));
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Shows the TV guide only for a channel that has an hls or m3u8 option and a non-empty epg_id.
     * Otherwise it hides the heading container and the list. fetchYoutubeVideos falls back to this
     * when it finds no YouTube URL.
     */
    public final void showGuideOrHideEpg(ChannelModel channel) {

        List<StreamOption> options = channel.getOptions();

        List<String> formatStrings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));

        for (StreamOption o : options) {
            String fmt = o.getFormat() != null
                    ? o.getFormat().toLowerCase(Locale.ROOT)
                    : "";
            formatStrings.add(fmt);
        }

        Set<String> formatSet = CollectionsKt.toSet(formatStrings);

        boolean hasHls = formatSet.contains("m3u8") || formatSet.contains("hls");

        // Both conditions are required. Example: a channel with only a youtube option and an
        // epg_id still has its guide hidden here.
        if ((hasHls && (channel.getEpg_id() != null && !channel.getEpg_id().isEmpty()))) {

            LinearLayout container = findViewById(R.id.text_programacion);
            View textProg = container != null ? container.getChildAt(0) : null;

            if (textProg instanceof TextView) {
                ((TextView) textProg).setText("Guía de TV");
            }

            // The heading is only relabelled here. loadEpg hides it while a network fetch is
            // pending, and for cached events it shows it through showEpgList.
            loadEpg(channel);

        } else {
            LinearLayout container = findViewById(R.id.text_programacion);
            if (container != null) container.setVisibility(View.GONE);
            epgRecyclerView.setVisibility(View.GONE);
        }
    }

    // ====== STREAM LOGIC ======

    public final void playOption(StreamOption stream) {
        // Sends one option to a player. The checks run in order: the format or channel site
        // handled by the view model's dedicated fetch (unless the format is hls), a null URL,
        // YouTube, stream or Twitch in a WebView, and finally ExoPlayer for everything else.
        // liveVideoId is cleared first so a previous live flag cannot label the new content.
        liveVideoId = null;

        // The "hls" option that the DMAX resolution hands back plays directly.
        if (("dmax".equalsIgnoreCase(stream.getFormat()) ||
                (channel.getWeb() != null && channel.getWeb().contains("dmax.marca.com"))) && !"hls".equalsIgnoreCase(stream.getFormat())) {

            // observeStream replaces any earlier observer before the fetch publishes its result to
            // streamState. An option with a null or empty URL is sent as "1".
            setLoaderVisible(true);
            observeStream();

            viewModel.fetchDmaxStream(channel.getName(),
                    stream.getUrl() != null && !stream.getUrl().isEmpty() ? stream.getUrl() : "1");
            return;
        }

        // Only a null URL ends here with the error dialog. An empty string goes on to the player
        // branches.
        String finalUrl = stream.getUrl();
        if (finalUrl == null) {
            showStreamError();
            return;
        }

        String streamFormat = stream.getFormat() != null
                ? stream.getFormat().toLowerCase(Locale.ROOT)
                : "";

        // YouTube is tested before Twitch, so it wins when both match. Example: format "stream"
        // with a youtu.be URL plays in the YouTube view, not the WebView.
        boolean isYouTube =
                streamFormat.equals("youtube") || finalUrl.contains("youtube.com")
                        || finalUrl.contains("youtu.be");

        // A "stream" format with any URL, or any URL containing twitch.tv, goes to the WebView
        // branch.
        boolean isTwitch =
                streamFormat.equals("stream") || finalUrl.contains("twitch.tv");


        // ================= YOUTUBE =================
        if (isYouTube) {

            setLoaderVisible(true);
            liveVideoId = null;
            // stopPlayback releases any ExoPlayer and removes the stream WebView before the
            // YouTube view is made visible.
            stopPlayback();

            embeddedPlayerView.setVisibility(View.GONE);
            embeddedYoutubePlayerView.setVisibility(View.VISIBLE);

            // The overlay sits above the YouTube view and takes its touches. In onCreate it gets
            // the same click listener as the player views.
            youtubeTouchOverlay.setVisibility(View.VISIBLE);
            youtubeTouchOverlay.bringToFront();

            YoutubeTarget tgt;

            // Any URL containing "/live" sets this, even a video URL. For a video ID the flag is
            // carried along, but loadYoutubeVideo then plays the ID directly and ignores it.
            boolean isLive = finalUrl.contains("/live");

            // -------- VIDEO --------
            Pattern pat = Pattern.compile("(?:v=|youtu\\.be/)([\\w-]{11})");
            Matcher m = pat.matcher(finalUrl);
            String vid = m.find() ? m.group(1) : null;

            String chan = null;

            if (vid != null) {
                tgt = new YoutubeTarget(vid, null, isLive);
            } else {

                // -------- CHANNEL --------
                Pattern chPat = Pattern.compile("youtube\\.com/channel/(UC[\\w-]+)");
                Matcher chMatcher = chPat.matcher(finalUrl);
                chan = chMatcher.find() ? chMatcher.group(1) : null;

                if (chan != null) {
                    tgt = new YoutubeTarget(null, chan, isLive);
                } else {

                    // -------- HANDLE @ --------
                    Pattern handlePat = Pattern.compile("youtube\\.com/@([\\w.\\-]+)");
                    Matcher handleMatcher = handlePat.matcher(finalUrl);

                    if (handleMatcher.find()) {
                        chan = "@" + handleMatcher.group(1);
                        tgt = new YoutubeTarget(null, chan, isLive);
                    } else {

                        // This last fallback passes the URL on: TaskRunnable resolves it off the
                        // UI thread through extractChannelId and shows the error when nothing is found.
                        chan = finalUrl;
                        tgt = new YoutubeTarget(null, chan, isLive);
                    }
                }
            }

            // Reading the values back from the target gives one vid and chan pair for all four
            // lookup outcomes above.
            vid = tgt.videoId;
            chan = tgt.channelId;

            if (vid == null && chan == null) {
                showStreamError();
                return;
            }


            setLoaderVisible(true);

            isLive = tgt.isLive;

            // A ready player loads at once. Otherwise the request waits in the pending fields, and
            // the loader stays visible meanwhile.
            if (youtubePlayer != null) {
                Log.d("YOUTUBE_INIT", "YouTubePlayer ya inicializado, cargando video directo");
                loadYoutubeVideo(vid, chan, isLive);
            } else {
                Log.d("YOUTUBE_INIT", "YouTubePlayer no listo aún, guardando parámetros pendientes");

                pendingVideoId = vid;
                pendingChannelName = chan;
                pendingIsLive = isLive;
            }
        }

        else if (isTwitch) {
            setLoaderVisible(true);
            stopPlayback();

            embeddedPlayerView.setVisibility(View.GONE);
            embeddedYoutubePlayerView.setVisibility(View.GONE);

            youtubeTouchOverlay.setVisibility(View.VISIBLE);
            youtubeTouchOverlay.bringToFront();

            // The WebView is looked up by tag inside playerContainer and created only when absent.
            // stopPlayback just above removes any existing one, so each call here builds a fresh
            // WebView.
            ConstraintLayout playerContainer = findViewById(R.id.playerContainer);

            if (playerContainer != null) {
                WebView streamWebView = (WebView) playerContainer.findViewWithTag("stream_webview");

                if (streamWebView == null) {
                    streamWebView = new WebView(this);
                    streamWebView.setTag("stream_webview");
                    // A size of 0 with all four edges bound to id 0, which is ConstraintLayout's
                    // PARENT_ID, makes the WebView fill the container.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                    params.leftToLeft = 0;
                    params.topToTop = 0;
                    params.rightToRight = 0;
                    params.bottomToBottom = 0;

                    streamWebView.setLayoutParams(params);

                    WebSettings settings = streamWebView.getSettings();
                    // JavaScript and DOM storage are enabled for the embedded web player. Mixed
                    // content is refused, so http resources inside an https page are not loaded.
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setMixedContentMode(
                            WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                    streamWebView.setBackgroundColor(Color.BLACK);

                    playerContainer.addView(streamWebView);
                }
                // The overlay and the fullscreen button are raised again after the WebView is
                // added, because a newly added child is drawn above earlier ones.
                youtubeTouchOverlay.bringToFront();
                View fullscreenBtn = findViewById(R.id.btnFullscreen);
                if (fullscreenBtn != null) fullscreenBtn.bringToFront();

                // The loader is hidden at once because this branch has no WebView callback to wait
                // for.
                setLoaderVisible(false);
                streamWebView.loadUrl(finalUrl);
                Log.d("STREAM_PLAYER", "Stream player iniciado: " + finalUrl);

                epgRecyclerView.setVisibility(View.VISIBLE);
                View textProg = findViewById(R.id.text_programacion);
                if (textProg != null) textProg.setVisibility(View.VISIBLE);

                // The guide gets a single placeholder event spanning epoch seconds 0 to 1, with
                // the "no schedule" text, so the list is never left blank for these streams.
                Event noEvent = new Event(
                        0L,
                        1L,
                        Objects.requireNonNull(getString(R.string.epg_no_schedule)),
                        "",
                        "YouTube",
                        null,
                        null
                );
                epgRecyclerView.setAdapter(new EpgFormatter(CollectionsKt.listOf(noEvent)));
                Log.d("EPG_EMPTY", "EPG vacío: mensaje de no programación disponible");
            }

        } else {
            // 🔥 OTROS FORMATOS - EXOPLAYER (HLS/DASH)
            setLoaderVisible(true);

            // currentVideoId is cleared so that, for this stream, onPause does not save a YouTube
            // position and onResume does not resume the YouTube player.
            liveVideoId = null;
            currentVideoId = null;
            stopPlayback();

            embeddedPlayerView.setVisibility(View.VISIBLE);
            embeddedYoutubePlayerView.setVisibility(View.GONE);
            youtubeTouchOverlay.setVisibility(View.GONE);

            DefaultRenderersFactory player = new DefaultRenderersFactory(this);
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();

            // Referer and Origin headers are chosen by the stream host. The first host test that
            // matches wins, and a URL on any other host gets no extra headers.
            if (finalUrl.contains("mediasetinfinity.es")) {

                factory.setDefaultRequestProperties(MapsKt.mapOf(
                        new Pair("Referer", "https://www.mediasetinfinity.es/"),
                        new Pair("Origin", "https://www.mediasetinfinity.es")
                ));
            }
            else if (finalUrl.contains("mediaset.es") || finalUrl.contains("mitele.es")) {

                factory.setDefaultRequestProperties(MapsKt.mapOf(
                        new Pair("Referer", "https://www.mitele.es/"),
                        new Pair("Origin", "https://www.mitele.es")
                ));
            }
            else if (finalUrl.contains("atresplayer.com") || finalUrl.contains("atresmedia.com")) {

                factory.setDefaultRequestProperties(MapsKt.mapOf(
                        new Pair("Referer", "https://www.atresplayer.com/"),
                        new Pair("Origin", "https://www.atresplayer.com")
                ));
            }
            else if (finalUrl.contains("aurora.enhanced.live")) {

                factory.setDefaultRequestProperties(MapsKt.mapOf(
                        new Pair("Referer", "https://dmax.marca.com/"),
                        new Pair("Origin", "https://dmax.marca.com")
                ));
            }

            // The master URL's encoded query is handed to QueryModifier inside a
            // ResolvingDataSource, which lets it resolve the DataSpec of every request the player
            // makes, segments included. With no query, the plain HTTP factory is used.
            String query = Uri.parse(finalUrl).getEncodedQuery();

            DataSource.Factory dataSourceFactory = factory;

            if (query != null && !query.isEmpty()) {
                dataSourceFactory = new ResolvingDataSource.Factory(factory, new QueryModifier(query, 3));
            }


            MediaSource.Factory msf;

            // The source type depends only on ".mpd" appearing in the URL. Every other URL is
            // treated as HLS, whatever its format field says.
            if (finalUrl.contains(".mpd")) {
                msf = new DashMediaSource.Factory(dataSourceFactory);
            } else {
                msf = new HlsMediaSource.Factory(dataSourceFactory);
            }


            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder.setRenderersFactory(player);
            builder.setMediaSourceFactory(msf);

            // A new ExoPlayer is built on every call. stopPlayback above has already released the
            // previous one, so only one instance is alive at a time.
            exoPlayer = builder.build();
            embeddedPlayerView.setPlayer(exoPlayer);

            // The listener is attached before prepare, so it sees every state change from the
            // first load onwards.
            exoPlayer.addListener(new PlaybackListener(0, this));
            MediaItem item = MediaItem.fromUri(finalUrl);

            exoPlayer.setMediaItem(item);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);

            epgRecyclerView.setVisibility(View.VISIBLE);
            View textProg = findViewById(R.id.text_programacion);
            if (textProg != null) textProg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the stream to PlayerActivity through intent extras. A null web or epg_id becomes an
     * empty string, while the url, format, name and logo pass through as given. A failure to start
     * the activity shows a toast instead of crashing.
     */
    public final void openPlayer(String url, String format) {
        liveVideoId = null;
        try {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("STREAM_URL", url);
            intent.putExtra("STREAM_FORMAT", format);
            intent.putExtra("CHANNEL_NAME", channel.getName());
            intent.putExtra("CHANNEL_LOGO", channel.getLogo());
            String web = channel.getWeb();
            intent.putExtra("CHANNEL_WEB", web == null ? "" : web);
            String epgId = channel.getEpg_id();
            intent.putExtra("EPG_ID", epgId != null ? epgId : "");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Error al abrir reproductor", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses what the embedded YouTube player plays, in this order: an explicit video ID from
     * second 0; a live channel, resolved by a background TaskRunnable with the flag true; the same
     * channel's video from the current fields after rotation; this channel's position from
     * yt_position.dat; otherwise a background TaskRunnable with the flag false. Nothing happens
     * while youtubePlayer is null.
     */
    public final void loadYoutubeVideo(String vid, String chan, boolean isLive) {
        YouTubePlayer player = youtubePlayer;
        if (player == null) return;

        // ===== CASO 1: VIDEO ESPECÍFICO =====
        if (vid != null) {
            setLoaderVisible(false);
            player.loadVideo(vid, 0f);
            return;
        }

        // ===== CASO 2: LIVE (@handle /live) =====
        if (chan != null && isLive) {
            Log.d("YOUTUBE_LIVE", "URL de directo detectada. Cargando último video del canal: " + chan);
            setLoaderVisible(true);

            // The lookup for a channel involves blocking network calls, so it runs on a plain new
            // thread. The TaskRunnable receives the player it loads into.
            new Thread(new TaskRunnable(
                    chan,
                    this,
                    true,
                    player
            )).start();
            return;
        }

        // ===== CASO 3: CANAL NORMAL =====
        if (chan != null) {

            // --- RESTAURAR TRAS ROTACIÓN ---
            if (currentVideoId != null && Intrinsics.areEqual(currentChannelName, chan)) {

                Log.d("YOUTUBE_RESTORE",
                        "Restaurando desde Bundle (rotación): canal=" + currentChannelName +
                                ", vídeo=" + currentVideoId +
                                ", segundo=" + currentSeconds);

                setLoaderVisible(false);

                player.loadVideo(currentVideoId, currentSeconds);
                return;
            }

            // --- RESTAURAR DESDE ARCHIVO ---
            Triple savedPos = null;
            try {

                String content;
                // openFileInput throws when the file does not exist. The catch below treats that,
                // like any read error, as no saved position.
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(openFileInput("yt_position.dat"), StandardCharsets.UTF_8), 8192)) {
                    content = TextStreamsKt.readText(reader);
                }

                // The line layout is channel|video|seconds|savedAtMillis|title, as written by
                // savePosition, and fewer than 4 fields is treated as corrupt. Example:
                // "UCx|abc|95|123|Song" restores video abc at 95 s with the title Song.
                List<String> parts = StringsKt.split(content, new String[]{"|"}, false, 0);

                if (parts.size() < 4) {
                    Log.d("YOUTUBE_RESTORE", "Archivo corrupto o vacío: " + content);
                } else {

                    String savedChannel = parts.get(0);
                    String savedVideoId = parts.get(1);
                    // A non-numeric seconds field silently discards the saved position. The fourth
                    // field, the save time, is not read here.
                    Integer savedSeconds = StringsKt.toIntOrNull(parts.get(2));

                    if (savedSeconds != null) {

                        String savedTitle = null;

                        // The title is optional, so a four-field line still restores. An empty
                        // fifth field becomes a null title.
                        if (parts.size() >= 5) {
                            String t = parts.get(4);
                            savedTitle = t.length() > 0 ? t : null;
                        }

                        // Only one position is stored for all channels. Playing another channel
                        // overwrites the file on the next pause, and this channel's position is
                        // lost.
                        if (savedChannel.equals(chan)) {

                            Log.d("YOUTUBE_RESTORE",
                                    "Posición encontrada: " + savedVideoId +
                                            " @ " + savedSeconds + "s" +
                                            ", título=" + savedTitle);

                            savedPos = new Triple(
                                    savedVideoId,
                                    savedSeconds,
                                    savedTitle
                            );

                        } else {

                            Log.d("YOUTUBE_RESTORE",
                                    "Canal diferente en archivo (" + savedChannel +
                                            " vs " + chan + "), ignorando");
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("YOUTUBE_RESTORE", "No hay archivo de posición: " + e.getMessage());
            }

            // --- SI HAY POSICIÓN GUARDADA ---
            if (savedPos != null) {

                String savedVideoId = (String) savedPos.getFirst();
                int savedSeconds = ((Integer) savedPos.getSecond()).intValue();
                String savedTitle = (String) savedPos.getThird();

                Log.d("YOUTUBE_RESTORE",
                        "Restaurando desde archivo: canal=" + chan +
                                ", vídeo=" + savedVideoId +
                                ", segundo=" + savedSeconds);

                setLoaderVisible(false);

                // Filling the current fields makes this video the one that onPause and a later
                // rotation see as playing.
                currentChannelName = chan;
                currentVideoId = savedVideoId;
                currentVideoTitle = savedTitle;

                player.loadVideo(savedVideoId, savedSeconds);

            } else {

                // ===== PRIMER ACCESO = VIDEO ALEATORIO =====
                Log.d("YOUTUBE_CHANNEL", "Primer acceso a canal=" + chan + ", elige aleatorio del RSS");
                setLoaderVisible(true);

                // Only the channel key is recorded here. The video is chosen by the background
                // task.
                currentChannelName = chan;

                new Thread(new TaskRunnable(
                        chan,
                        this,
                        false,
                        player
                )).start();
            }
        }
    }

    /**
     * Moves D-pad focus by asking the focused view for its neighbour in the given direction. If
     * nothing has focus, the content root is asked to take it. A null neighbour, or the same view,
     * leaves focus unchanged.
     */
    public final void moveFocus(int direction) {
        View currentFocus = getCurrentFocus();
        Log.d("TV_FOCUS_NAV", "currentFocus: " + currentFocus + " direction=" + direction);

        if (currentFocus != null) {
            // Buscar el siguiente elemento focusable en la dirección
            View nextFocus = currentFocus.focusSearch(direction);
            if (nextFocus != null && !nextFocus.equals(currentFocus)) {
                Log.d("TV_FOCUS_NAV", "Found nextFocus: " + nextFocus + ", requesting focus");
                nextFocus.requestFocus();
            } else {
                Log.d("TV_FOCUS_NAV", "No nextFocus found or same element");
            }
        } else {
            Log.d("TV_FOCUS_NAV", "No currentFocus, finding first focusable");
            View firstFocusable = getWindow().getDecorView().findViewById(android.R.id.content);
            if (firstFocusable != null) {
                firstFocusable.requestFocus();
            }
        }
    }

    /**
     * observeEpg and observeStream keep at most one observer of their own on streamState. The old
     * dataObserver is detached before a LiveStateObserver with mode 0 or 1 is attached. LiveData
     * replays its latest value to a new observer, so each swap can deliver the current state
     * again.
     */
    public final void observeEpg() {
        if (dataObserver != null) {
            viewModel.streamState.removeObserver(dataObserver);
        }
        LiveStateObserver observer = new LiveStateObserver(this, 0);
        dataObserver = observer;
        viewModel.streamState.observe(this, observer);
    }

    public final void observeStream() {
        if (dataObserver != null) {
            viewModel.streamState.removeObserver(dataObserver);
        }
        LiveStateObserver observer = new LiveStateObserver(this, 1);
        dataObserver = observer;
        viewModel.streamState.observe(this, observer);
    }

    /**
     * Stops playback before another player starts. The ExoPlayer is released and set to null, the
     * YouTube player is only paused and kept for reuse, the tagged WebView is blanked and removed,
     * and the touch overlay is hidden.
     */
    public final void stopPlayback() {
        if (exoPlayer != null) exoPlayer.release();
        exoPlayer = null;

        if (youtubePlayer != null) {
            youtubePlayer.pause();
        }

        ConstraintLayout playerContainer = findViewById(R.id.playerContainer);
        if (playerContainer != null) {
            WebView streamWebView = (WebView) playerContainer.findViewWithTag("stream_webview");
            if (streamWebView != null) {
                streamWebView.stopLoading();
                // Loading about:blank replaces the page before removal, so its media and scripts
                // do not keep running in a detached view.
                streamWebView.loadUrl("about:blank");
                streamWebView.setVisibility(View.GONE);
                playerContainer.removeView(streamWebView);
            }
        }

        youtubeTouchOverlay.setVisibility(View.GONE);
    }

    /**
     * Overwrites yt_position.dat in private storage with one line:
     * channel|video|seconds|millis|title. Pipes in the title become "-" so the split in
     * loadYoutubeVideo still finds the fields where it expects them. A null title is stored empty,
     * and write errors are only logged.
     */
    public final void savePosition(String channel, String videoId, int seconds, String title) {
        String safeTitle = (title != null) ? title.replace( "|", "-") : "";
        try {

            String content = channel + "|" + videoId + "|" + seconds + "|" +
                    System.currentTimeMillis() + "|" + safeTitle;

            try (FileOutputStream fos = openFileOutput("yt_position.dat", MODE_PRIVATE)) {
                fos.write(content.getBytes(StandardCharsets.UTF_8));
            }

            Log.d("YOUTUBE_SAVE", "Guardado en archivo: " + content);

        } catch (Exception e) {
            Log.e("YOUTUBE_SAVE", "Error guardando posición: " + e.getMessage());
        }
    }

    /**
     * Sorts the events with a TimeSource comparator built with the current epoch second. The
     * sorted copy goes to epgEvents for later use by updateEpgWithCurrentVideo, and the adapter is
     * replaced.
     */
    public final void showEpgList(List<Event> events) {
        epgRecyclerView.setVisibility(View.VISIBLE);

        View textProg = findViewById(R.id.text_programacion);
        if (textProg != null) textProg.setVisibility(View.VISIBLE);

        long nowEpoch = System.currentTimeMillis() / 1000L;

        epgEvents = CollectionsKt.sortedWith(
                events,
                ComparisonsKt.compareBy(new TimeSource(0, nowEpoch))
        );

        epgRecyclerView.setAdapter(new EpgFormatter(epgEvents));
    }

    /**
     * Hides the loader, shows the channel logo in place of video and hides the overlay. The dialog
     * is shown only while the activity is alive, because showing one on a finishing or destroyed
     * activity fails with a bad window token.
     */
    public final void showStreamError() {
        playerLoader.setVisibility(View.GONE);

        playerChannelLogo.setVisibility(View.VISIBLE);

        youtubeTouchOverlay.setVisibility(View.GONE);
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.stream_unavailable_reasons);
        builder.setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Every player branch shows the loader before it starts. Only the YouTube, WebView and error
     * paths, and whatever the listeners call, hide it again.
     */
    public final void setLoaderVisible(boolean visible) {
        playerLoader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ====== EPG WITH YOUTUBE ======

    public final void fetchYoutubeVideos(ChannelModel channel) {
        // The first option whose format is "youtube" supplies the URL. ChannelLoader then runs on
        // a new thread with its own OkHttpClient. Without such an option, or with a null URL, it
        // falls back to showGuideOrHideEpg.
        StreamOption youtubeOption = null;
        for (StreamOption o : channel.getOptions()) {
            String fmt = o.getFormat() != null ? o.getFormat().toLowerCase(Locale.ROOT) : "";
            if (fmt.equals("youtube")) {
                youtubeOption = o;
                break;
            }
        }

        String urlStr = youtubeOption == null ? null : youtubeOption.getUrl();
        if (urlStr == null) {
            showGuideOrHideEpg(channel);
            return;
        }

        OkHttpClient client = new OkHttpClient();
        new Thread(new ChannelLoader(this, urlStr, client, channel)).start();
    }

    /**
     * Puts the playing video at the top of the guide as a one-hour event starting now. Example:
     * now 5000 gives an event from 5000 to 8600. liveEvents follows if it is non-empty, otherwise
     * epgEvents. Only the adapter gets the combined list and epgEvents is not changed, so repeated
     * calls do not stack old current-video rows.
     */
    public final void updateEpgWithCurrentVideo(String title, String description) {
        long nowEpoch = System.currentTimeMillis() / 1000L;
        boolean isLive = (liveVideoId != null);
        String category = isLive ? "YouTubeLive" : "YouTube";

        // Para directos la descripción va vacía
        Event currentEvent = new Event(
                nowEpoch,
                nowEpoch + 3600,
                title,
                isLive ? "" : description,
                category,
                channel.getLogo(),
                null
        );

        // 🔥 Usar liveEvents si existen, sino epgEvents
        List<Event> baseEvents = !liveEvents.isEmpty() ? liveEvents : epgEvents;

        // 🔥 Añadir el nuevo evento AL PRINCIPIO
        ArrayList<Event> combined = CollectionsKt.arrayListOf(currentEvent);
        combined.addAll(baseEvents);

        epgRecyclerView.setAdapter(new EpgFormatter(combined));

        Log.d("EPG_UPDATE", "EPG actualizado con video actual: " + title + " (basado en " + baseEvents.size() + " eventos)");
    }

    /**
     * This runs only for changes the manifest declares the activity handles itself. In that case
     * the activity is not re-created, and copying into the static fields keeps them current for a
     * later onCreate.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("YOUTUBE_CONFIG", "Rotación detectada: " + newConfig.orientation);

        // 🔥 Capturar estado ACTUAL del vídeo
        if (currentChannelName != null && currentVideoId != null) {
            ChannelDetailActivity.savedChannelName = currentChannelName;
            ChannelDetailActivity.savedVideoId = currentVideoId;
            ChannelDetailActivity.savedVideoTitle = currentVideoTitle;
            ChannelDetailActivity.savedSeconds = currentSeconds;
            Log.d("YOUTUBE_CONFIG", "Estado guardado: video=" + currentVideoId + ", segundo=" + currentSeconds);
        }

        Log.d("YOUTUBE_CONFIG", "YouTubePlayer mantiene estado, layout se adapta automáticamente");
    }

    /**
     * Builds the screen in this order: orientation and secure flag, the banner, the toolbar and TV
     * focus links, view lookups, YouTube view setup, the channel from the intent, the view model,
     * restoring the static state, logo, last-channel preferences, analytics, the guide choice, and
     * the first playback. If the intent has no channel, the activity finishes before the view
     * model is touched.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        PackageManager pm = getPackageManager();
        // TV devices are locked to landscape, screens of size class LARGE or XLARGE rotate freely,
        // and smaller screens are locked to portrait.
        boolean isTv = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        int screenLayout = getResources().getConfiguration().screenLayout;

        if (isTv) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.d("DEVICE_TYPE", "TV detectado: LANDSCAPE forzado");
        } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            Log.d("DEVICE_TYPE", "Tablet detectado: orientación libre");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.d("DEVICE_TYPE", "Móvil detectado: PORTRAIT forzado");
        }

        Log.d("YOUTUBE_STATE", "onCreate: esperando validación de canal para restaurar estado");

        // FLAG_SECURE keeps the window out of screenshots, screen recording and non-secure
        // displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        // The banner WebView is loaded only on non-TV devices. On TV it keeps the visibility set
        // in the layout.
        if (!isTv) {
            WebView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.getSettings().setJavaScriptEnabled(true);
                adView.getSettings().setDomStorageEnabled(true);
                adView.getSettings().setAllowContentAccess(true);
                adView.setBackgroundColor(Color.TRANSPARENT);
                adView.loadDataWithBaseURL(
                        "https://supportiveinvoicevarnish.com",
                        "<html>\n" +
                                "<head>\n" +
                                "<style>*{margin:0;padding:0;}body{background:transparent;display:flex;justify-content:center;align-items:center;width:100%;height:50px;}</style>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "<script>atOptions={'key':'YOUR_AD_KEY','format':'iframe','height':50,'width':320,'params':{}}</script>\n" +
                                "<script src=\"https://supportiveinvoicevarnish.com/YOUR_AD_KEY/invoke.js\"></script>\n" +
                                "</body>\n" +
                                "</html>",
                        "text/html", "UTF-8", null
                );
                adView.setVisibility(View.VISIBLE);
            }
        }

        heartExplosionView = findViewById(R.id.heartExplosionView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The action bar's title is emptied. The channel name goes into the toolbar's own TextView
        // further down.
        ActionBar titleBar = getSupportActionBar();
        if (titleBar != null) {
            titleBar.setTitle("");
        }

        boolean isTvDevice = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

        if (isTvDevice) {
            ImageButton hamburgerBtn = findViewById(R.id.btn_tv_hamburger);
            if (hamburgerBtn != null) {
                hamburgerBtn.setVisibility(View.VISIBLE);
                hamburgerBtn.setFocusable(true);
                hamburgerBtn.setFocusableInTouchMode(true);
                // On TV the hamburger button takes the initial focus, and the player container and
                // the guide list both send D-pad up to it.
                hamburgerBtn.requestFocus();

                hamburgerBtn.setOnClickListener(new OptionClickListener(this, 0));
            }

            ViewGroup playerContainer = findViewById(R.id.playerContainer);
            if (playerContainer != null) {
                playerContainer.setNextFocusUpId(R.id.btn_tv_hamburger);
            }

            View epgContainer = findViewById(R.id.epg_recycler_view);
            if (epgContainer != null) {
                epgContainer.setNextFocusUpId(R.id.btn_tv_hamburger);
            }
        }

        ImageView toolbarChannelLogo = toolbar.findViewById(R.id.toolbarChannelLogo);
        TextView toolbarChannelName = toolbar.findViewById(R.id.toolbarChannelName);

        LinearLayout logoContainer = toolbar.findViewById(R.id.toolbarLogoContainer);
        if (logoContainer != null) {
            logoContainer.setOnFocusChangeListener(new FocusLogger(0));
        }

        epgRecyclerView = findViewById(R.id.epg_recycler_view);
        // A view missing from the layout is replaced by one created in code and never attached, so
        // later calls on these fields do not fail on null.
        if (epgRecyclerView == null) {
            epgRecyclerView = new RecyclerView(this, null);
        }
        epgRecyclerView.setOnFocusChangeListener(new FocusLogger(1));

        embeddedPlayerView = findViewById(R.id.embeddedPlayerView);
        if (embeddedPlayerView == null) {
            Log.e("ChannelDetail", "embeddedPlayerView no encontrado");
            embeddedPlayerView = new PlayerView(this, null);
        }

        embeddedYoutubePlayerView = findViewById(R.id.embeddedYoutubePlayerView);
        if (embeddedYoutubePlayerView == null) {
            Log.e("ChannelDetail", "embeddedYoutubePlayerView no encontrado");
            embeddedYoutubePlayerView = new YouTubePlayerView(this, null, 0);
        }

        playerLoader = findViewById(R.id.playerLoader);
        if (playerLoader == null) playerLoader = new View(this);

        playerChannelLogo = findViewById(R.id.playerChannelLogo);
        if (playerChannelLogo == null) playerChannelLogo = new ImageView(this);

        youtubeTouchOverlay = findViewById(R.id.youtubeTouchOverlay);
        if (youtubeTouchOverlay == null) youtubeTouchOverlay = new View(this);

        // Automatic initialization is turned off so that the initialize call below can pass custom
        // IFramePlayerOptions. Registering the view as a lifecycle observer lets it follow the
        // activity's lifecycle.
        embeddedYoutubePlayerView.setEnableAutomaticInitialization(false);

        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(embeddedYoutubePlayerView);

        IFramePlayerOptions.Builder vars = new IFramePlayerOptions.Builder();

        // controls(0) hides the IFrame player's own controls. Touches are handled by the overlay
        // instead.
        vars.controls(0);

        IFramePlayerOptions playerOptions = vars.build();

        embeddedYoutubePlayerView.initialize(new YoutubeInitListener(this, 2), playerOptions);

        // One OptionClickListener in mode 1 is shared by both player views, the overlay and the
        // fullscreen button.
        OptionClickListener togglePlayListener = new OptionClickListener(this, 1);
        embeddedPlayerView.setOnClickListener(togglePlayListener);
        embeddedYoutubePlayerView.setOnClickListener(togglePlayListener);

        ImageButton btnFullscreen = findViewById(R.id.btnFullscreen);

        youtubeTouchOverlay.setOnTouchListener(new TouchListener(0, btnFullscreen));

        youtubeTouchOverlay.setOnClickListener(togglePlayListener);

        ImageButton fullscreenButton = findViewById(R.id.btnFullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(togglePlayListener);
        }

        // The typed getSerializableExtra exists from API 33. Older versions use the untyped call
        // with an instanceof check, so a value of the wrong type leaves channel null.
        if (Build.VERSION.SDK_INT >= 33) {
            channel = getIntent().getSerializableExtra("CHANNEL_DATA", ChannelModel.class);
        } else {
            Serializable serializable = getIntent().getSerializableExtra("CHANNEL_DATA");
            channel = serializable instanceof ChannelModel ? (ChannelModel) serializable : null;
        }

        if (channel == null) {
            finish();
            return;
        }

        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory viewModelFactory = getDefaultViewModelProviderFactory();
        CreationExtras creationExtras = getDefaultViewModelCreationExtras();
        viewModel = (ChannelStreamViewModel) new ViewModelProvider(store, viewModelFactory, creationExtras)
                .get(ChannelStreamViewModel.class);

        // The static state belongs to whichever channel was shown last, so it is reused only for
        // the same channel name. Otherwise every YouTube field is reset, so another channel's
        // video cannot be resumed here.
        String savedName = ChannelDetailActivity.savedChannelName;
        boolean isSameChannel = savedName != null && savedName.equals(channel.getName());

        if (isSameChannel && ChannelDetailActivity.savedVideoId != null) {
            // Rotación del MISMO canal: restaurar estado
            currentChannelName = ChannelDetailActivity.savedChannelName;
            currentVideoId = ChannelDetailActivity.savedVideoId;
            currentVideoTitle = ChannelDetailActivity.savedVideoTitle;
            currentSeconds = ChannelDetailActivity.savedSeconds;

            Log.d("YOUTUBE_STATE", "Rotación del MISMO canal: video=" + currentVideoId + ", segundo=" + currentSeconds);
        } else {
            // Canal DIFERENTE o nueva apertura: resetear todo
            currentChannelName = null;
            currentVideoId = null;
            currentVideoTitle = null;
            currentSeconds = 0;
            liveVideoId = null;

            Log.d("YOUTUBE_STATE", "Nuevo canal detectado: resetearemos estado");
        }

        // --- Nombre en la barra ---
        if (toolbarChannelName != null) {
            toolbarChannelName.setText(channel.getName());
        }

        if (channel.getLogo() != null && !channel.getLogo().isEmpty()) {
            RequestManager requestManager = Glide.with(this);
            RequestBuilder request = requestManager.load(channel.getLogo());
            if (toolbarChannelLogo == null) {
                return;
            }
            request.into(toolbarChannelLogo);
        }


        // Stores this channel's name and logo as the last one opened, in the same preferences file
        // that holds the favourites set.
        getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE)
                .edit()
                .putString(getString(R.string.last_channel_name_key), channel.getName())
                .putString(getString(R.string.last_channel_logo_key),
                        channel.getLogo() != null ? channel.getLogo() : "")
                .apply();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ChannelDetailActivity.this);

        String sanitizedName = ChannelHolder.buildEventName("viendo_detalles_", channel.getName());
        Bundle params = new Bundle();
        params.putString("canal", channel.getName());
        analytics.logEvent(sanitizedName, params);

        // Favourite state is read once here. onCreateOptionsMenu later uses it to pick the heart
        // icon.
        isFavorite = getFavoriteChannels().contains(channel.getName());

        toolbar.setNavigationOnClickListener(new OptionClickListener(this, 2));

        // --- Cargar logo con Glide ---
        Glide.with(this).load(channel.getLogo()).into(playerChannelLogo);

        // --- Decidir qué mostrar en el EPG ---
        List<StreamOption> channelOptions = channel.getOptions();
        int capacity = CollectionsKt.collectionSizeOrDefault(channelOptions, 10);
        ArrayList<String> formats = new ArrayList<>(capacity);
        for (StreamOption option : channelOptions) {
            String format = option.getFormat();
            formats.add(format != null ? format.toLowerCase(Locale.ROOT) : "");
        }

        // The guide is chosen from the lower-cased formats present. A channel with stream but no
        // HLS and no youtube hides every guide view. A channel with youtube but no HLS lists
        // YouTube videos. Every other channel goes through loadEpg. Example: formats {youtube,
        // hls} take the loadEpg path.
        Set<String> formatSet = CollectionsKt.toSet(formats);
        boolean hasHls = formatSet.contains("m3u8") || formatSet.contains("hls");
        boolean hasYoutube = formatSet.contains("youtube");
        boolean hasStream = formatSet.contains("stream");

        if (hasStream && !hasHls && !hasYoutube) {
            epgRecyclerView.setVisibility(View.GONE);
            View loadingView = findViewById(R.id.loading_epg_container);
            if (loadingView != null) loadingView.setVisibility(View.GONE);

            View textProg = findViewById(R.id.text_programacion);
            if (textProg != null) textProg.setVisibility(View.GONE);

        } else if (!hasHls && hasYoutube) {
            epgRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            LinearLayout linearLayout = findViewById(R.id.text_programacion);
            if (linearLayout != null) linearLayout.setVisibility(View.VISIBLE);

            View textProg = linearLayout != null ? linearLayout.getChildAt(0) : null;
            TextView categoryView = textProg instanceof TextView ? (TextView) textProg : null;
            if (categoryView != null) {
                categoryView.setText(getString(R.string.channel_web_prog));
            }

            fetchYoutubeVideos(channel);

        } else {
            epgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            loadEpg(channel);
        }

        // The options are sorted before the first one is played. The same sorted list backs the
        // emissions dialog and the expiry check in onResume.
        streamOptions = CollectionsKt.sortedWith(channel.getOptions(), new SortComparator(5));
        if (!streamOptions.isEmpty()) {

            // A YouTube video restored from the static fields for this channel skips the automatic
            // first play.
            if (currentVideoId == null) {
                playOption(streamOptions.get(0));
            } else {
                Log.d("YOUTUBE_ROTATION", "Saltando initPlayer: ya hay data del Bundle");
            }

        } else if (channel.getOptions().isEmpty()) {
            setLoaderVisible(true);

            // With no options, the stream is fetched by channel name. The fetch starts only while
            // streamState holds LoadingEvent.INSTANCE, so a view model that already carries
            // another value is not asked again.
            if (channel.getOptions().isEmpty() && channel.getName().length() > 0) {
                // Valor actual del LiveData (NOT_SET equivale a sin valor)
                Object currentState = viewModel.streamState.getValue();
                if (Intrinsics.areEqual(currentState,
                        LoadingEvent.INSTANCE)) {
                    viewModel.fetchStream(channel.getName(),
                            channel.getWeb() != null ? channel.getWeb() : "");
                }
            }

            // FocusedHolder stays attached for the rest of the activity's life. It is never stored
            // in dataObserver, so observeEpg and observeStream never detach it.
            viewModel.streamState.observe(this, new FocusedHolder(1, this));


        } else {
            showStreamError();
        }
    }


//===== Menu related Methods==============//

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Menu items reflect state from onCreate: the heart icon follows isFavorite, catch-up
        // appears only when the channel has catchup data, and emissions appears only with more
        // than one sorted option.
        getMenuInflater().inflate(R.menu.channel_detail_menu, menu);

        MenuItem fav = menu != null ? menu.findItem(R.id.action_favorite) : null;
        if (fav != null) fav.setIcon(isFavorite ? R.drawable.baseline_favorite_24
                : R.drawable.baseline_favorite_border_24);

        if (menu != null) {
            MenuItem catchup = menu.findItem(R.id.action_catchup);
            if (catchup != null) catchup.setVisible(channel.getCatchup() != null);
        }

        emissionsMenuItem = menu != null ? menu.findItem(R.id.action_emissions) : null;
        if (emissionsMenuItem != null) emissionsMenuItem.setVisible(streamOptions.size() > 1);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handles three items: the emissions picker, catch-up (CatchupActivity with the whole
        // channel) and the favourite toggle. Any other item goes to the superclass, which covers
        // the standard home handling.
        int id = item.getItemId();

        if (id == R.id.action_emissions) {


            // The picker is built in code: a header between two faint lines, then one row per
            // sorted option, with a separator after every row except the last.
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundColor(mainLayout.getResources().getColor(R.color.background, null));

            View topLine = new View(this);
            topLine.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            topLine.setBackgroundColor(0x33FFFFFF);
            mainLayout.addView(topLine);

            LinearLayout titleContainer = new LinearLayout(this);
            titleContainer.setOrientation(LinearLayout.VERTICAL);
            titleContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleContainer.setPadding(62, 52, 62, 52);

            TextView titleView = new TextView(this);
            titleView.setText(getString(R.string.channel_emissions));
            titleView.setTextSize(19);
            titleView.setTextColor(titleView.getResources().getColor(android.R.color.white, null));

            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleContainer.addView(titleView);

            mainLayout.addView(titleContainer);

            View bottomLine = new View(this);
            bottomLine.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            bottomLine.setBackgroundColor(0x33FFFFFF);
            mainLayout.addView(bottomLine);

            AlertDialog dialog = new AlertDialog.Builder(this).setView(mainLayout).create();

            // index is the option's position in streamOptions. It decides the check mark and is
            // passed to the row's click listener.
            int index = 0;
            for (Object o : streamOptions) {
                int nextIndex = index + 1;

                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                StreamOption option = (StreamOption) o;

                List<StreamOption> allOptions = streamOptions;

                Integer iconRes = R.drawable.ic_play_circle;
                String url = option.getUrl() != null ? option.getUrl() : "";
                String fmt = option.getFormat() != null ? option.getFormat().toLowerCase(Locale.ROOT) : "";
                Pair labelIcon;
                String streamLabel;

                // Label and icon come from the first rule that matches. YouTube, Twitch,
                // Dailymotion, Vimeo and Facebook are recognised by URL, then stream, DASH and HLS
                // by format or extension, and anything else gets a numbered emission label.
                if (fmt.equals("youtube") || StringsKt.contains(url, "youtube.com", false) || StringsKt.contains(url, "youtu.be", false)) {
                    labelIcon = new Pair("YouTube", (Integer) R.drawable.ic_youtube);
                } else if (StringsKt.contains(url, "twitch.tv", false)) {
                    labelIcon = new Pair("Twitch", (Integer) R.drawable.ic_twitch);
                } else if (StringsKt.contains(url, "dailymotion.com", false)) {
                    labelIcon = new Pair("Dailymotion", iconRes);
                } else if (StringsKt.contains(url, "vimeo.com", false)) {
                    labelIcon = new Pair("Vimeo", iconRes);
                } else if (StringsKt.contains(url, "facebook.com", false)) {
                    labelIcon = new Pair("Facebook", (Integer) R.drawable.ic_facebook);
                } else if (StringsKt.contains(url, "twitch", false) || fmt.equals("stream")) {
                    streamLabel = getString(R.string.stream_label);
                    labelIcon = new Pair(streamLabel, iconRes);
                } else if (fmt.equals("dash") || StringsKt.contains(url, ".mpd", false)) {
                    streamLabel = getString(R.string.dash_label);
                    labelIcon = new Pair(streamLabel, iconRes);
                } else if (fmt.equals("hls") || fmt.equals("m3u8") || StringsKt.contains(url, ".m3u8", false)) {
                    // Número de emisión HLS contando las opciones HLS hasta esta
                    List<StreamOption> previousOptions = CollectionsKt.take(allOptions, allOptions.indexOf(option) + 1);
                    int hlsCount = 0;

                    if (!previousOptions.isEmpty()) {
                        for (StreamOption stopt : previousOptions) {
                            // An option counts as HLS when its format is hls or m3u8, or its URL
                            // contains ".m3u8".
                            String stoptFmt = stopt.getFormat() != null ? stopt.getFormat().toLowerCase(Locale.ROOT) : null;
                            if (!Intrinsics.areEqual(stoptFmt, "hls")) {
                                String stoptFmt2 = stopt.getFormat() != null ? stopt.getFormat().toLowerCase(Locale.ROOT) : null;
                                if (!Intrinsics.areEqual(stoptFmt2, "m3u8")) {
                                    String stoptUrl = stopt.getUrl();

                                    if (stoptUrl == null || !StringsKt.contains(stoptUrl, ".m3u8", false)) {
                                        continue;
                                    }
                                }
                            }

                            ++hlsCount;

                            if (hlsCount < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }

                    streamLabel = getString(R.string.emission_label) + " " + hlsCount;
                    labelIcon = new Pair(streamLabel, iconRes);
                } else {
                    // This fallback numbers by overall position. Example: with [youtube, other],
                    // the second row reads as emission 2.
                    streamLabel = getString(R.string.emission_label) + " " + (streamOptions.indexOf(option) + 1);
                    labelIcon = new Pair(streamLabel, iconRes);
                }

                String streamLabelStr = (String) labelIcon.getFirst();
                int streamIcon = ((Number) labelIcon.getSecond()).intValue();

                // The geo line appears when either geo field is non-empty, and its text prefers
                // geo2 over geo.
                boolean showGeo = !(option.getGeo2() == null || option.getGeo2().isEmpty()) ||
                        !(option.getGeo() == null || option.getGeo().isEmpty());

                String geoText = option.getGeo2() != null ? option.getGeo2() : option.getGeo();
                boolean isActive = index == selectedOptionIndex;

                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setClickable(true);
                row.setFocusable(true);
                row.setPadding(62, 42, 62, 42);
                row.setEnabled(true);
                row.setBackgroundResource(R.drawable.dialog_item_focus_selector);

                ImageView icon = new ImageView(this);
                icon.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
                icon.setImageResource(streamIcon);
                icon.setImageTintList(
                        ColorStateList.valueOf(
                                icon.getResources().getColor(android.R.color.white, null)
                        )
                );
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                LinearLayout textContainer = new LinearLayout(this);
                textContainer.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                textContainerParams.setMarginStart(19);
                textContainer.setLayoutParams(textContainerParams);

                TextView nameText = new TextView(this);
                nameText.setText(streamLabelStr);
                nameText.setTextSize(18);
                nameText.setTextColor(nameText.getResources().getColor(android.R.color.white, null));
                textContainer.addView(nameText);

                if (option.getRes() != null && !option.getRes().isEmpty()) {
                    // Contenedor para la información de resolución
                    LinearLayout resContainer = new LinearLayout(this);
                    resContainer.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams resContainerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    resContainerParams.topMargin = 6;
                    resContainer.setLayoutParams(resContainerParams);

                    // TextView para la información de resolución
                    TextView resText = new TextView(this);
                    resText.setText(option.getRes());
                    resText.setTextSize(11);
                    // 🔥 Blanco con transparencia (alfa CC)
                    resText.setTextColor(0xCCFFFFFF);
                    resText.setPadding(0, 2, 0, 2);
                    resText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

                    resContainer.addView(resText);
                    textContainer.addView(resContainer);
                }

                if (showGeo) {
                    // 🔥 TextView para la geolocalización
                    TextView geoText2 = new TextView(this);
                    geoText2.setText("🌍 " + geoText);
                    geoText2.setTextSize(10);
                    // 🔥 Color de texto gris claro opaco
                    geoText2.setTextColor(0xFFBBBBBB);
                    geoText2.setPadding(6, 2, 6, 2);
                    geoText2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

                    LinearLayout.LayoutParams geoParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    geoParams.topMargin = 4;
                    geoText2.setLayoutParams(geoParams);

                    textContainer.addView(geoText2);
                }
                ImageView checkIcon = new ImageView(this);
                LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(62, 62);
                checkParams.setMarginEnd(8);
                checkIcon.setLayoutParams(checkParams);
                checkIcon.setImageResource(R.drawable.ic_check);
                checkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                checkIcon.setVisibility(isActive ? View.VISIBLE : View.GONE);

                row.addView(icon);
                row.addView(textContainer);
                row.addView(checkIcon);

                // The listener receives the row's index, the option and the dialog.
                row.setOnClickListener(new EmissionOptionClickListener(this, index, option, dialog));

                mainLayout.addView(row);

                if (index < streamOptions.size() - 1) {
                    View separator = new View(this);
                    LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    sepParams.setMarginStart(0);
                    sepParams.setMarginEnd(0);
                    sepParams.topMargin = 2;
                    sepParams.bottomMargin = 2;
                    separator.setLayoutParams(sepParams);
                    separator.setBackgroundColor(0x33FFFFFF);
                    mainLayout.addView(separator);
                }

                index = nextIndex;
            }

            Window window = dialog.getWindow();
            if (window != null) {
                // The window background and dim are set before show, so the dialog is styled from
                // its first frame.
                window.setBackgroundDrawableResource(R.drawable.shape_dialog_inset);
                window.setDimAmount(0.6f);
            }

            dialog.show();
            return true;
        }

        if (id == R.id.action_catchup) {
            Intent intent = new Intent(this, CatchupActivity.class);
            intent.putExtra("CHANNEL_DATA", channel);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_favorite) {

            if (isFavorite) {


                SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
                Set<String> favorites = getFavoriteChannels();
                // The set from getStringSet must not be modified in place, so a copy is edited and
                // saved. Order follows the copy's iteration, with a new name appended at the end.
                Set<String> newFavorites = new LinkedHashSet<>(favorites);
                newFavorites.remove(channel.getName());
                prefs.edit().putStringSet(getString(R.string.favorite_channels_key), newFavorites).apply();
                item.setIcon(R.drawable.baseline_favorite_border_24);
                Toast.makeText(this, getString(R.string.detail_favorite_removed, channel.getName()), Toast.LENGTH_SHORT).show();
                isFavorite = false;
            } else {


                SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
                Set<String> favorites = getFavoriteChannels();
                Set<String> newFavorites = new LinkedHashSet<>(favorites);
                newFavorites.add(channel.getName());
                prefs.edit().putStringSet(getString(R.string.favorite_channels_key), newFavorites).apply();
                item.setIcon(R.drawable.baseline_favorite_24);
                Toast.makeText(this, getString(R.string.detail_favorite_added, channel.getName()), Toast.LENGTH_SHORT).show();


                // The burst starts 75 px left of the toolbar's right edge, level with its vertical
                // centre. Example: right 1080, top 0 and bottom 168 give the origin (1005, 84).
                // Without a toolbar, the view's width and a y of 0 are used.
                Toolbar toolbar = findViewById(R.id.toolbar);
                int right = toolbar != null ? toolbar.getRight() : heartExplosionView.getWidth();
                float originX = right - 75f;
                float originY = ((toolbar != null ? toolbar.getTop() : 0) + (toolbar != null ? toolbar.getBottom() : 0)) / 2f;

                HeartExplosionView view = heartExplosionView;
                float cx = originX;
                float cy = originY;

                ArrayList particles = view.particles;
                // Clearing first means repeated taps replace the burst instead of piling particles
                // up.
                particles.clear();

                // Fourteen particles are spaced evenly round a circle, about 0.449 rad apart, each
                // with a random tilt. Speed is in [2, 7), size in [8, 26), colour comes from the
                // view's palette, spin is in [-1.5, 1.5) and the last value is in [0, 360).
                for (int i = 0; i < 14; ++i) {
                    double baseAngle = i / 14.0f * 2.0f * Math.PI;

                    Random floatRandom = Random.Default;
                    java.util.Random doubleRandom = ThreadLocalRandom.current();

                    // Desviación aleatoria del ángulo en [-0.4, 0.4)
                    double angleOffset;
                    if (Double.isInfinite(0.8) && Math.abs(-0.4) <= Double.MAX_VALUE && Math.abs(0.4) <= Double.MAX_VALUE) {
                        double half = doubleRandom.nextDouble() * 0.4;
                        angleOffset = -0.4 + half + half;
                    } else {
                        angleOffset = doubleRandom.nextDouble() * 0.8 + -0.4;
                    }

                    // The clamp keeps the offset strictly below 0.4, so the range stays half-open
                    // even if floating-point rounding reaches the top.
                    if (angleOffset >= 0.4) {
                        angleOffset = Math.nextAfter(0.4, Double.NEGATIVE_INFINITY);
                    }

                    double angle = angleOffset + baseAngle;

                    float speed = floatRandom.nextFloat() * 5.0f + 2.0f;
                    float vx = (float) (Math.cos(angle) * speed);
                    float vy = (float) (Math.sin(angle) * speed);
                    float size = floatRandom.nextFloat() * 18.0f + 8.0f;
                    int[] colors = view.colors;
                    int color = colors[doubleRandom.nextInt(colors.length)];
                    float rotSpeed = 3.0f * (floatRandom.nextFloat() - 0.5f);
                    float startAlpha = floatRandom.nextFloat() * 360f;

                    particles.add(new Particle(cx, cy, vx, vy, size, color, rotSpeed, startAlpha));
                }

                // The flag, visibility and invalidate together make the view draw the new
                // particles.
                view.active = true;
                view.setVisibility(View.VISIBLE);
                view.invalidate();

                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ChannelDetailActivity.this);

                String sanitizedName = ChannelHolder.buildEventName("a_favoritos_",
                        channel.getName());

                Bundle params = new Bundle();
                params.putString("canal", channel.getName());
                analytics.logEvent(sanitizedName, params);


                isFavorite = true;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Pauses whichever player is active. When a YouTube video is known, its state is saved
        // twice: in the static fields for a re-created activity and in yt_position.dat for a later
        // visit.
        super.onPause();

        // EXO
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        // Searching from the decor view finds the WebView wherever it sits. WebView.onPause
        // suspends the page while the activity is hidden.
        WebView streamWebView = (WebView) getWindow().getDecorView().findViewWithTag("stream_webview");
        if (streamWebView != null) streamWebView.onPause();

        if (currentChannelName != null && currentVideoId != null) {
            ChannelDetailActivity.savedChannelName = currentChannelName;
            ChannelDetailActivity.savedVideoId = currentVideoId;
            ChannelDetailActivity.savedVideoTitle = currentVideoTitle;
            ChannelDetailActivity.savedSeconds = currentSeconds;

            Log.d("YOUTUBE_PAUSE", "Guardado: video=" + currentVideoId + ", segundo=" + currentSeconds + " (companion+archivo)");

            savePosition(currentChannelName, currentVideoId, currentSeconds, currentVideoTitle);
        }

    }

    @Override
    public final void onDestroy() {
        // Only the ExoPlayer is released here. The YouTube view follows the lifecycle it was
        // registered with in onCreate.
        super.onDestroy();
        if (exoPlayer != null) exoPlayer.release();
        exoPlayer = null;

    }

    @Override
    public final void onResume() {
        // Checks the first sorted option's URL. If it is null or about to expire, streamState is
        // reset to loading and a new URL is requested, using the dedicated fetch when an option
        // has that special format. Otherwise ExoPlayer resumes at its default position.
        super.onResume();

        StreamOption currentStream = (StreamOption) CollectionsKt.firstOrNull(streamOptions);
        String streamUrl = currentStream != null ? currentStream.getUrl() : null;

        // A URL without an exp parameter always passes isUrlValid, so only a null URL or a URL
        // close to its exp triggers a refetch.
        if (!streamOptions.isEmpty() && !isUrlValid(streamUrl)) {
            // La URL actual ha caducado: pedir una nueva
            viewModel.streamState.setValue(LoadingEvent.INSTANCE);
            observeStream();

            StreamOption dmaxOption = null;
            for (StreamOption s : channel.getOptions()) {
                String fmt = s.getFormat() != null ? s.getFormat().toLowerCase(Locale.ROOT) : null;
                if (Intrinsics.areEqual(fmt, "dmax")) {
                    dmaxOption = s;
                    break;
                }
            }

            if (dmaxOption != null) {
                viewModel.fetchDmaxStream(channel.getName(), dmaxOption.getUrl() != null ? dmaxOption.getUrl() : "1");
            } else {
                viewModel.fetchStream(channel.getName(), channel.getWeb() != null ? channel.getWeb() : "");
            }

        } else {
            // 🔥 TIENE URL VÁLIDA: reanudar EXO
            if (exoPlayer != null) {
                // Seeking to the unset time jumps to the item's default position, which is the live
                // edge for a live stream, not the point where playback paused.
                exoPlayer.seekTo(exoPlayer.getCurrentMediaItemIndex(), C.TIME_UNSET);
            }
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
        }

        WebView streamWebView = (WebView) getWindow().getDecorView().findViewWithTag("stream_webview");
        if (streamWebView != null) streamWebView.onResume();

        // 🔥 RESTAURAR YOUTUBE (tenga o no URL válida)
        if (youtubePlayer != null && currentVideoId != null) {
            Log.d("YOUTUBE_RESUME", "onResume: reanudando vídeo=" + currentVideoId + ", segundo=" + currentSeconds);
            YouTubePlayer player = youtubePlayer;
            if (player != null) {
                player.play();
            }
        }
    }

    @Override
    public final void onStart() {
        // Registering here and unregistering in onStop keeps the shared receiver active only while
        // the activity is visible. Unregistering a receiver that is not registered would throw.
        super.onStart();
        // Escucha los cambios de conectividad mientras la pantalla está visible
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(PermissionHelper.connectivityReceiver, filter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        unregisterReceiver(PermissionHelper.connectivityReceiver);
    }

    public final void loadEpg(ChannelModel channel) {
        // Events the view model already holds survive re-creation and are shown without a fetch.
        // Otherwise the loading view is shown, the heading is hidden, and an asynchronous EPG
        // request is enqueued with an EpgCallback that receives the activity and the channel.
        List cachedEpg = viewModel.cachedEpgEvents;
        if (cachedEpg != null) {
            // 🔥 Usa eventos cacheados
            showEpgList(cachedEpg);
            return;
        }

        View loadingEpg = findViewById(R.id.loading_epg_container);
        if (loadingEpg != null) loadingEpg.setVisibility(View.VISIBLE);
        View textProg = findViewById(R.id.text_programacion);
        if (textProg != null) textProg.setVisibility(View.GONE);

        String url = getString(R.string.url_epg_json);
        ApiClient.getService().getEPG(url)
                .enqueue(new EpgCallback(this, channel, 16, false));
    }

    /**
     * Returns the stored favourites set, or an empty set when none is saved. Callers copy it
     * before making changes.
     */
    public final Set<String> getFavoriteChannels() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
        String key = getString(R.string.favorite_channels_key);
        Set emptySet = SetsKt.emptySet();
        Set<String> stringSet = sharedPreferences.getStringSet(key, emptySet);
        if (stringSet == null) {
            return emptySet;
        }
        return stringSet;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("TV_KEYDOWN", "Key pressed: keyCode=" + keyCode + " " + KeyEvent.keyCodeToString(keyCode));

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d("TV_KEYDOWN", "DPAD_UP pressed");
                moveFocus(View.FOCUS_UP);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d("TV_KEYDOWN", "DPAD_DOWN pressed");
                moveFocus(View.FOCUS_DOWN);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d("TV_KEYDOWN", "DPAD_LEFT pressed");
                moveFocus(View.FOCUS_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d("TV_KEYDOWN", "DPAD_RIGHT pressed");
                moveFocus(View.FOCUS_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("TV_KEYDOWN", "DPAD_CENTER (OK) pressed");
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
