/*
 * Shows an HTML ad banner for one of two slots in a WebView, using a locally stored remote config.
 * loadBanner may start a background config refresh, reads the stored settings and picks the slot's
 * HTML. It then keeps the current banner, backs off after a recent failure, or resets and starts a
 * DnsCheckTask on a new thread. The public fields are shared state: generation tags each load so
 * resetBanner can invalidate work still running, and state plus hidden decide visibility.
 */
package org.quarerix.app.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.quarerix.app.R;

import unnamed.AdConfig;
import unnamed.AdSlot;
import unnamed.AdState;
import unnamed.ConfigFetcher;
import unnamed.DnsCheckTask;
import unnamed.RemoteConfigSync;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public final class AdBannerView extends FrameLayout {

    private static final String LOG_TAG               = "AdBanner";
    /**
     * Five minutes in milliseconds; HTML that failed within this window is not loaded again.
     */
    private static final long NO_RETRY_AFTER_FAIL_MS = 5 * 60 * 1000L;

    /**
     * Captura el host de cada src/href absoluto (http, https o relativo al protocolo //…).
     * El host capturado excluye espacios, comillas, '>', '?', '#' y ':'.
     */
    public static final Regex HOST_PATTERN = new Regex(
            "(?:src|href)\\s*=\\s*[\"']?(?:https?:)?//([^/\"'\\s>?#:]+)",
            RegexOption.IGNORE_CASE);

    public WebView webView;
    public String loadedHtml;
    public boolean hidden;
    /**
     * NADA means no banner, and updateVisibility hides the view whenever state is NADA.
     */
    public AdState state = AdState.NADA;
    /**
     * resetBanner increments this, and a load task receives the value current when it starts, so
     * any later reset leaves that task holding a stale number.
     */
    public int generation;
    /** Slot del anuncio que se está cargando/mostrando. */
    public AdSlot adSlot;
    /** HTML del último anuncio que falló y cuándo, para no reintentar
     *  en bucle justo después de un fallo. */
    public String failedHtml;
    public long lastFailureMs;

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The view starts hidden and only shows once a load moves state away from NADA.
        setVisibility(GONE);
    }

    /**
     * Pide la config remota si ha vencido el intervalo (y no hay otra petición en curso) y
     * carga el banner del slot indicado con la config guardada.
     */
    public final void loadBanner(Context ctx, AdSlot slot) {
        SharedPreferences cfgPrefs = ctx.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        long lastFetch = cfgPrefs.getLong("fetched_at_ms", 0);
        // A refresh starts only when at least 900000 ms (15 minutes) have passed since
        // fetched_at_ms and no fetch is flagged as running; with no stored timestamp the default 0
        // makes the first call refresh.
        if (System.currentTimeMillis() - lastFetch >= 900000L && !RemoteConfigSync.fetching) {
            RemoteConfigSync.fetching = true;
            String configUrl = ctx.getString(R.string.url_remote_config);
            new Thread(new ConfigFetcher(configUrl, 3, cfgPrefs)).start();
        }

        // The stored values are read right away, so this call uses the config saved before any
        // refresh it just started.
        SharedPreferences prefs = ctx.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        AdConfig config = null;
        if (prefs.getBoolean("ads_enabled", false)) {
            String raw = prefs.getString("ads_base_url", null);
            // A missing value, or one for which StringsKt.isBlank returns true, becomes null, so the default
            // base URL is used.
            String base = raw == null || StringsKt.isBlank(raw) ? null : raw;
            String baseUrl = base == null ? "https://portal.example/" : base;
            String raw320x50 = prefs.getString("ads_banner_320x50", null);
            String raw300x250 = prefs.getString("ads_banner_300x250", null);
            config = new AdConfig(
                    baseUrl,
                    raw320x50 == null || StringsKt.isBlank(raw320x50) ? null : raw320x50,
                    raw300x250 == null || StringsKt.isBlank(raw300x250) ? null : raw300x250);
        }
        String html;
        // Ordinal 0 takes the 320x50 HTML and ordinal 1 the 300x250 HTML; with ads disabled both
        // give null, and any other ordinal throws.
        switch (slot.ordinal()) {
            case 0:  html = config != null ? config.banner320x50  : null; break;
            case 1:  html = config != null ? config.banner300x250 : null; break;
            default: throw new NoWhenBranchMatchedException();
        }
        // Traza de diagnóstico: confirma qué ha llegado de la config remota y qué URL base
        // se usará.
        Log.d(LOG_TAG, slot.name() + ": anuncios=" + (config != null ? "ACTIVADOS" : "apagados o sin config")
                + ", html=" + (html != null ? html.length() : 0) + " chars"
                + ", base=" + (config != null ? config.baseUrl : "https://portal.example/"));

        String urlProxy    = config != null ? config.baseUrl : "https://portal.example/";

        if (html == null || StringsKt.isBlank(html)) {
            Log.d(LOG_TAG, slot.name() + ": sin HTML configurado, no se muestra");
            resetBanner();
            return;
        }
        // Ya cargado y vivo: no rearmar (preserva estado y evita reconfigurar el WebView).
        if (html.equals(loadedHtml) && webView != null) {
            Log.d(LOG_TAG, slot.name() + ": ya cargado (estado=" + state + "), no se vuelve a cargar");
            updateVisibility();
            return;
        }
        // Recién falló este mismo HTML: no reintentar hasta que pase NO_RETRY_AFTER_FAIL_MS
        // (evita bucle).
        if (html.equals(failedHtml) && System.currentTimeMillis() - lastFailureMs < NO_RETRY_AFTER_FAIL_MS) {
            // For example, a failure 120 s ago gives (300000 - 120000) / 1000 = 180 s left.
            long retryInSec = (NO_RETRY_AFTER_FAIL_MS - (System.currentTimeMillis() - lastFailureMs)) / 1000;
            Log.d(LOG_TAG, slot.name() + ": fallo reciente, no se reintenta hasta dentro de " + retryInSec + "s");
            resetBanner();
            return;
        }

        // Rearmar limpio y dejar el slot en CARGANDO; la comprobación de DNS y la carga
        // siguen en un hilo aparte, ligadas a la generación actual.
        resetBanner();
        // This is set after resetBanner has cleared loadedHtml, so the next call with the same
        // HTML takes the "already loaded" path while this load is still pending.
        loadedHtml = html;
        adSlot = slot;
        state = AdState.CARGANDO;
        Log.d(LOG_TAG, slot.name() + ": comprobando el DNS de los hosts del anuncio");
        final int gen = generation;
        new Thread(new DnsCheckTask(this, html, gen, slot, urlProxy)).start();
    }

    public final void updateVisibility() {
        // Visible salvo si está oculta o el slot está en NADA.
        setVisibility(hidden || state == AdState.NADA ? GONE : VISIBLE);
    }

    /**
     * Invalida la carga en curso, vuelve el slot a NADA y destruye el WebView.
     */
    public final void resetBanner() {
        // The increment comes first, so a task from an earlier load is out of date before anything
        // else changes.
        generation++;
        state = AdState.NADA;
        loadedHtml = null;
        animate().cancel();

        if (webView != null) {
            removeView(webView);
            webView.stopLoading();
            // With the client replaced before destroy, callbacks fired during teardown reach a
            // default client instead of the one that was set before.
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
            webView = null;
        }
        updateVisibility();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hay que destruir el WebView al desligarse.
        resetBanner();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (webView != null) {
            // The WebView is paused while the window is not visible and resumed once it is visible
            // again.
            if (visibility == VISIBLE) webView.onResume();
            else webView.onPause();
        }
    }
}
