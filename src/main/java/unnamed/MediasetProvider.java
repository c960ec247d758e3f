package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Mediaset's catch-up: the channel's listings of the last days, the anonymous session its playback check needs, and the stream of the SMIL document. */
public final class MediasetProvider {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private MediasetProvider() {
    }

    /**
     * The channel's programmes aired in the last days, from the platform's listing feed; each
     * programme's guid is the contentId of its playback check. Empty when it fails.
     */
    public static List<CatchupVideo> getDaySlots(String channelId, int days) {
        List<CatchupVideo> videos = new ArrayList<>();
        long now = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url("https://feed.entertainment.tv.theplatform.eu/f/PR1GhC/mediaset-prod-all-listings-v2?byCallSign=" + channelId
                        + "&byListingTime=" + (now - TimeUnit.DAYS.toMillis(days)) + "~" + now)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return videos;
            JSONArray entries = new JSONObject(response.body().string()).optJSONArray("entries");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONArray listings = entries.getJSONObject(i).optJSONArray("listings");
                for (int j = 0; listings != null && j < listings.length(); j++) {
                    JSONObject listing = listings.getJSONObject(j);
                    JSONObject program = listing.optJSONObject("program");
                    if (program == null) continue;
                    long start = listing.optLong("startTime");
                    videos.add(new CatchupVideo(start, program.optString("title"), start, listing.optLong("endTime") - start,
                            program.optString("description"), program.optString("thumbnail"), program.optString("guid")));
                }
            }
        } catch (Exception e) {
            Log.e("MTC", "listings: " + e.getMessage());
        }
        return videos;
    }

    /** An anonymous login: (sid, token), or null when it fails. */
    public static Pair<String, String> getSession() {
        try {
            String body = new JSONObject()
                    .put("cid", UUID.randomUUID().toString())
                    .put("platform", "pc")
                    .put("appName", "web//mediasetplay-web/1.2.1-d1b2024")
                    .toString();
            Request request = new Request.Builder()
                    .url("https://api-ott-prod-fe.mediaset.net/PROD/play/idm/anonymous/login/v2.0")
                    .post(RequestBody.create(body, MediaType.get("application/json")))
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            JSONObject session = new JSONObject(response.body().string()).optJSONObject("response");
            if (session == null || session.optString("sid").isEmpty() || session.optString("beToken").isEmpty()) return null;
            return new Pair<>(session.optString("sid"), session.optString("beToken"));
        } catch (Exception e) {
            Log.e("MTC", "session: " + e.getMessage());
            return null;
        }
    }

    /** The first video source of the SMIL document, or null; the streams it names need no token of their own. */
    public static String parseSmil(String smil, String token) {
        Matcher matcher = Pattern.compile("<video[^>]*\\ssrc=\"([^\"]+)\"").matcher(smil);
        return matcher.find() ? matcher.group(1).replace("&amp;", "&") : null;
    }
}
