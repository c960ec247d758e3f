/*
 * Immutable parsed URL that holds decoded components beside the full encoded string. Equality,
 * hashing and toString use only that encoded string. The encoded accessors recover raw substrings
 * by finding delimiters in url after the scheme plus "://" prefix. toUri feeds those raw pieces
 * into an HttpUrlBuilder and re-canonicalizes the host, path segments, query and fragment. If
 * java.net.URI rejects the result, it tries a second cleanup pass. normalizedCopy reparses the URL
 * into a builder and rebuilds it.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ParsedUrl {
    public ParsedUrl(String scheme, String username, String password, String host, int port, ArrayList<String> pathSegments, ArrayList<String> queryNamesAndValues, String fragment, String url) {
        this.scheme = scheme;
        this.username = username;
        this.password = password;
        this.host = host;
        this.port = port;
        this.pathSegments = pathSegments;
        this.queryNamesAndValues = queryNamesAndValues;
        this.fragment = fragment;
        this.url = url;
    }

    /**
     * Null means the URL had no query, and encodedQuery returns null in that case.
     */
    public final List<String> queryNamesAndValues;

    public final String url;

    public final String scheme;

    public final String username;

    public final String password;

    public final String host;

    public final int port;

    public final ArrayList pathSegments;

    public final String fragment;

    public final String encodedPassword() {
        if (this.password.length() == 0) {
            return "";
        }
        int colon = StringUtils.indexOf(this.url, ':', this.scheme.length() + 3, 4);
        String str = this.url;
        return str.substring(colon + 1, StringUtils.indexOf(str, '@', 0, 6));
    }

    public final String encodedPath() {
        // The path starts at the first '/' after the authority begins and runs to wherever
        // delimiterOffset stops.
        int pathStart = StringUtils.indexOf(this.url, '/', this.scheme.length() + 3, 4);
        String str = this.url;
        return str.substring(pathStart, UrlDelimiters.delimiterOffset(pathStart, str.length(), this.url, ""));
    }

    public final ArrayList pathSegmentList() {
        int start = StringUtils.indexOf(this.url, '/', this.scheme.length() + 3, 4);
        String str = this.url;
        int end = UrlDelimiters.delimiterOffset(start, str.length(), this.url, "");
        ArrayList arrayList = new ArrayList();
        // Each step skips the '/' at start and takes the text up to the next '/' or the path end.
        // For example, /a/b yields a and b.
        while (start < end) {
            int i = start + 1;
            int segmentEnd = UrlDelimiters.charOffset(this.url, '/', i, end);
            String str2 = this.url;
            arrayList.add(str2.substring(i, segmentEnd));
            start = segmentEnd;
        }
        return arrayList;
    }

    public final String encodedQuery() {
        if (this.queryNamesAndValues == null) {
            return null;
        }
        // The query is the text after the first '?', up to the first '#' or the end of the string.
        int queryStart = StringUtils.indexOf(this.url, '?', 0, 6) + 1;
        String str = this.url;
        return str.substring(queryStart, UrlDelimiters.charOffset(str, '#', queryStart, str.length()));
    }

    public final String encodedUsername() {
        if (this.username.length() == 0) {
            return "";
        }
        // The username starts right after scheme plus "://", that is, at the scheme length plus 3.
        int length = this.scheme.length() + 3;
        String str = this.url;
        return str.substring(length, UrlDelimiters.delimiterOffset(length, str.length(), this.url, ""));
    }

    @Override
    public final boolean equals(Object obj) {
        // Two instances are equal exactly when their url strings are equal, whatever their parsed
        // fields hold.
        return (obj instanceof ParsedUrl) && ((ParsedUrl) obj).url.equals(this.url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return this.url;
    }

    // Rebuilds the URL with every component re-encoded so that java.net.URI accepts it.
    public final URI toUri() {
        HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder(0);
        ArrayList segments = (ArrayList) httpUrlBuilder.encodedPathSegments;
        String scheme = this.scheme;
        httpUrlBuilder.scheme = scheme;
        httpUrlBuilder.encodedUsername = encodedUsername();
        httpUrlBuilder.encodedPassword = encodedPassword();
        httpUrlBuilder.host = this.host;
        int defaultPort = scheme.equals("") ? 80 : scheme.equals("") ? 443 : -1;
        // The port becomes -1 when it equals the default chosen on the line above.
        httpUrlBuilder.port = this.port != defaultPort ? this.port : -1;
        // The builder's own list is refilled in place, so segments still refers to it in the
        // re-encoding loop below.
        segments.clear();
        segments.addAll(pathSegmentList());
        String query = encodedQuery();
        // The raw query is canonicalized and split into alternating names and values; with no
        // query the builder has none.
        httpUrlBuilder.encodedQueryNamesAndValues = query != null ? HttpUrlBuilder.toQueryNamesAndValues(Coroutines.canonicalize(0, 0, 83, query, "", true)) : null;
        String encodedFragment;
        if (this.fragment == null) {
            encodedFragment = null;
        } else {
            String str = this.url;
            // The fragment is the raw text after the first '#', and is taken only when a fragment
            // was parsed.
            encodedFragment = str.substring(StringUtils.indexOf(str, '#', 0, 6) + 1);
        }
        httpUrlBuilder.encodedFragment = encodedFragment;
        String builderHost = (String) httpUrlBuilder.host;
        String cleanedHost;
        if (builderHost != null) {
            Pattern compile = Pattern.compile("");
            cleanedHost = compile.matcher(builderHost).replaceAll("");
        } else {
            cleanedHost = null;
        }
        httpUrlBuilder.host = cleanedHost;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            // Each path segment is re-canonicalized in place inside the builder's list.
            segments.set(i, Coroutines.canonicalize(0, 0, 99, (String) segments.get(i), "", true));
        }
        List queryParts = (ArrayList) httpUrlBuilder.encodedQueryNamesAndValues;
        if (queryParts != null) {
            int partCount = queryParts.size();
            for (int i = 0; i < partCount; i++) {
                String part = (String) queryParts.get(i);
                // Null entries, such as a query name with no value, stay null.
                queryParts.set(i, part != null ? Coroutines.canonicalize(0, 0, 67, part, "\\^`{|}", true) : null);
            }
        }
        String fragmentValue = (String) httpUrlBuilder.encodedFragment;
        httpUrlBuilder.encodedFragment = fragmentValue != null ? Coroutines.canonicalize(0, 0, 35, fragmentValue, "", true) : null;
        String uriString = httpUrlBuilder.toString();
        try {
            // The first attempt parses the rebuilt string as it is.
            return new URI(uriString);
        } catch (URISyntaxException e) {
            try {
                Pattern compile = Pattern.compile("");
                String replace = compile.matcher(uriString).replaceAll("");
                return URI.create(replace);
            } catch (Exception unused) {
                // If both attempts fail, the first URISyntaxException is reported and null is
                // returned; the second exception is discarded.
                Logger.report(e);
                return null;
            }
        }
    }

    // Returns the URL with its user name and password cleared.
    public final String normalizedCopy() {
        HttpUrlBuilder httpUrlBuilder;
        try {
            httpUrlBuilder = new HttpUrlBuilder(0);
            httpUrlBuilder.parse(this, "");
        } catch (IllegalArgumentException unused) {
            httpUrlBuilder = null;
        }
        httpUrlBuilder.encodedUsername = Coroutines.canonicalize(0, 0, 123, "", "", false);
        httpUrlBuilder.encodedPassword = Coroutines.canonicalize(0, 0, 123, "", "", false);
        // Returns the string form of the URL rebuilt from the modified builder.
        return httpUrlBuilder.build().url;
    }
}
