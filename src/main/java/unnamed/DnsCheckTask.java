package unnamed;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.InetAddress;

import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;

import org.quarerix.app.views.AdBannerView;

/**
 * Runs off the main thread for one AdBannerView load: resolves every host the banner's HTML names
 * (AdBannerView.HOST_PATTERN). If one doesn't resolve, or the page fails, the HTML is remembered as
 * failed and the banner reset; otherwise a WebView loads the HTML over baseUrl. Nothing happens if
 * the view has started another load (generation) meanwhile.
 */
public final class DnsCheckTask implements Runnable {
    public final AdBannerView view;
    public final String html;
    public final int generation;
    public final AdSlot slot;
    public final String baseUrl;

    public DnsCheckTask(AdBannerView view, String html, int generation, AdSlot slot, String baseUrl) {
        this.view = view;
        this.html = html;
        this.generation = generation;
        this.slot = slot;
        this.baseUrl = baseUrl;
    }

    @Override
    public void run() {
        boolean resolved = true;
        for (MatchResult match : SequencesKt.asIterable(AdBannerView.HOST_PATTERN.findAll(html, 0))) {
            String host = match.getGroupValues().get(1);
            try {
                InetAddress.getByName(host);
            } catch (Exception e) {
                android.util.Log.d("AdBanner", slot.name() + ": el host " + host + " no resuelve");
                resolved = false;
                break;
            }
        }
        boolean show = resolved;
        view.post(() -> {
            if (view.generation != generation) {
                return;
            }
            if (!show) {
                fail();
                return;
            }
            WebView webView = new WebView(view.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame() && view.generation == generation) {
                        fail();
                    }
                }
            });
            view.webView = webView;
            view.addView(webView);
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
            view.updateVisibility();
        });
    }

    private void fail() {
        view.failedHtml = html;
        view.lastFailureMs = System.currentTimeMillis();
        view.resetBanner();
    }
}
