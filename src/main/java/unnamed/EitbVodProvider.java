/*
 * Implements a video-on-demand provider over a JSON web API. fetchSections turns the catalog into
 * one untitled section of series, fetchVideos expands one series slug into its episodes across
 * seasons, and resolveStreamUrl turns a media id into a playable stream, preferring DASH with a
 * Widevine license and falling back to HLS. Every request goes through httpGet on one shared
 * OkHttpClient, which returns null instead of throwing. Two static caches are shared by all
 * callers: the series list with its fetch time, and resolved DASH sources per id with their store
 * time. Each fetch method catches its own errors and returns an empty list or null.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EitbVodProvider implements ProviderApi {
    public static final EitbVodProvider INSTANCE = new EitbVodProvider();
    /**
     * Follows redirects and gives up after 15 s to connect or 20 s between reads; built once in
     * the static initializer.
     */
    public static final OkHttpClient httpClient;
    /**
     * Maps a media id to a Pair of its StreamSource and the millisecond time it was stored; this
     * class only adds or overwrites entries.
     */
    public static final LinkedHashMap streamCache;
    /**
     * Last parsed series list, or null before the first successful parse; read together with
     * cacheTimestamp.
     */
    public static ArrayList cachedSeries;
    public static long cacheTimestamp;

    /**
     * Blocking GET that returns the body text only for a 2xx response that has a body. A non-2xx
     * status or any exception (timeout, bad URL, I/O) is logged under the EiTBVod tag, and a
     * missing body is not logged; all three yield null, so callers need only a null check.
     */
    public static final String httpGet(String str) {
        try {
            Response response = httpClient.newCall(new Request.Builder().url(str).build()).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // ResponseBody.string() reads the whole body and closes the response, so this
                    // path needs no explicit close.
                    return response.body().string();
                }
                response.close();
                return null;
            }
            response.close();
            Log.e("EiTBVod", "HTTP " + response.code() + " → " + str);
            return null;
        } catch (Exception e) {
            Log.e("EiTBVod", "GET " + str + ": " + e.getMessage());
            return null;
        }
    }

    static {
        httpClient = new OkHttpClient.Builder().followRedirects(true).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
        streamCache = new LinkedHashMap();
    }

    /**
     * Returns an empty list for any arguments.
     */
    public final Object fetchEpg(String str, String str2) {
        return java.util.Collections.emptyList();
    }

    public final Object fetchFavorites(String str, Continuation continuation) {
        return java.util.Collections.emptyList();
    }

    /**
     * Returns a list holding one Section with an empty title whose items are the catalog's series.
     * It returns an empty list when the download fails, parsing throws or no series qualify. Each
     * item uses its slug as both id and link and has type PROGRAM; episodes are not loaded here.
     */
    @Override
    public final Object fetchSections(String id, Continuation continuation) {
        List emptyList = java.util.Collections.emptyList();
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList arrayList = cachedSeries;
        // The series catalog is reused for one hour
        if (arrayList != null && currentTimeMillis - cacheTimestamp < 3600000L) {
            return CollectionsKt.listOf(new Section("", arrayList));
        }
        try {
            String catalogBody = httpGet("https://etbon.eus/api/v1/catalog");
            if (catalogBody != null) {
                // The catalog body must be a top-level JSON array; anything else throws and is
                // caught below, giving an empty list.
                JSONArray catalog = new JSONArray(catalogBody);
                ArrayList seriesList = new ArrayList();
                // Lower-cased titles already added, to skip duplicate series
                Set seenTitles = new LinkedHashSet();
                int length = catalog.length();
                for (int i = 0; i < length; i++) {
                    JSONObject entry = catalog.optJSONObject(i);
                    if (entry != null) {
                        // An entry keeps its fields under a nested json object; entries without it
                        // are skipped.
                        JSONObject json = entry.optJSONObject("json");
                        if (json != null) {
                            String slug = json.optString("slug", "");
                            String title = StringsKt.trim((CharSequence) json.optString("title", "")).toString();
                            if (slug.length() != 0 && title.length() != 0) {
                                String lowerCase = title.toLowerCase(Locale.ROOT);
                                // add returns false for a title already seen, so only the first
                                // entry with a given case-insensitive title is kept; for example,
                                // 'News' and 'NEWS' collapse into one series.
                                if (seenTitles.add(StringsKt.trim((CharSequence) lowerCase).toString())) {
                                    JSONArray images = json.optJSONArray("images");
                                    String imagePath = EitbVodProvider.pickImageUrl(images, 2);
                                    String imagePath2 = EitbVodProvider.pickImageUrl(images, 1);
                                    // An entry with neither a format 1 nor a format 2 image is
                                    // dropped.
                                    if (imagePath2.length() != 0 || imagePath.length() != 0) {
                                        String description = StringsKt.trim((CharSequence) json.optString("description", "")).toString();
                                        // Format 1 is used for both image fields, with format 2 as
                                        // the fallback; the remaining fields get zero, empty or
                                        // false defaults.
                                        seriesList.add(new VodItem(slug, title, imagePath2.length() == 0 ? imagePath : imagePath2, "PROGRAM", slug, description, imagePath2.length() == 0 ? imagePath : imagePath2, 0, 0L, "", "", "", false, null, null, 0, 0, 0));
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d("EiTBVod", "fetchSections: " + seriesList.size() + " sèries");
                // The cache is replaced only after the whole catalog has parsed, so a failed
                // request leaves the previous list and timestamp in place.
                cachedSeries = seriesList;
                cacheTimestamp = currentTimeMillis;
                if (!seriesList.isEmpty()) {
                    return CollectionsKt.listOf(new Section("", seriesList));
                }
            }
            return emptyList;
        } catch (Exception e) {
            Log.e("EiTBVod", "fetchSections error: " + e.getMessage(), e);
            return emptyList;
        }
    }

    /**
     * Fetches one series and flattens its seasons into EpisodeItem entries. It returns an empty
     * list when the request fails, the body has no seasons array or anything throws. Seasons with
     * a missing or zero id and episodes without a slug are skipped, while a season number of 0 is
     * kept but reported as a null season.
     */
    @Override
    public final Object fetchVideos(String id, Continuation continuation) {
        List emptyList = java.util.Collections.emptyList();
        try {
            String seriesBody = httpGet(String.format("https://etbon.eus/api/v1/series/%s", Arrays.copyOf(new Object[]{id}, 1)));
            if (seriesBody == null) {
                return emptyList;
            }
            JSONObject series = new JSONObject(seriesBody);
            JSONArray seasons = series.optJSONArray("seasons");
            if (seasons == null) {
                return emptyList;
            }
            JSONArray seriesImages = series.optJSONArray("images");
            // The series image prefers format 1, then format 2, and is the last fallback for each
            // episode image.
            String seriesImage = pickImageUrl(seriesImages, 1);
            if (seriesImage.length() == 0) {
                seriesImage = pickImageUrl(seriesImages, 2);
            }
            ArrayList episodes = new ArrayList();
            int seasonCount = seasons.length();
            for (int i = 0; i < seasonCount; i++) {
                JSONObject season = seasons.optJSONObject(i);
                if (season == null) {
                    continue;
                }
                int seasonId = season.optInt("id", 0);
                int seasonNumber = season.optInt("number", 0);
                if (seasonId == 0) {
                    continue;
                }
                JSONArray seasonEpisodes = season.optJSONArray("episodes");
                if (seasonEpisodes == null) {
                    continue;
                }
                int episodeCount = seasonEpisodes.length();
                for (int j = 0; j < episodeCount; j++) {
                    JSONObject episode = seasonEpisodes.optJSONObject(j);
                    if (episode == null) {
                        continue;
                    }
                    String slug = episode.optString("slug", "");
                    if (slug.length() == 0) {
                        continue;
                    }
                    String title = StringsKt.trim((CharSequence) episode.optString("title", "")).toString();
                    String description = StringsKt.trim((CharSequence) episode.optString("description", "")).toString();
                    // duration is read as whole seconds and multiplied by 1000 below; for example,
                    // 1500 becomes 1,500,000 ms.
                    long durationSeconds = episode.optLong("duration", 0L);
                    int episodeNumber = episode.optInt("episode_number", 0);
                    JSONArray images = episode.optJSONArray("images");
                    String image = pickImageUrl(images, 1);
                    if (image.length() == 0) {
                        image = pickImageUrl(images, 2);
                    }
                    if (image.length() == 0) {
                        image = seriesImage;
                    }
                    String broadcastDate = episode.optString("broadcasted_date", "");
                    long broadcastTime = 0L;
                    if (!StringsKt.isBlank(broadcastDate)) {
                        // Dates come with or without a zone offset
                        try {
                            // The XXX pattern accepts offsets such as +02:00 or Z. A value without
                            // an offset fails here and is retried below, then read in the device's
                            // default time zone. If both parses fail, broadcastTime stays 0.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).parse(broadcastDate);
                            if (date != null) {
                                broadcastTime = date.getTime();
                            }
                        } catch (Exception e) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(broadcastDate);
                                if (date != null) {
                                    broadcastTime = date.getTime();
                                }
                            } catch (Exception e2) {
                            }
                        }
                    }
                    // An empty title becomes a label built from the number, for example 'Episodi
                    // 3', or 'Episodi 0' when the number is missing.
                    String displayTitle = title.length() == 0 ? "Episodi " + episodeNumber : title;
                    long durationMillis = durationSeconds * 1000L;
                    // Numbers of 0 or below become null rather than 0.
                    Integer seasonValue = seasonNumber > 0 ? Integer.valueOf(seasonNumber) : null;
                    Integer episodeValue = episodeNumber > 0 ? Integer.valueOf(episodeNumber) : null;
                    episodes.add(new EpisodeItem(slug, displayTitle, description, image, durationMillis, broadcastTime, "EPISODE", seasonValue, episodeValue, null));
                }
            }
            List sortedEpisodes = CollectionsKt.sortedWith(episodes, new SortComparator(11));
            Log.d("EiTBVod", "fetchVideos(" + id + "): " + sortedEpisodes.size() + " episodis");
            return sortedEpisodes;
        } catch (Exception e) {
            Log.e("EiTBVod", "fetchVideos error: " + e.getMessage(), e);
            return emptyList;
        }
    }

    /**
     * Returns a StreamSource for the media id, or null when nothing playable is found or an error
     * occurs. Manifests are scanned twice. The first pass looks for a DASH entry whose drmConfig
     * is Widevine and has both a manifest and a license path; a match is cached. Only when none
     * matches does the second pass return the first HLS entry with a manifest path, with no
     * license URL and no caching.
     */
    @Override
    public final Object resolveStreamUrl(String id, Continuation continuation) {
        long currentTimeMillis = System.currentTimeMillis();
        LinkedHashMap linkedHashMap = streamCache;
        Pair cachedEntry = (Pair) linkedHashMap.get(id);
        // Resolved DASH streams are reused for four minutes
        if (cachedEntry != null) {
            StreamSource cachedLink = (StreamSource) cachedEntry.getFirst();
            // An expired entry is not removed; the call falls through to a new request, and the
            // entry is overwritten only if a DASH source is found again.
            if (currentTimeMillis - ((Number) cachedEntry.getSecond()).longValue() < 240000L) {
                Log.d("EiTBVod", "resolveStreamUrl(" + id + "): cache hit");
                return cachedLink;
            }
        }
        try {
            String mediaBody = httpGet("https://etbon.eus/api/v1/media/" + id);
            if (mediaBody == null) {
                return null;
            }
            JSONArray manifests = new JSONObject(mediaBody).optJSONArray("manifests");
            if (manifests == null) {
                return null;
            }
            int length = manifests.length();
            for (int i = 0; i < length; i++) {
                JSONObject manifest = manifests.optJSONObject(i);
                if (manifest != null && Intrinsics.areEqual(manifest.optString("type"), "dash")) {
                    JSONObject drmConfig = manifest.optJSONObject("drmConfig");
                    if (drmConfig != null && Intrinsics.areEqual(drmConfig.optString("type"), "widevine")) {
                        String manifestPath = manifest.optString("manifestURL", "");
                        String licensePath = drmConfig.optString("licenseAcquisitionURL", "");
                        if (manifestPath.length() != 0 && licensePath.length() != 0) {
                            String str2 = "https://etbon.eus" + manifestPath;
                            String str3 = "https://etbon.eus" + licensePath;
                            Log.d("EiTBVod", "resolveStreamUrl(" + id + "): DASH+Widevine → " + str2);
                            StreamSource extractorLink = new StreamSource("dash", str2, str3);
                            // The store time is read again after the network call, so the
                            // four-minute window starts when the source was resolved.
                            linkedHashMap.put(id, new Pair(extractorLink, Long.valueOf(System.currentTimeMillis())));
                            return extractorLink;
                        }
                    }
                }
            }
            // This pass runs only when no manifest met the DASH and Widevine rule, so an HLS entry
            // listed first still loses to a later DASH one.
            int length2 = manifests.length();
            for (int i3 = 0; i3 < length2; i3++) {
                JSONObject manifest = manifests.optJSONObject(i3);
                if (manifest != null && Intrinsics.areEqual(manifest.optString("type"), "hls")) {
                    String manifestPath = manifest.optString("manifestURL", "");
                    if (manifestPath.length() > 0) {
                        String str = "https://etbon.eus" + manifestPath;
                        Log.d("EiTBVod", "resolveStreamUrl(" + id + "): HLS fallback → " + str);
                        return new StreamSource("hls", str, null);
                    }
                }
            }
            Log.e("EiTBVod", "resolveStreamUrl(" + id + "): no stream trobat");
            return null;
        } catch (Exception e) {
            Log.e("EiTBVod", "resolveStreamUrl error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the file of the first image whose format equals the requested one and whose file is
     * non-empty, or an empty string for a null array or no match; callers test length() to chain
     * fallbacks. For example, [{format:2,file:'a'},{format:1,file:''},{format:1,file:'b'}] with
     * format 1 gives 'b'.
     */
    public static final String pickImageUrl(JSONArray jSONArray, int i) {
        if (jSONArray != null) {
            int length = jSONArray.length();
            for (int i2 = 0; i2 < length; i2++) {
                JSONObject image = jSONArray.optJSONObject(i2);
                if (image != null && image.optInt("format", 0) == i) {
                    String file = image.optString("file", "");
                    if (file.length() > 0) {
                        return file;
                    }
                }
            }
        }
        return "";
    }
}
