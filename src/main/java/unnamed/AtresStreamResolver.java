package unnamed;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Atresmedia's live channels (web addresses on atresplayer.com): the player service's live
 * document for the channel's slug lists its sources; the first HLS one is the stream. "" when
 * there is none or the request fails.
 */
public final class AtresStreamResolver {
    public static final String LIVE_URL = "https://api.atresplayer.com/player/v1/live/";

    private AtresStreamResolver() {
    }

    public static String resolve(String slug) {
        JSONObject live = JsonHttpClient.getJson(LIVE_URL + slug, Collections.emptyMap());
        JSONArray sources = live != null ? live.optJSONArray("sources") : null;
        if (sources == null) return "";
        for (int i = 0; i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            if (source != null && source.optString("type").contains("mpegurl")) {
                return source.optString("src");
            }
        }
        return "";
    }
}
