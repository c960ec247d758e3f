/*
 * Resolves live stream addresses for the channel page on one background thread and reports each
 * outcome to streamState on the main thread. Every fetch method queues its work on the
 * single-thread executor, so fetches run one after another in the order they were asked for.
 * saveStream first writes a successful resolution into stream_cache.json under the channel's name,
 * with the expiry read from the address. Only then is it announced as VodUrlReady carrying that
 * name, so the entry is in the file by the time the event arrives. fetchStream reads the same file
 * to skip a resolution while a cached address is still valid, and failures become Error events
 * with a short message.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;

/**
 * The channel page's stream fetches. streamState holds LoadingEvent while a fetch runs, then a
 * ChannelStreamEvent: VodUrlReady once the channel's stream is in the stream cache file
 * (stream_cache.json, read by ChannelDetailActivity.loadCachedStreamOptions), or Error.
 * cachedEpgEvents keeps the channel's guide across recreations.
 */
public final class ChannelStreamViewModel extends AndroidViewModel {
    /**
     * Application context: the cache file lives in its files directory.
     */
    public final Context appContext;
    /**
     * Name of the cache file in the app's files directory. It holds one JSON object keyed by
     * channel name, each entry having url and exp (epoch seconds, 0 when the address carries
     * none).
     */
    public final String tokenCacheFile = "stream_cache.json";
    public final MutableLiveData<Object> streamState = new MutableLiveData<>(LoadingEvent.INSTANCE);
    public List<Event> cachedEpgEvents;
    /**
     * Single worker: a new fetch waits behind the running one. onCleared's shutdownNow interrupts
     * the running task and drops the queued ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ChannelStreamViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this the idle worker thread of the executor would be kept after the model is
        // gone.
        executor.shutdownNow();
    }

    /** A DMAX channel: its HLS URL from the playback service, kept in the stream cache. */
    public final void fetchDmaxStream(String channelName, String channelId) {
        executor.execute(() -> {
            // Blocks this worker thread for the token and playback requests; null stands for every
            // failure.
            String url = resolveDmaxUrl(channelId);
            if (url == null) {
                post(new ChannelStreamEvent.Error("DMAX sin URL"));
            } else {
                saveStream(channelName, url);
                post(new ChannelStreamEvent.VodUrlReady(channelName));
            }
        });
    }

    /** A stream whose address expires: a cached one with more than five minutes left is reused, else the provider of its web page resolves it. */
    public final void fetchStream(String ch, String auth) {
        executor.execute(() -> {
            Long exp = null;
            try {
                File file = new File(appContext.getFilesDir(), tokenCacheFile);
                if (file.exists() && file.length() != 0L) {
                    JSONObject node = new JSONObject(FilesKt.readText(file, StandardCharsets.UTF_8)).optJSONObject(ch);
                    // Only a positive exp counts, so an entry saved with exp 0 (an address without
                    // exp=) is never reused from here and is resolved again.
                    if (node != null && node.optLong("exp", 0L) > 0L) exp = node.optLong("exp", 0L);
                }
            } catch (Exception e) {
                // An unreadable or malformed file counts as no cache.
                exp = null;
            }
            // A cached token with more than five minutes left skips the resolution
            if (exp != null && exp - System.currentTimeMillis() / 1000L > 300L) {
                Log.d("ChannelStreamVM", ch + ": token cacheado válido (exp en " + (exp - System.currentTimeMillis() / 1000L) + "s), skip resolución");
                // Example: exp 1000 at now 600 leaves 400 s, over 300, so the cached entry is
                // announced as is. At now 750 only 250 s remain, and the provider is asked again.
                post(new ChannelStreamEvent.VodUrlReady(ch));
                return;
            }
            // The provider is chosen by the web address. An atresplayer.com address goes to the
            // Atresmedia resolver, mitele.es or mediasetinfinity.es to Mediaset's, and anything
            // else ends in Error.
            if (auth.contains("atresplayer.com")) {
                loadAtresStream(ch, auth);
            } else if (auth.contains("mitele.es") || auth.contains("mediasetinfinity.es")) {
                loadMiteleStream(ch, auth);
            } else {
                Log.d("ChannelStreamVM", "Canal " + ch + " sin proveedor dinámico");
                post(new ChannelStreamEvent.Error("Sin proveedor dinámico"));
            }
        });
    }

    /** Atresmedia's live channel (slug: the web address's last part) through the TV player's resolver, kept in the stream cache. */
    public final void loadAtresStream(String ch, String web) {
        // The slug is the last path part once trailing slashes are dropped: ".../directos/canal/"
        // gives "canal", and an address without '/' is used whole. This is a network request on
        // the calling thread; the fetch methods call it from the executor.
        String url = AtresStreamResolver.resolve(StringsKt.substringAfterLast(StringsKt.trimEnd(web, '/'), "/", web));
        // The resolver returns "" rather than null when nothing is found, so emptiness is the
        // failure test.
        if (url.isEmpty()) {
            post(new ChannelStreamEvent.Error("Sin resolución de Atresmedia"));
        } else {
            saveStream(ch, url);
            post(new ChannelStreamEvent.VodUrlReady(ch));
        }
    }

    /** Mediaset's live channel through the TV player's resolver: its first stream, kept in the stream cache. */
    public final void loadMiteleStream(String ch, String web) {
        List<StreamOption> options = MiteleStreamResolver.resolve(StringsKt.substringAfterLast(StringsKt.trimEnd(web, '/'), "/", web));
        if (options.isEmpty()) {
            post(new ChannelStreamEvent.Error("Sin resolución de Mediaset"));
        } else {
            // Only the first option is cached; any others are dropped.
            saveStream(ch, options.get(0).getUrl());
            post(new ChannelStreamEvent.VodUrlReady(ch));
        }
    }

    /** A channel that Atresmedia's live resolver plays (AtresLiveOptions): the option's address, or the channel's web page when it has none. */
    public final void g(String ch, String key, String web) {
        // An empty key falls back to the web page when there is one; otherwise key is passed as
        // is.
        executor.execute(() -> loadAtresStream(ch, key.isEmpty() && web != null ? web : key));
    }

    /** A stream whose address sits in a page: fetched (posted when postdata is set), the patron's first group (or whole match) is the stream. */
    public final void i(String ch, String url, String patron, java.util.Map<String, String> headers, String postdata) {
        executor.execute(() -> {
            // Headers, if any, are set one by one, each replacing an earlier value of the same
            // name.
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (java.util.Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
            }
            // With postdata the request becomes a form-encoded POST; without it OkHttp sends a
            // GET.
            if (postdata != null) builder.post(RequestBody.create(postdata, MediaType.parse("application/x-www-form-urlencoded")));
            // try-with-resources closes the response on every path, including the early return.
            try (Response response = new OkHttpClient().newCall(builder.build()).execute()) {
                String page = response.body() != null ? response.body().string() : "";
                // Without a patron, the first http(s) address containing .m3u8 in the page is
                // taken, ending at whitespace, a quote or an angle bracket.
                Matcher matcher = Pattern.compile(patron != null ? patron : "https?://[^\\s\"'<>]+\\.m3u8[^\\s\"'<>]*").matcher(page);
                // A response outside 2xx, or a page with no match, posts Error naming the
                // requested URL.
                if (!response.isSuccessful() || !matcher.find()) {
                    post(new ChannelStreamEvent.Error("Sin URL en " + url));
                    return;
                }
                // A pattern with a capturing group yields group 1: a patron like src="([^"]+)"
                // gives the quoted address without its quotes.
                saveStream(ch, matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
                post(new ChannelStreamEvent.VodUrlReady(ch));
            } catch (Exception e) {
                // Network and read failures end here; String.valueOf turns a null message into
                // "null".
                post(new ChannelStreamEvent.Error(String.valueOf(e.getMessage())));
            }
        });
    }

    /** Hands a result to the main thread's streamState. */
    private void post(Object value) {
        // A fresh main-looper Handler per result makes setValue run on the main thread, as
        // LiveData requires. Results arrive in the order they were posted.
        new Handler(Looper.getMainLooper()).post(() -> streamState.setValue(value));
    }

    /** Writes the channel's entry of the stream cache: its URL and the expiry its exp= gives (0 when none). */
    public final void saveStream(String channelName, String url) {
        try {
            File file = new File(appContext.getFilesDir(), tokenCacheFile);
            // Read, change, write back: other channels' entries are kept and this channel's entry
            // is replaced. A missing or empty file starts a new object.
            JSONObject root = file.exists() && file.length() > 0 ? new JSONObject(FilesKt.readText(file, StandardCharsets.UTF_8)) : new JSONObject();
            // Example: an address ending "?exp=1000&sig=x" stores exp 1000; one without exp=
            // stores 0.
            Matcher matcher = Pattern.compile("exp=(\\d+)").matcher(url);
            root.put(channelName, new JSONObject().put("url", url).put("exp", matcher.find() ? Long.parseLong(matcher.group(1)) : 0L));
            FilesKt.writeText(file, root.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("ChannelStreamVM", "stream cache: " + e.getMessage());
        }
    }

    /** Resolves the HLS playback URL of a DMAX channel; yields null on any failure. */
    public static String resolveDmaxUrl(String channelId) {
        String resolvedUrl = null;
        int index = 0;
        Throwable error;
        // The labelled blocks route each outcome. Breaking out of handleError logs the caught
        // exception and returns null, while each inner label leads to closing the response and
        // returning.
        handleError: {
            Response response;
            try {
                Log.d("DmaxResolver", "Resolviendo channelId=" + channelId + " — pidiendo token...");
                OkHttpClient httpClient = DmaxAuth.client;
                String token = DmaxAuth.fetchToken();
                // Without a token no playback request is sent.
                if (token == null) {
                    Log.e("DmaxResolver", "Token vacío/fallido");
                    return resolvedUrl;
                }
                Log.d("DmaxResolver", "Token OK (len=" + token.length() + "), pidiendo playback...");
                // The request body is JSON: device capabilities, platform properties and the
                // channel id.
                JSONObject payload = new JSONObject();
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("adBlocker", false);
                deviceInfo.put("drmSupported", true);
                deviceInfo.put("hdrCapabilities", new JSONArray().put("SDR"));
                deviceInfo.put("hwDecodingCapabilities", new JSONArray());
                deviceInfo.put("soundCapabilities", new JSONArray().put("STEREO"));
                payload.put("deviceInfo", deviceInfo);
                JSONObject wisteriaProperties = new JSONObject();
                wisteriaProperties.put("platform", "desktop");
                payload.put("wisteriaProperties", wisteriaProperties);
                payload.put("channelId", channelId);
                // The body's media type comes from parsing the literal, and it stays null
                // if parsing throws.
                MediaType mediaType = null;
                try {
                    mediaType = MediaType.get("application/json");
                } catch (IllegalArgumentException ex) {}
                String requestJson = payload.toString();
                requestJson.getClass();
                RequestBody requestBody = RequestBody.create(requestJson, mediaType);
                Request.Builder builder = new Request.Builder();
                builder.url("https://public.aurora.enhanced.live/playback/v3/channelPlaybackInfo");
                builder.header("Authorization", "Bearer ".concat(token));
                builder.header("Content-Type", "application/json");
                builder.header("Origin", "https://dmax.marca.com");
                builder.header("Referer", "https://dmax.marca.com/");
                builder.header("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; SM-G955U Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/148.0.0.0 Mobile Safari/537.36");
                builder.header("x-disco-client", "WEB:UNKNOWN:wbdatv:2.1.9");
                builder.header("x-disco-params", "realm=es");
                builder.header("x-device-info", "STONEJS/1 (Unknown/Unknown; Android/8.0.0; Unknown)");
                builder.method("POST", requestBody);
                Request request = builder.build();
                // The token and playback requests share DmaxAuth's client.
                OkHttpClient client = DmaxAuth.client;
                client.getClass();
                response = client.newCall(request).execute();
            } catch (Exception ex) {
                error = ex;
                break handleError;
            }
            // Leaving emptyBody, noHls or the foundHls try without a result closes the response
            // and returns null. Only breaking out of foundHls returns hlsUrl.
            emptyBody: {
                noHls: {
                    String hlsUrl;
                    foundHls: {
                        try {
                            Log.d("DmaxResolver", "playback HTTP " + response.code());
                            ResponseBody responseBody = response.body();
                            String text;
                            if (responseBody != null) {
                                text = responseBody.string();
                            } else {
                                text = null;
                            }
                            // A missing or empty body is logged with the status code and gives
                            // null.
                            if (text == null || text.length() == 0) {
                                Log.e("DmaxResolver", "playback body vacío (HTTP " + response.code() + ")");
                                break emptyBody;
                            }
                            JSONObject data = new JSONObject(text).optJSONObject("data");
                            JSONArray streaming;
                            JSONObject attributes;
                            if (data != null && (attributes = data.optJSONObject("attributes")) != null) {
                                streaming = attributes.optJSONArray("streaming");
                            } else {
                                streaming = null;
                            }
                            if (streaming != null) {
                                int length = streaming.length();
                                // The first entry of type "hls" with a non-empty url wins. An
                                // "hls" entry with an empty url is skipped and the search goes on.
                                for (; index < length; index++) {
                                    // getJSONObject throws on an entry that is not an object, and
                                    // the catch below turns that into the error path.
                                    JSONObject jsonObject = streaming.getJSONObject(index);
                                    if (Intrinsics.areEqual(jsonObject.optString("type"), "hls")) {
                                        hlsUrl = jsonObject.optString("url");
                                        hlsUrl.getClass();
                                        if (hlsUrl.length() > 0) {
                                            Log.d("DmaxResolver", "HLS URL obtenida OK");
                                            break foundHls;
                                        }
                                    }
                                }
                                Log.e("DmaxResolver", "Sin opción HLS en streaming[]");
                                break noHls;
                            }
                            // Without a data.attributes.streaming array, the whole body is logged
                            // and the method returns null.
                            Log.e("DmaxResolver", "Sin streaming[]: ".concat(text));
                        } catch (Throwable t) {
                            // Closes the response with the failure attached, then lets it be
                            // caught as an exception and logged after handleError.
                            try {
                                throw t;
                            } catch (Throwable wrapped) {
                                try {
                                    CloseableKt.closeFinally(response, t);
                                    throw wrapped;
                                } catch (Exception ex2) {
                                    error = ex2;
                                    break handleError;
                                }
                            }
                        }
                        try {
                            response.close();
                            return resolvedUrl;
                        } catch (Exception ex) {
                            error = ex;
                            break handleError;
                        }
                    }
                    try {
                        response.close();
                        return hlsUrl;
                    } catch (Exception ex) {
                        error = ex;
                        break handleError;
                    }
                }
                try {
                    response.close();
                    return resolvedUrl;
                } catch (Exception ex) {
                    error = ex;
                    break handleError;
                }
            }
            try {
                response.close();
                return resolvedUrl;
            } catch (Exception ex) {
                error = ex;
            }
        }
        // Each exception caught in the blocks above ends here, logged with its class name;
        // resolvedUrl is still null.
        Log.e("DmaxResolver", "Error resolviendo DMAX (" + error.getClass().getSimpleName() + "): " + error.getMessage());
        return resolvedUrl;
    }
}
