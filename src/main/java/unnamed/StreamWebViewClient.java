package unnamed;

import android.webkit.WebViewClient;

/** Tag 1: the TV player's Twitch / web stream page: its links open in the same WebView. */
public final class StreamWebViewClient extends WebViewClient {
    public final int type;

    public StreamWebViewClient(int type) {
        this.type = type;
    }
}
