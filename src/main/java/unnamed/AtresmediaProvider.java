/*
 * Fetches Atresmedia catch-up data from atresplayer's API through one shared OkHttp client, with
 * blocking execute calls. getDaySlots turns the channel's latest-episode search row into
 * CatchupVideo entries, and resolveUrl takes an episode id to the first source of that episode's
 * player document. Both catch network and JSON failures, log them under AtresCatchup and return an
 * empty or partial list, or null.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Atresmedia's catch-up: the channel's latest episodes, and an episode's stream from atresplayer's player document. */
public final class AtresmediaProvider {
    /**
     * Shared by both methods, so their requests reuse one connection pool.
     */
    static final OkHttpClient client = new OkHttpClient();

    private AtresmediaProvider() {
    }

    /** The channel's latest episodes (the search row, newest first), keyed by contentId; empty when it fails. */
    public static List<CatchupVideo> getDaySlots(String channelId) {
        List<CatchupVideo> videos = new ArrayList<>();
        // At most 100 episodes, sorted by last publication.
        Request request = new Request.Builder().url("https://api.atresplayer.com/client/v1/row/search?entityType=ATPEpisode&mainChannelId=" + channelId + "&sortType=LAST_PUBLISHED&size=100").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return videos;
            // A body without itemRows leaves rows null, and the loop's condition then returns the
            // empty list.
            JSONArray rows = new JSONObject(response.body().string()).optJSONArray("itemRows");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                // getJSONObject throws on an entry that is not an object; the catch below still
                // returns the episodes added before it.
                JSONObject row = rows.getJSONObject(i);
                JSONObject image = row.optJSONObject("image");
                // The first argument is the row's position, so index 0 is the newest episode;
                // duration is scaled by 1000, e.g. 1500 becomes 1500000, and a missing image gives
                // an empty path.
                videos.add(new CatchupVideo(i, row.optString("title"), row.optLong("publicationDate"), row.optLong("duration") * 1000L,
                        row.optString("description"), image == null ? "" : image.optString("pathHorizontal"), row.optString("contentId")));
            }
        } catch (Exception e) {
            Log.e("AtresCatchup", "getDaySlots: " + e.getMessage());
        }
        return videos;
    }

    /** The first source of the episode's player document, or null. */
    public static String resolveUrl(String episodeId) {
        Request request = new Request.Builder().url("https://api.atresplayer.com/player/v1/episode/" + episodeId).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            JSONArray sources = new JSONObject(response.body().string()).optJSONArray("sources");
            if (sources == null || sources.length() == 0) return null;
            // Only the first source is taken, whatever its type.
            String src = sources.getJSONObject(0).optString("src", "");
            // An empty or missing src becomes null, so callers test for null only.
            return src.isEmpty() ? null : src;
        } catch (Exception e) {
            Log.e("AtresCatchup", "resolveUrl: " + e.getMessage());
            return null;
        }
    }
}
