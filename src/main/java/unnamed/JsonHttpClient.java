/*
 * Static helpers that send requests through one shared OkHttpClient and parse the reply into a
 * JSONObject. postJson posts a JSON body with fixed browser-like and site headers. getJson
 * rebuilds the URL as https from its host and path, adds the map entries as query parameters, and
 * picks Origin and Referer from the host. Both methods catch every exception and return null
 * instead.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class JsonHttpClient {

    /**
     * A single client is shared by both methods, so its connection pool and threads are reused
     * across calls.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Posts a JSON body to the given URL.
     *
     * @param url The URL.
     * @param body JSON body of the request
     * @return The JSON response, or null if the request failed or was not successful.
     */
    public static JSONObject postJson(final String url, final JSONObject body) {
        try {
            MediaType contentType = null;
            // MediaType.get throws IllegalArgumentException for an unparsable type, and a null
            // type still lets RequestBody.create build the body.
            try {
                contentType = MediaType.get("application/json");
            } catch (IllegalArgumentException e) {
                // the body is sent without a content type
            }
            final RequestBody postBody = RequestBody.create(body.toString(), contentType);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Content-Type", "application/json");
            requestBuilder.header("User-Agent", "Mozilla/5.0 (Android 10; Mobile; rv:68.0) Gecko/68.0 Firefox/68.0");
            requestBuilder.header("Origin", "https://www.mitele.es");
            requestBuilder.header("Referer", "https://www.mitele.es");
            requestBuilder.method("POST", postBody);
            Request request = requestBuilder.build();
            // try-with-resources closes the response and frees its connection, even when reading
            // or parsing throws.
            try (Response response = httpClient.newCall(request).execute()) {
                final String json = response.body() != null
                        ? response.body().string()
                        : null;

                // A non-2xx status yields null even when a body was read.
                return json != null && response.isSuccessful()
                    ? new JSONObject(json)
                    : null;
            }
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Runs an HTTP GET request and parses the response as JSON.
     *
     * @param url The URL.
     * @param headers query parameters added to the URL
     * @return The JSON response, or null if the request failed.
     */
    public static JSONObject getJson(final String url, final Map<String, String> headers) {
        try {
            List pathSegments = StringsKt.split(url, new String[]{"/"}, false, 0);

            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            // The scheme is always https, whatever scheme the input URL used.
            urlBuilder.scheme("https");
            urlBuilder.host((String) pathSegments.get(2));
            // Everything after the host, such as "/p", becomes the encoded path; if the host is
            // not found, the whole url is used instead.
            urlBuilder.encodedPath(StringsKt.substringAfter(url, (String) pathSegments.get(2), url));

            // Each map entry becomes a URL query parameter, not a request header.
            for (var header : headers.entrySet()) {
                urlBuilder.addQueryParameter(header.getKey(), header.getValue());
            }

            boolean isAtresplayer = url.contains("atresplayer.com");
            String origin = isAtresplayer ? "https://www.atresplayer.com" : "https://www.mitele.es";
            String referer = isAtresplayer ? "https://www.atresplayer.com/" : "https://www.mitele.es/";

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlBuilder.build());
            requestBuilder.header("Accept", "application/json, text/plain, */*");
            requestBuilder.header("Accept-Language", "es-ES,es;q=0.9");
            requestBuilder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            requestBuilder.header("Origin", origin);
            requestBuilder.header("Referer", referer);
            requestBuilder.get();
            Request request = requestBuilder.build();
            try (Response response = httpClient.newCall(request).execute()) {
                final String json = response.body() != null
                        ? response.body().string()
                        : null;

                // Unlike postJson, the status is not checked, so any body that parses is returned.
                return json != null
                        ? new JSONObject(json)
                        : null;
            }
        } catch (Exception e) {

            // Any failure, whether in the network call, URL building or JSON parsing, returns
            // null.
            return null;
        }
    }
}
