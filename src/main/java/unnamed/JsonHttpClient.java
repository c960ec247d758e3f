package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class JsonHttpClient {

    public static final HttpClient httpClient = new HttpClient();

    /**
     * Posts a JSON body to the given URL.
     *
     * @param url The URL.
     * @param body JSON body of the request
     * @return The JSON response, or null if the request failed or was not successful.
     */
    public static JSONObject postJson(final String url, final JSONObject body) {
        try {
            ContentType contentType = null;
            try {
                // If parsing fails, the body goes without a media type, but the Content-Type
                // header below is still sent.
                contentType = ContentTypes.parse("application/json");
            } catch (IllegalArgumentException e) {
                // the body is sent without a content type
            }
            final StreamWriter postBody = RequestBodies.create(body.toString(), contentType);

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            HeadersBuilder headersBuilder = new HeadersBuilder(0);
            headersBuilder.add("Accept", "application/json");
            headersBuilder.add("Content-Type", "application/json");
            headersBuilder.add("User-Agent", "Mozilla/5.0 (Android 10; Mobile; rv:68.0) Gecko/68.0 Firefox/68.0");
            headersBuilder.add("Origin", "https://www.mitele.es");
            headersBuilder.add("Referer", "https://www.mitele.es");
            requestBuilder.headers = headersBuilder.build().toHeaders();
            requestBuilder.method("POST", postBody);
            HttpRequest request = new HttpRequest(requestBuilder);
            // Try-with-resources closes the response on every path, including parse errors.
            try (HttpResponse response = new HttpCall(httpClient, request).execute()) {
                final String json = response.body != null
                        ? response.body.string()
                        : null;

                // A non-successful status returns null even when the server sent a body.
                return json != null && response.successful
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
            List pathSegments = StringUtils.split(url, new String[]{"/"});

            HttpUrlBuilder urlBuilder = new HttpUrlBuilder(0);
            // The scheme is always https, whatever scheme the input URL uses.
            urlBuilder.scheme("https");
            urlBuilder.host((String) pathSegments.get(2));
            urlBuilder.encodedPath(StringUtils.trim(StringUtils.substringAfter(url, (String) pathSegments.get(2)), '/'));

            // Every map entry becomes a query parameter. A null map throws, and the method returns
            // null.
            for (var header : headers.entrySet()) {
                urlBuilder.addQueryParameter(header.getKey(), header.getValue());
            }

            // Chooses the Origin and Referer for the site the URL belongs to; any other host is
            // sent with the mitele values.
            boolean isAtresplayer = StringUtils.contains(url, "atresplayer.com", false);
            String origin = isAtresplayer ? "https://www.atresplayer.com" : "https://www.mitele.es";
            String referer = isAtresplayer ? "https://www.atresplayer.com/" : "https://www.mitele.es/";

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.httpUrl = urlBuilder.build();
            HeadersBuilder headersBuilder = new HeadersBuilder(0);
            headersBuilder.add("Accept", "application/json, text/plain, */*");
            headersBuilder.add("Accept-Language", "es-ES,es;q=0.9");
            headersBuilder.add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            headersBuilder.add("Origin", origin);
            headersBuilder.add("Referer", referer);
            requestBuilder.headers = headersBuilder.build().toHeaders();
            requestBuilder.get();
            HttpRequest request = new HttpRequest(requestBuilder);
            try (HttpResponse response = new HttpCall(httpClient, request).execute()) {
                final String json = response.body != null
                        ? response.body.string()
                        : null;

                // Unlike postJson, the success status is not checked, so an error body that is
                // valid JSON is returned as a result.
                return json != null
                        ? new JSONObject(json)
                        : null;
            }
        } catch (Exception e) {

            return null;
        }
    }
}
