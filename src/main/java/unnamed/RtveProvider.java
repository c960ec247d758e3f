/*
 * Fetches a channel's catch-up schedule from the RTVE web API, turns its JSON into a sorted list
 * of CatchupVideo entries, and resolves a playable stream URL for one video id. fetchSchedule
 * downloads the JSON and passes it to parseSchedule, which finds the items array and has
 * parseScheduleEntries build the entries. resolveStreamUrl asks the HLS endpoint first and reads
 * the link with parseHlsUrl, then falls back to a DASH request whose redirected URL is the answer.
 * All requests share one OkHttpClient and User-Agent, and the public entry points log failures and
 * return an empty list or null.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RtveProvider {
    private static final String TAG = "RtveCatchup";
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36";

    /**
     * Every request here shares this client. Following redirects is what lets the DASH fallback
     * read the final URL from response.request(). The timeouts bound each blocking call to 15 s
     * for connecting and 20 s between reads.
     */
    public static final OkHttpClient HTTP_CLIENT;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        HTTP_CLIENT = builder.build();
    }

    // ==================== Schedule ====================

    public static List fetchSchedule(String channelId, int pastDays) {
        // Every failure path returns this shared empty list.
        List empty = CollectionsKt.emptyList();
        String url = "https://www.rtve.es/api/schedule/" + channelId + ".json?pastDays=" + pastDays + "&nextDays=1";
        Log.d(TAG, "Fetching: " + url);

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("User-Agent", USER_AGENT);
            Request request = requestBuilder.build();

            // execute() blocks the calling thread until a response or a timeout, so callers must
            // stay off the Android main thread. An IOException lands in the catch below and yields
            // the empty list.
            Response response = HTTP_CLIENT.newCall(request).execute();
            Log.d(TAG, "HTTP " + response.code() + ": " + url);

            // A non-2xx answer is closed here because its body is never read on this path.
            if (!response.isSuccessful()) {
                Log.e(TAG, "HTTP error " + response.code());
                response.close();
                return empty;
            }

            ResponseBody responseBody = response.body();
            String body = responseBody != null ? responseBody.string() : null;
            if (body == null) {
                return empty;
            }

            Log.d(TAG, "Body length: " + body.length() + ", preview: " + StringsKt.take(body, 300));
            // parseSchedule handles its own parse failures, so this call also returns a list
            // rather than throwing.
            return parseSchedule(body);
        } catch (Exception e) {
            Log.e(TAG, "fetchSchedule failed: " + e.getMessage(), e);
            return empty;
        }
    }

    public static List parseSchedule(String body) {
        List empty = CollectionsKt.emptyList();
        try {
            JSONObject root = new JSONObject(body);
            // root::keys serves as an Iterable over the object's key names so they can be joined
            // for the log line.
            String keysStr = String.join(", ", (Iterable<String>) root::keys);
            Log.d(TAG, "Root keys: " + keysStr);

            ArrayList result = new ArrayList();

            // A missing or non-array items value gives the empty list. An unparseable body has
            // already thrown JSONException above, which the catch also turns into the empty list.
            JSONArray itemsArray = root.optJSONArray("items");
            if (itemsArray == null) {
                return empty;
            }

            Log.d(TAG, "Total items: " + itemsArray.length());

            // Next day at 7:00 AM; the value is not used
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, 1);
            cal.set(Calendar.HOUR_OF_DAY, 7);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.getTimeInMillis();

            parseScheduleEntries(itemsArray, result);

            Log.d(TAG, "Parsed " + result.size() + " schedule entries");
            // Sorting produces a new list ordered by SortComparator(18); result itself is left as
            // built.
            return CollectionsKt.sortedWith(result, new SortComparator(18));
        } catch (Exception e) {
            Log.e(TAG, "parseSchedule failed: " + e.getMessage(), e);
            return empty;
        }
    }

    /**
     * Appends one CatchupVideo for each item that has a numeric idAsset and a non-blank name, and
     * skips the rest. A non-object element makes getJSONObject throw JSONException, which aborts
     * the whole pass and reaches parseSchedule's catch.
     */
    public static void parseScheduleEntries(JSONArray itemsArray, ArrayList result) throws JSONException {
        System.currentTimeMillis();
        int len = itemsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = itemsArray.getJSONObject(i);
            Object idAssetObj = item.opt("idAsset");
            if (idAssetObj == null) continue;
            String numIdAsset = idAssetObj.toString();
            if (numIdAsset == null) continue;
            // idAsset may be a JSON number or a string, but its text must parse as a Long: 12345
            // or "12345" pass, and "abc" skips the item.
            Long videoId = StringsKt.toLongOrNull(numIdAsset);
            if (videoId == null) continue;

            long id = videoId.longValue();

            // Title
            String rawTitle = item.optString("name", "");
            CharSequence trimmed = StringsKt.trim((CharSequence) rawTitle);
            String title = trimmed.toString();
            // The title becomes sentence case: "  LA NOCHE  " trims to "LA NOCHE", lowercases to
            // "la noche" and is capitalised to "La noche".
            String lowercased = title.toLowerCase(Locale.ROOT);
            if (lowercased.length() > 0) {
                String firstChar = String.valueOf(lowercased.charAt(0));
                String capitalized = firstChar.toUpperCase(Locale.ROOT);
                title = capitalized + lowercased.substring(1);
            }
            // This check runs after trimming, so a name made only of spaces also drops the item.
            if (title.length() == 0) continue;

            // Start time
            String beginTime = item.optString("begintime", "");
            long startTime = 0L;
            SimpleDateFormat dayFirstFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
            dayFirstFormat.setLenient(false);
            // Formats are tried in this order, and the first one that parses without throwing
            // wins. Formats without a zone read the time in the device's default time zone. Only
            // the day-first format is made strict; the others keep SimpleDateFormat's lenient
            // default.
            Iterator it = CollectionsKt.listOf(new SimpleDateFormat[]{
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.US),
                    dayFirstFormat,
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US),
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            }).iterator();
            while (true) {
                if (!it.hasNext()) {
                    // When no format fits, startTime stays 0 and the item is still added.
                    Log.w(TAG, "Could not parse date: " + beginTime);
                    break;
                }
                SimpleDateFormat dateFormat = (SimpleDateFormat) it.next();
                try {
                    Date parsed = dateFormat.parse(beginTime);
                    if (parsed != null) {
                        startTime = parsed.getTime();
                    }
                    break;
                } catch (Exception ignored) { }
            }

            // Duration (seconds to milliseconds)
            String rawDuration = item.optString("duration", "0");
            // Leading zeros are stripped, and an all-zero string falls back to "0". So "0090"
            // becomes 90 s, or 90000 ms, "000" becomes 0, and text that is not a number also gives
            // 0.
            String trimmedDuration = StringsKt.trimStart(rawDuration, new char[]{'0'});
            String durationStr = trimmedDuration.length() != 0 ? trimmedDuration : "0";
            Number parsedDuration = StringsKt.toLongOrNull(durationStr);
            long duration = parsedDuration != null ? parsedDuration.longValue() * 1000L : 0L;

            // Description
            String rawDescription = item.optString("description", "");
            CharSequence trimmedDesc = StringsKt.trim((CharSequence) rawDescription);
            String description = trimmedDesc.toString();
            // The description gets the same sentence-case treatment as the title, but an empty
            // description is kept rather than dropping the item.
            String lowercasedDesc = description.toLowerCase(Locale.ROOT);
            description = lowercasedDesc;
            if (description.length() > 0) {
                String firstDescChar = String.valueOf(description.charAt(0));
                String capitalizedDesc = firstDescChar.toUpperCase(Locale.ROOT);
                description = capitalizedDesc + description.substring(1);
            }

            // Thumbnail
            String thumbUrl = "https://img.rtve.es/v/" + id;

            result.add(new CatchupVideo(id, title, startTime, duration, description, thumbUrl, ""));
        }
    }

    // ==================== Stream URL Resolution ====================

    public static String resolveStreamUrl(long videoId) {
        // Returns the first URL found by the HLS step or the DASH step. It returns null when both
        // fail or when the DASH answer is reported as geoblocked.
        OkHttpClient client = HTTP_CLIENT;
        // Try HLS API first
        String hlsUrl = "https://api.rtve.es/api/videos/" + videoId + "/m3u8.json";
        Log.d(TAG, "Trying HLS API: " + hlsUrl);

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(hlsUrl);
            requestBuilder.header("User-Agent", USER_AGENT);
            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            Log.d(TAG, "HLS API HTTP " + response.code());

            // Returns at once only for a 2xx answer whose JSON yields a non-blank link. Any other
            // outcome closes the response and falls through to DASH.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                String bodyStr;
                if (body == null || (bodyStr = body.string()) == null) {
                    bodyStr = "";
                }
                Log.d(TAG, "HLS API body length: " + bodyStr.length());
                String urlFromJson = parseHlsUrl(bodyStr);
                if (urlFromJson != null && !StringsKt.isBlank(urlFromJson)) {
                    Log.d(TAG, "HLS URL resolved: " + urlFromJson);
                    return urlFromJson;
                }
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "HLS API failed for " + videoId + ": " + e.getMessage());
        }

        // Fallback: DASH URL
        String dashUrl = "https://ztnr.rtve.es/ztnr/" + videoId + ".mpd";
        Log.d(TAG, "Falling back to DASH: " + dashUrl);
        String streamUrl = null;

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(dashUrl);
            requestBuilder.header("User-Agent", USER_AGENT);
            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            String mpd;
            if (body == null || (mpd = body.string()) == null) {
                mpd = "";
            }
            // After redirects this is the final URL, and it is the value returned as the stream.
            String requestUrl = response.request().url().toString();

            Log.d(TAG, "DASH redirect URL: " + requestUrl);

            // A mention of geoblock, in any letter case, in the final URL or in the body ends the
            // lookup with null.
            if (StringsKt.contains(requestUrl, "geoblock", true)
                    || StringsKt.contains(mpd, "geoblock", true)) {
                Log.w(TAG, "Content geoblocked: " + requestUrl);
                return null;
            }

            // These checks are case-sensitive. A final URL containing .mpd or .m3u8, or a body
            // containing <MPD, is accepted; otherwise null is returned.
            if (StringsKt.contains(requestUrl, ".mpd", false)
                    || StringsKt.contains(requestUrl, ".m3u8", false)
                    || StringsKt.contains(mpd, "<MPD", false)) {
                streamUrl = requestUrl;
            }
        } catch (Exception e) {
            Log.e(TAG, "DASH fallback failed for " + videoId + ": " + e.getMessage());
        }

        return streamUrl;
    }

    /**
     * Reads page.items[0]. When qualities are present, it picks the entry with the highest bitrate
     * that has a non-blank filePath, and keeps the earlier entry on ties because the comparison is
     * strict. For bitrates 800, 1200 and 1200 on files a, b and c, it returns b. A missing bitrate
     * counts as 0, which still beats the starting -1. Without a usable quality it falls back to
     * the item's own filePath, and returns null otherwise or on any exception.
     */
    public static String parseHlsUrl(String json) {
        try {
            JSONObject pageObj = new JSONObject(json).optJSONObject("page");
            if (pageObj == null) return null;

            JSONArray items = pageObj.optJSONArray("items");
            if (items == null || items.length() == 0) return null;

            JSONObject item = items.getJSONObject(0);

            // Qualities list
            JSONArray qualities = item.optJSONArray("qualities");
            if (qualities != null && qualities.length() > 0) {
                String bestUrl = null;
                int bestBitrate = -1;
                int len = qualities.length();
                for (int i = 0; i < len; i++) {
                    JSONObject q = qualities.getJSONObject(i);
                    String fp = q.optString("filePath", "");
                    int br = q.optInt("bitrate", 0);
                    if (!StringsKt.isBlank(fp) && br > bestBitrate) {
                        bestBitrate = br;
                        bestUrl = fp;
                    }
                }
                if (bestUrl != null && !StringsKt.isBlank(bestUrl)) {
                    return bestUrl;
                }
            }

            // Default filePath
            String filePath = item.optString("filePath", "");
            if (!StringsKt.isBlank(filePath)) {
                return filePath;
            }

            return null;
        } catch (Exception e) {
            Log.e(TAG, "parseHlsUrl failed: " + e.getMessage());
            return null;
        }
    }
}
