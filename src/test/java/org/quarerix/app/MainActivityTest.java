/*
 * Robolectric tests that drive MainActivity end to end. Each test builds the activity, usually
 * through start(), which waits until the channel list has loaded with programme data. It then acts
 * on views, menu items, dialogs or static helpers and checks visibility, started intents and
 * SharedPreferences contents. Several tests turn on the leanback system feature to take the TV
 * paths instead of the phone ones. ParentalControlActivityTest also reuses the static helpers
 * prefs, start and channel.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.firebase.messaging.RemoteMessage;

import dataserver.DataServer;

import java.time.Duration;
import java.util.List;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Headers;
import org.quarerix.app.models.TVResponse;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.ResponseCallback;

import unnamed.ChannelItem;
import unnamed.DragCallback;
import unnamed.DragState;
import unnamed.SupportPromptRunnable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected size of the full channel list; item counts and await conditions compare against it,
     * so it must change together with the channel data the tests load.
     */
    static final int CHANNELS = 13;

    /**
     * Runs before every test, so start() and the network tests find the data server and the
     * application host ready before any activity is built.
     */
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens a private preferences file by name; tests seed or read "favorites",
     * "prefs_recomienda", "donation_qr" and "parental_prefs" through it, before or after the
     * activity acts.
     */
    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void await(BooleanSupplier condition) {
        // Polls at most 200 times, each time draining the main looper and then sleeping 50 ms, so
        // the wait is bounded at roughly 10 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last drain runs callbacks posted during the final sleep; if the condition still
        // fails, the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waiting for any channel to have a current programme means the programme data has reached the
     * list, not just the channels; tests that need an offline or empty activity build it directly
     * instead.
     */
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.allChannels.stream().anyMatch(c -> c.getCurrentProgram() != null));
        return a;
    }

    static ChannelModel channel(MainActivity a, String name) {
        // get() throws NoSuchElementException when no channel has exactly this name, so a renamed
        // channel fails the test here.
        return a.allChannels.stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    /**
     * Names come out in the adapter's current order, which reflects search, category and
     * favourites filtering; every item is cast to ChannelItem, so any other item type would throw
     * ClassCastException.
     */
    static ArrayList<String> shown(MainActivity a) {
        ArrayList<String> names = new ArrayList<>();
        for (Object item : a.adapter.channels) names.add(((ChannelItem) item).channel.getName());
        return names;
    }

    @Test
    public void loadsChannelsIntoTwoColumnGridWithCategories() {
        MainActivity a = start();
        assertEquals(CHANNELS, a.adapter.getItemCount());
        assertEquals(2, ((GridLayoutManager) a.channelRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals("España Generalistas", channel(a, "Canal Uno").getCategory());
        assertEquals("Portugal Generalistas", channel(a, "Canal Atlântico").getCategory());
        assertEquals(View.GONE, a.findViewById(R.id.no_connection_text).getVisibility());
        android.webkit.WebView ad = a.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad WebView must be visible, and the HTML it was given through loadDataWithBaseURL
        // must reference invoke.js.
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("invoke.js"));
    }

    @Test
    public void openingLogsTheAnalyticsEvent() {
        // Verbose logging for the FA tag lets ShadowLog capture the analytics event line, which is
        // the only evidence this test checks.
        org.robolectric.shadows.ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
        start();
        await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(l -> l.msg.startsWith("Logging event: origin=app,name=se_abre_la_app")));
    }

    @Test
    public void tvUsesEightColumns() {
        // Declaring the leanback feature switches the activity to its TV layout: the span count
        // goes from 2 to 8 and the item count stays the same.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        MainActivity a = start();
        assertEquals(8, ((GridLayoutManager) a.channelRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(CHANNELS, a.adapter.getItemCount());
    }

    @Test
    public void showsWhatIsOnNowWithoutHtml() {
        MainActivity a = start();
        // A channel with no programme data keeps a null current programme rather than an empty
        // string.
        assertEquals("Telediario 1", channel(a, "Canal Uno").getCurrentProgram());
        assertNull(channel(a, "Canal Tres").getCurrentProgram());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        MainActivity a = start();
        // Passing submit=false still filters. Only Canal Dos matching "CANAL d" shows that case is
        // ignored, and a null query brings back every channel.
        a.searchView.setQuery("CANAL d", false);
        assertEquals(Arrays.asList("Canal Dos"), shown(a));
        a.filterBySearch(null);
        assertEquals(CHANNELS, shown(a).size());
    }

    @Test
    public void categoryFilterDialogAppliesAndResets() {
        MainActivity a = start();
        a.showFilterDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridLayout boxes = dialog.findViewById(R.id.categories_container);
        // One checkbox per distinct category: the LinkedHashSet removes duplicates among every
        // channel's category, so the dialog must not repeat a category.
        assertEquals(new LinkedHashSet<>(a.allChannels.stream().map(ChannelModel::getCategory).toList()).size(), boxes.getChildCount());
        CheckBox noticias = null;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.getText().toString().equals("España Noticias")) noticias = box;
        }
        // noticias stays null if no checkbox has that label, and this call then throws
        // NullPointerException.
        noticias.setChecked(true);
        dialog.findViewById(R.id.btn_apply_filters).performClick();
        assertEquals(Arrays.asList("Noticias 24"), shown(a));
        View banner = a.findViewById(R.id.filter_active_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Banner text is "Filtro: " followed by the checked category; the reset button hides the
        // banner again and restores the full list.
        assertEquals("Filtro: España Noticias", ((TextView) a.findViewById(R.id.filter_active_text)).getText().toString());
        a.findViewById(R.id.filter_reset_button).performClick();
        assertEquals(CHANNELS, shown(a).size());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void longPressTogglesFavouriteAndFavouritesModeKeepsSavedOrder() {
        MainActivity a = start();
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // would return null without these two calls.
        a.channelRecyclerView.measure(480, 800);
        a.channelRecyclerView.layout(0, 0, 480, 800);
        a.channelRecyclerView.getChildAt(0).performLongClick();
        // The long press adds the first shown channel to the favorite_channels string set.
        assertTrue(prefs("favorites").getStringSet("favorite_channels", null).contains(shown(a).get(0)));
        // The saved order is a newline-joined list, and favourites mode must follow it (Canal Dos
        // before Canal Uno) rather than the set's order or the full list's order.
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Canal Uno", "Canal Dos")))
                .putString("favorite_channels_order", "Canal Dos\nCanal Uno").commit();
        a.setFavoritesMode(true);
        assertEquals(Arrays.asList("Canal Dos", "Canal Uno"), shown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorites_hint_popup).getVisibility()); // first of every 3 opens
        a.setFavoritesMode(false);
        assertEquals(CHANNELS, shown(a).size());
        // Leaving favourites mode also stores false under the show-at-startup key, so the next
        // launch opens the full list.
        assertFalse(prefs("favorites").getBoolean(a.getString(R.string.show_favorites_at_startup_key), true));
    }

    @Test
    public void emptyFavouritesShowTheEmptyView() {
        MainActivity a = start();
        a.setFavoritesMode(true);
        // With no favourites, the empty-state view replaces the grid, which is hidden with GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmptyFavorites).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view_channels).getVisibility());
    }

    @Test
    public void favouritesAtStartupAreHonoured() {
        // Seeding the startup flag before the activity exists makes it open straight into
        // favourites mode, showing only the saved favourite.
        prefs("favorites").edit().putBoolean("show_favorites_at_startup", true)
                .putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Noticias 24"))).commit();
        MainActivity a = start();
        assertTrue(a.favoritesMode);
        assertEquals(Arrays.asList("Noticias 24"), shown(a));
    }

    @Test
    public void tvLeavingFavouritesModeKeepsTheOrderShown() {
        // On TV, entering and leaving favourites mode must leave the saved order untouched instead
        // of replacing it with the full list's order.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Canal Uno", "Canal Dos")))
                .putString("favorite_channels_order", "Canal Dos\nCanal Uno").commit();
        MainActivity a = start();
        a.setFavoritesMode(true);
        a.setFavoritesMode(false);
        assertEquals("Canal Dos\nCanal Uno", prefs("favorites").getString("favorite_channels_order", ""));
    }

    @Test
    public void continueWatchingBannerOpensTheLastChannel() {
        // continue_watching turns the banner on and last_channel_name picks the channel; a click
        // starts the detail screen with that ChannelModel as a Serializable extra under
        // CHANNEL_DATA.
        prefs("favorites").edit().putBoolean("continue_watching", true).putString("last_channel_name", "Canal Dos").commit();
        MainActivity a = start();
        View banner = a.findViewById(R.id.last_channel_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Seguir viendo: Canal Dos", ((TextView) a.findViewById(R.id.last_channel_name)).getText().toString());
        banner.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("org.quarerix.app.ChannelDetailActivity", next.getComponent().getClassName());
        assertEquals("Canal Dos", ((ChannelModel) next.getSerializableExtra("CHANNEL_DATA")).getName());
    }

    @Test
    public void openingAChannelStartsDetailOnPhoneAndPlayerOnTv() {
        MainActivity a = start();
        // The adapter's listener is called directly, with no layout needed; on a phone the detail
        // screen starts and the intent carries no stream URL.
        a.adapter.listener.invoke(channel(a, "Canal Uno"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("org.quarerix.app.ChannelDetailActivity", next.getComponent().getClassName());
        assertNull(next.getStringExtra("STREAM_URL"));
        // The feature is read at click time, so setting it mid-test changes the path: on TV the
        // player starts at once with the first option's URL and the m3u8 format.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        a.adapter.listener.invoke(channel(a, "Canal Uno"));
        next = shadowOf(a).getNextStartedActivity();
        assertEquals("org.quarerix.app.TVPlayerActivity", next.getComponent().getClassName());
        assertEquals(channel(a, "Canal Uno").getOptions().get(0).getUrl(), next.getStringExtra("STREAM_URL"));
        assertEquals("m3u8", next.getStringExtra("STREAM_FORMAT"));
    }

    @Test
    public void menuOpensVodAndSettings() {
        MainActivity a = start();
        // Menu items are clicked by id through the activity shadow, and each must start its own
        // screen.
        shadowOf(a).clickMenuItem(R.id.action_vod);
        assertEquals("org.quarerix.app.VodActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Yields the latest AlertDialog's title, or null when there is none or it is no longer
     * showing, so tests can assert that no prompt is up.
     */
    static String dialogTitle() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() {
        // The real active network is kept so it can be restored later; with it set to null, the
        // activity starts offline.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built without start(), which would wait for channels that never arrive while offline.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_connection_text).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_update_app).getVisibility());
        assertTrue(a.allChannels.isEmpty());
        // Up and favourites before any list: nothing breaks, and the list then loads in favourites mode.
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Noticias 24"))).commit();
        // Home and favourites are pressed while the list is still empty; favourites mode must be
        // remembered and applied once the list arrives.
        shadowOf(a).clickMenuItem(android.R.id.home);
        shadowOf(a).clickMenuItem(R.id.action_favorites);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The update button acts as the retry: after it the full list loads, the offline message
        // hides and only the saved favourite is shown.
        a.findViewById(R.id.btn_update_app).performClick();
        await(() -> a.allChannels.size() == CHANNELS);
        assertEquals(View.GONE, a.findViewById(R.id.no_connection_text).getVisibility());
        assertEquals(Arrays.asList("Noticias 24"), shown(a));
    }

    @Test
    public void channelListFallsBackToTheSecondUrlThenShowsTheError() {
        MainActivity a = start();
        a.allChannels.clear();
        // ResponseCallback gets a fallback URL as its second argument; after the first request
        // fails it must load from the configured list URL and fill the list again.
        ApiClient.getService().getChannels("http://127.0.0.1:8765/fail/tv.json")
                .enqueue(new ResponseCallback(a, a.getString(R.string.url_tv_json), 0));
        await(() -> a.allChannels.size() == CHANNELS);
        a.allChannels.clear();
        // When the fallback URL fails as well, the activity must end on the no-connection message.
        ApiClient.getService().getChannels("http://127.0.0.1:8765/fail/tv.json")
                .enqueue(new ResponseCallback(a, "http://127.0.0.1:8765/fail/again.json", 0));
        await(() -> a.findViewById(R.id.no_connection_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clockSkewOverTenMinutesIsReported() {
        MainActivity a = start();
        // The Date header is one hour (3,600,000 ms) behind the device clock, beyond the
        // ten-minute limit named by the test; the body is just an empty TVResponse.
        String hourAgo = okhttp3.internal.http.DatesKt.toHttpDateString(new java.util.Date(System.currentTimeMillis() - 3_600_000L));
        MainActivity.handleChannelsResponse(a, Response.success(new TVResponse(), Headers.of("Date", hourAgo)));
        // The warning dialog appears through the main looper, so the looper is drained before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.main_time_warning_title), dialogTitle());
    }

    @Test
    public void epgChoosesCurrentThenNextThenFirstProgramme() {
        MainActivity a = start();
        // EPG times are in epoch seconds. With now = 1000: Canal Uno's event 940–1060 is current;
        // Canal Dos has only a past event and one starting at 1600, so it takes the next;
        // Televisión del Norte has only a past event, so it falls back to the first; Noticias 24
        // has no EPG entry and stays null.
        long now = System.currentTimeMillis() / 1000L;
        Event past = new Event(now - 7200, now - 3600, "Pasado", null, null, null, null);
        Event current = new Event(now - 60, now + 60, "<i>Ahora</i>", null, null, null, null);
        Event next = new Event(now + 600, now + 1200, "Luego", null, null, null, null);
        MainActivity.applyEpgToChannels(a, Arrays.asList(
                new EPG("canal-uno.es", Arrays.asList(past, current, next)),
                new EPG("canal-dos.es", Arrays.asList(past, next)),
                new EPG("tv-norte.es", Arrays.asList(past))));
        assertEquals("Ahora", channel(a, "Canal Uno").getCurrentProgram());
        assertEquals("Luego", channel(a, "Canal Dos").getCurrentProgram());
        assertEquals("Pasado", channel(a, "Televisión del Norte").getCurrentProgram());
        assertNull(channel(a, "Noticias 24").getCurrentProgram());
    }

    @Test
    public void recommendPromptAfterTenSecondsRecordsTheShare() {
        MainActivity a = start();
        // Advancing the main looper by 10 s runs the prompt's delayed post; the positive button
        // then stores share as last_action and opens a chooser.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.main_recommend_title), dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("share", prefs("prefs_recomienda").getString("last_action", null));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void recommendPromptWaitsItsCooldowns() {
        // Times are in ms. Seeded state: last shown 2 days ago, dismissed 3 days ago, ten
        // launches, and no prompt appears. Moving the dismissal back to 6 days lets a new launch
        // show it, so under these values the dismissal cooldown is more than 3 days and at most 6.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        prefs("prefs_recomienda").edit().putLong("last_shown_time", now - 2 * day)
                .putString("last_action", "dismiss").putLong("last_action_time", now - 3 * day).putInt("launch_count", 10).commit();
        MainActivity a = start();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(dialogTitle());
        prefs("prefs_recomienda").edit().putLong("last_action_time", now - 6 * day).commit();
        // A second activity is launched to rerun the check, and its prompt is read as the latest
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(a.getString(R.string.main_recommend_title), dialogTitle());
    }

    @Test
    public void donationQrPopsUpOnTvAndClosesAfterItsCountdown() {
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        MainActivity a = start();
        // On TV a donation QR popup opens at startup with a bitmap drawn into qr_code, and its
        // show time is stored in donation_qr.
        PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.qr_code)).getDrawable()).getBitmap());
        assertTrue(prefs("donation_qr").getLong("last_show_time", 0) > 0);
        ChannelModel first = a.allChannels.get(0);
        // Advancing 31 s runs past the popup's countdown and closes it.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
        // the application's refresh at 30 s reloads the list; its answers must not reach the next test
        await(() -> a.allChannels.get(0) != first && a.allChannels.get(0).getCurrentProgram() != null);
    }

    @Test
    public void tvButtonsOpenSearchAndToggleFavourites() {
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        MainActivity a = start();
        a.findViewById(R.id.btn_tv_search).performClick();
        assertEquals("org.quarerix.app.TvSearchActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_tv_favorites).performClick();
        assertTrue(a.favoritesMode);
        // In favourites mode on TV the settings button is disabled.
        assertFalse(a.findViewById(R.id.btn_tv_settings).isEnabled());
    }

    @Test
    public void updateCheckAsksForInstallPermissionThenInstalls() {
        // With install permission denied, the update check run at startup first sends the user to
        // the unknown-sources settings screen.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity a = start();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install;
        try { // the shadow keeps this flag for the tests that follow
            // Running the check again after permission is granted must produce a view intent with
            // the Android package MIME type.
            a.updateManager.check();
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            install = shadowOf(a).getNextStartedActivity();
        } finally {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pushMessagesShowInsideTheAppOrAsANotification() {
        MainActivity a = start();
        // A data-only message with title and body; while a MainActivity is alive, it must appear
        // as an in-app dialog titled with the message title.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Aviso").addData("body", "Hola").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aviso", dialogTitle());
        // After another activity is created and destroyed and the first is finished, the same
        // message must arrive instead as a notification with that title.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        a.finish();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Aviso", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void favouritesDragReordersAndDropsOnTheTrash() {
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Canal Uno", "Canal Dos"))).commit();
        MainActivity a = start();
        a.setFavoritesMode(true);
        androidx.recyclerview.widget.RecyclerView rv = a.channelRecyclerView;
        // Layout gives the adapter positions real view holders; findViewHolderForAdapterPosition
        // would return null otherwise.
        rv.measure(480, 800);
        rv.layout(0, 0, 480, 800);
        // DragCallback is driven by hand, with no ItemTouchHelper. Starting a drag shows the trash
        // zone, onMove swaps positions 0 and 1, and clearView ends the drag and saves the new
        // order to favorite_channels_order.
        DragCallback drag = new DragCallback(a, new DragState(), a.findViewById(R.id.trash_drop_zone));
        drag.onSelectedChanged(rv.findViewHolderForAdapterPosition(0), androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(View.VISIBLE, a.findViewById(R.id.trash_drop_zone).getVisibility());
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("Canal Dos", "Canal Uno"), shown(a));
        assertEquals("Canal Dos\nCanal Uno", prefs("favorites").getString("favorite_channels_order", ""));
        drag.onSelectedChanged(rv.findViewHolderForAdapterPosition(0), androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        drag.overTrash = true; // dropped over the trash zone
        // Ending the drag with overTrash set removes that favourite; the removal completes on the
        // main looper, after which both the shown list and the favourites set lose it.
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Canal Uno"), shown(a));
        assertEquals(new LinkedHashSet<>(Arrays.asList("Canal Uno")), prefs("favorites").getStringSet("favorite_channels", null));
    }

    @Test
    public void phoneDonationDialogAndSupportPrompt() {
        MainActivity a = start();
        // The third argument serves as the current time: it is stored as support_last_shown, which
        // the next assertion checks.
        new SupportPromptRunnable(a, prefs("prefs_recomienda"), 1234L, 0).run();
        assertEquals(a.getString(R.string.main_support_title), dialogTitle());
        assertEquals(1234L, prefs("prefs_recomienda").getLong("support_last_shown", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(qr.findViewById(R.id.qr_code));
        // After 5 s the countdown reads 25, which fits a 30 s countdown; 26 more seconds (31 in
        // all) run past its end and close the QR dialog.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("25", ((TextView) qr.findViewById(R.id.tv_countdown)).getText().toString());
        ShadowLooper.idleMainLooper(26, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(qr.isShowing());
    }
}
