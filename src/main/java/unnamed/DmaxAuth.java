package unnamed;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/** DMAX's anonymous bearer token (the same token request as DmaxProvider's) and the client its requests share. */
public final class DmaxAuth {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private DmaxAuth() {
    }

    /** The token, or null when the request fails or carries none. */
    public static String fetchToken() {
        Request request = new Request.Builder().url("https://public.aurora.enhanced.live/token?realm=es").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            JSONObject attributes = new JSONObject(response.body().string()).optJSONObject("data");
            attributes = attributes != null ? attributes.optJSONObject("attributes") : null;
            String token = attributes != null ? attributes.optString("token", "") : "";
            return token.isEmpty() ? null : token;
        } catch (Exception e) {
            Log.e("DmaxResolver", "token: " + e.getMessage());
            return null;
        }
    }
}
