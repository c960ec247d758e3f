package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quarerix.app.models.StreamOption;

/**
 * Mediaset's live channels (web addresses on mitele.es or mediasetinfinity.es): the live service
 * answers the channel's slug with its streams, each an option (format, url). No streams, or a
 * failed request, give the empty list.
 */
public final class MiteleStreamResolver {
    public static final String LIVE_URL = "https://www.mitele.es/api/live/streams";

    private MiteleStreamResolver() {
    }

    public static List<StreamOption> resolve(String slug) {
        List<StreamOption> options = new ArrayList<>();
        try {
            JSONObject live = JsonHttpClient.postJson(LIVE_URL, new JSONObject().put("channel", slug));
            JSONArray streams = live != null ? live.optJSONArray("streams") : null;
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                options.add(new StreamOption(stream.optString("format", "hls"), stream.getString("url"), null, null, null, null));
            }
        } catch (Exception e) {
            options.clear();
        }
        return options;
    }
}
