package unnamed;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Atresmedia's catch-up: an episode's stream from atresplayer's player document. */
public final class AtresmediaProvider {
    static final OkHttpClient client = new OkHttpClient();

    private AtresmediaProvider() {
    }

    /** The first source of the episode's player document, or null. */
    public static String resolveUrl(String episodeId) {
        Request request = new Request.Builder().url("https://api.atresplayer.com/player/v1/episode/" + episodeId).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            JSONArray sources = new JSONObject(response.body().string()).optJSONArray("sources");
            if (sources == null || sources.length() == 0) return null;
            String src = sources.getJSONObject(0).optString("src", "");
            return src.isEmpty() ? null : src;
        } catch (Exception e) {
            Log.e("AtresCatchup", "resolveUrl: " + e.getMessage());
            return null;
        }
    }
}
