package unnamed;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.ResolvingDataSource;

/** Tags 3 (channel page) and 6 (guide, for the stream's own host only): requests of a stream whose URL carries a query (a token) get that query too when they have none. */
public final class QueryModifier implements ResolvingDataSource.Resolver {
    public final String query;
    public final int type;
    public final String host;

    public QueryModifier(String query, int type) {
        this(null, type, query);
    }

    public QueryModifier(String host, int type, String query) {
        this.host = host;
        this.query = query;
        this.type = type;
    }

    @Override
    public final DataSpec resolveDataSpec(DataSpec dataSpec) {
        Uri uri = dataSpec.uri;
        if (uri.getEncodedQuery() != null || (host != null && !host.equals(uri.getHost()))) {
            return dataSpec;
        }
        return dataSpec.withUri(uri.buildUpon().encodedQuery(query).build());
    }
}
