/*
 * Streams bytes of a bundled app asset named by a URI, in the open, read, close order of its base
 * data source. open resolves the asset name from the URI, skips to the requested position and sets
 * how many bytes remain. read counts that number down and close clears it. The opened flag pairs
 * the transfer start and end callbacks, so each started transfer is ended once, and failures
 * surface as DataSourceException with a numeric code.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends BaseDataSource {
    public final AssetManager assets;
    /**
     * Bytes still allowed to be read; -1 means the length is unknown, so read neither clamps the
     * request nor decrements this value.
     */
    public long bytesRemaining;
    public boolean opened;
    public Uri uri;
    public InputStream stream;

    public AssetDataSource(Context context) {
        super(false);
        this.assets = context.getAssets();
    }

    @Override
    public final void close() throws DataSourceException {
        this.uri = null;
        try {
            try {
                InputStream inputStream = this.stream;
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new DataSourceException(e, 2000);
            }
        } finally {
            this.stream = null;
            // Only a successful open sets opened, so closing after a failed open clears state
            // without reporting a transfer end.
            if (this.opened) {
                this.opened = false;
                onTransferEnded();
            }
        }
    }

    @Override
    public final long open(DataSpec2 dataSpec2) throws DataSourceException {
        try {
            Uri uri = dataSpec2.uri;
            long j = dataSpec2.position;
            this.uri = uri;
            String path = uri.getPath();
            path.getClass();
            // Both "/android_asset/x.mp3" and "/x.mp3" become the asset name "x.mp3"; 15 is the
            // length of the "/android_asset/" prefix.
            if (path.startsWith("/android_asset/")) {
                path = path.substring(15);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            onTransferInitializing();
            InputStream open = this.assets.open(path, 1);
            this.stream = open;
            // Skipping fewer bytes than the requested position, such as position 500 in a 300-byte
            // asset, fails the open.
            if (open.skip(j) < j) {
                throw new DataSourceException(null, 2008);
            }
            long j2 = dataSpec2.length;
            if (j2 != -1) {
                this.bytesRemaining = j2;
            } else {
                long available = this.stream.available();
                this.bytesRemaining = available;
                // Integer.MAX_VALUE from available() is treated as an unknown length
                if (available == 2147483647L) {
                    this.bytesRemaining = -1L;
                }
            }
        } catch (DataSourceException e) {
            // Rethrown unchanged so its code is not replaced by the generic IOException wrapping
            // below.
            throw e;
        } catch (IOException e2) {
            throw new DataSourceException(e2, e2 instanceof FileNotFoundException ? 2005 : 2000);
        }
        this.opened = true;
        onTransferStarted(dataSpec2);
        return this.bytesRemaining;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws DataSourceException {
        // A zero-length request returns 0 before the end-of-data check, so it never yields -1.
        if (i2 == 0) {
            return 0;
        }
        long j = this.bytesRemaining;
        if (j == 0) {
            return -1;
        }
        try {
            if (j != -1) {
                // With 100 bytes remaining and a request of 4096, at most 100 bytes are read.
                i2 = (int) Math.min(j, i2);
            }
            String str = Constants.NAME;
            int read = this.stream.read(bArr, i, i2);
            if (read != -1) {
                long j2 = this.bytesRemaining;
                if (j2 != -1) {
                    this.bytesRemaining = j2 - read;
                }
                onBytesTransferred(read);
                return read;
            }
            return -1;
        } catch (IOException e) {
            throw new DataSourceException(e, 2000);
        }
    }
}
