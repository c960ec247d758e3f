/*
 * Robolectric tests of AdBannerView's loading rules against the local data server. A first load
 * with no saved config only starts a remote-config fetch, and a later load shows the slot's HTML
 * in a WebView. A config that is still fresh, or HTML that failed a short while ago, holds back
 * new requests. Each test starts with the banner attached to an activity window and the static
 * fetching flag reset.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import dataserver.DataServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.views.AdBannerView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdSlot;
import unnamed.AdState;
import unnamed.RemoteConfigSync;

@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {
    Context ctx;
    SharedPreferences config;
    AdBannerView banner;

    @Before
    public void server() throws Exception {
        DataServer.start();
        AppLauncher.host();
        ctx = RuntimeEnvironment.getApplication();
        // The preferences file the config sync writes to. Tests read it back to check the fetch
        // and write fetched_at_ms into it ahead of time to make the config count as fresh or
        // stale.
        config = ctx.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        banner = new AdBannerView(ctx, null);
        // in a window, as in the screen's layout: the load's result is posted to the view
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(banner);
        // The flag is static, so a fetch still marked running by an earlier test would otherwise
        // carry into this test's first load.
        RemoteConfigSync.fetching = false;
    }

    @Test
    public void fetchesTheRemoteConfigThenShowsItsBanner() throws Exception {
        banner.loadBanner(ctx, AdSlot.B320X50);
        // With no config saved, the load stays NADA and only starts the fetch; the banner can
        // appear only on a later call.
        assertEquals(AdState.NADA, banner.state);
        ChannelDetailActivityTest.await(() -> !RemoteConfigSync.fetching);
        assertTrue(config.getBoolean("ads_enabled", false));
        // The fetched config sets the ads base URL to the local data server's address.
        assertEquals("http://127.0.0.1:8765/", config.getString("ads_base_url", null));

        banner.loadBanner(ctx, AdSlot.B320X50);
        assertEquals(AdState.CARGANDO, banner.state);
        // The WebView is set only after the HTML load's result is posted back to the attached
        // view, and the banner is then visible.
        ChannelDetailActivityTest.await(() -> banner.webView != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the 300x250 slot has no HTML: nothing is shown
        banner.loadBanner(ctx, AdSlot.B300X250);
        assertEquals(AdState.NADA, banner.state);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void configIsRefreshedAtMostEveryFifteenMinutes() {
        // A config fetched 14 minutes ago is fresh, so no fetch starts. At 15 minutes one does, so
        // anything 15 minutes or older is refetched.
        config.edit().putLong("fetched_at_ms", System.currentTimeMillis() - 14 * 60 * 1000L).apply();
        banner.loadBanner(ctx, AdSlot.B320X50);
        assertTrue(!RemoteConfigSync.fetching);
        config.edit().putLong("fetched_at_ms", System.currentTimeMillis() - 15 * 60 * 1000L).apply();
        banner.loadBanner(ctx, AdSlot.B320X50);
        assertTrue(RemoteConfigSync.fetching);
    }

    @Test
    public void htmlThatFailedIsNotRetriedForFiveMinutes() throws Exception {
        // A host under .invalid never resolves, so the WebView load fails and the banner records
        // this HTML as failedHtml.
        String html = "<img src=\"https://host.invalid/ad.png\">";
        // A fetched_at_ms of now keeps the config fresh, so loadBanner uses this HTML directly
        // without starting a fetch.
        config.edit().putLong("fetched_at_ms", System.currentTimeMillis()).putBoolean("ads_enabled", true)
                .putString("ads_banner_320x50", html).apply();
        banner.loadBanner(ctx, AdSlot.B320X50);
        ChannelDetailActivityTest.await(() -> html.equals(banner.failedHtml));
        assertNull(banner.webView);
        assertEquals(AdState.NADA, banner.state);
        // Within five minutes of the failure the same HTML is not tried again, and the state stays
        // NADA.
        banner.loadBanner(ctx, AdSlot.B320X50);
        assertEquals(AdState.NADA, banner.state);
        // Moving lastFailureMs back by five minutes ends the wait, so the next load tries the HTML
        // again (CARGANDO) and keeps it as loadedHtml.
        banner.lastFailureMs -= 5 * 60 * 1000L;
        banner.loadBanner(ctx, AdSlot.B320X50);
        assertEquals(AdState.CARGANDO, banner.state);
        assertNotNull(banner.loadedHtml);
    }
}
