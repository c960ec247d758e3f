/*
 * Robolectric tests for the programme guide. open() sets the leanback feature for TV or touch,
 * builds the activity, and waits until the channel grid exists, neither channels nor EPG are
 * loading, and some row has events. The tests cover the ways the list is loaded (official,
 * fallback, retry, timeout, user lists, prefetched response, network return), filters, favourites,
 * the kinds of player, the overlay, reminders, D-pad zap mode, picture in picture, the hand-off to
 * MainActivity when offline, and the timeline geometry. Each load carries loadGeneration, and
 * several tests feed callbacks an older generation to show that stale results are dropped.
 * settle() lets pending reloads finish so their answers do not reach the next test.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.ChannelDetailActivityTest.await;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.quarerix.app.ParentalControlActivityTest.pin;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;

import dataserver.DataServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.Ambit;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Country;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.TVResponse;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import unnamed.AdState;
import unnamed.GuideRowHolder;
import unnamed.GuideTimeline;
import unnamed.GuideRow;
import unnamed.TmdbKey;
import unnamed.OfficialListCallback;
import unnamed.ChannelPrefetch;
import unnamed.GuideTask;
import unnamed.UserLists;
import unnamed.FavoritesDragCallback;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * The controller is kept so tests can pause, stop, restart and resume the same guide instance.
     */
    ActivityController<GuideActivity> controller;

    @Before
    public void server() throws Exception {
        DataServer.start();
        AppLauncher.host();
        // The static unlock time is set back to zero, so the parental block starts locked whatever
        // an earlier PIN unlock left behind.
        unnamed.ParentalPrefs.unlockedUntil = 0L;
    }

    /** Opens the guide as the start command does and waits for its grid with the EPG. */
    GuideActivity open(boolean tv) throws InterruptedException {
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", tv);
        controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        // The grid can exist before programmes arrive, so withEpg is also required; since Canal
        // Tres has no events, one row with events is enough.
        await(() -> guide.channelAdapter() != null && !guide.loadingChannels && !guide.programLoading && withEpg(guide));
        return guide;
    }

    /** Lets a reload and its EPG finish, so that none of their answers reaches the next test. */
    static void settle(GuideActivity guide) throws InterruptedException {
        // Ten rounds of 100 ms of main-looper time plus 50 ms of real sleep give background
        // answers about a second and a half to arrive and be delivered.
        await(() -> !guide.loadingChannels);
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static boolean withEpg(GuideActivity guide) {
        // channelRows holds plain objects, hence the casts to GuideRow.
        for (Object row : guide.channelRows) if (!((GuideRow) row).events.isEmpty()) return true;
        return false;
    }

    static GuideRow row(GuideActivity guide, String name) {
        for (Object row : guide.channelRows) if (((GuideRow) row).channel.getName().equals(name)) return (GuideRow) row;
        return null;
    }

    static List<String> shown(GuideActivity guide) {
        List<String> names = new ArrayList<>();
        for (Object row : guide.channelAdapter().rows) names.add(((GuideRow) row).channel.getName());
        return names;
    }

    static Event onNow(GuideRow row) {
        // Event times are epoch seconds, so the clock is divided by 1000. The start is inclusive
        // and the end exclusive, so at a boundary the later event counts as on now.
        long now = System.currentTimeMillis() / 1000L;
        for (Object e : row.events) if (((Event) e).getHi() <= now && now < ((Event) e).getHf()) return (Event) e;
        return null;
    }

    @Test
    public void theGridShowsTheChannelsWithWhatIsOnNowAndPlaysTheFirst() throws Exception {
        GuideActivity guide = open(false);
        // All 13 channels of the stub official list show when no filter is set.
        assertEquals(13, guide.channelAdapter().getItemCount());
        assertNotNull(onNow(row(guide, "Canal Uno")));
        assertTrue(row(guide, "Canal Tres").events.isEmpty());
        assertEquals(View.VISIBLE, guide.nowLine.getVisibility());
        // The hour header's scroll follows the shared timeline offset.
        assertEquals(guide.timelineScroll.offset, guide.hoursScroll.getScrollX());
        await(() -> guide.miniPlayer.exoPlayer != null && guide.miniPlayer.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // The first channel plays its HLS URL from the local server, and the progress view is gone
        // once the player is ready.
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", guide.playingUrl);
        assertEquals(View.GONE, guide.playerProgress.getVisibility());
        // the now button brings the timeline back to now
        guide.timelineScroll.scrollAll(0);
        guide.findViewById(R.id.guide_now_button).performClick();
        // The now button places now a quarter of the grid's width from the left edge; for example,
        // xOf(now) of 2000 with a width of 800 gives 1800. A delta of 1 covers rounding.
        assertEquals((int) (guide.timeGeometry.xOf(System.currentTimeMillis() / 1000L) - guide.recycler.getWidth() / 4.0F), guide.timelineScroll.offset, 1);
        // the ad banner's remote config arrives, and the next resume shows its banner
        await(() -> prefs("remote_config").getBoolean("ads_enabled", false));
        // The banner is chosen on resume, so the activity is paused and resumed after ads_enabled
        // arrives.
        controller.pause().resume();
        assertTrue(((org.quarerix.app.views.AdBannerView) guide.findViewById(R.id.guide_ad_banner)).state != AdState.NADA);
    }

    @Test
    public void aFailedListTriesTheFallbackThenOffersRetry() throws Exception {
        GuideActivity guide = open(false);
        List before = guide.allChannels;
        // A failure with the official URL makes the guide load from elsewhere and replace
        // allChannels. The callback with a null URL failing then leaves the empty text with its
        // retry button.
        new OfficialListCallback(guide.loadGeneration, guide, guide.getString(R.string.url_tv_json)).onFailure(null, new IOException("caída"));
        await(() -> guide.allChannels != before);
        new OfficialListCallback(guide.loadGeneration, guide, null).onFailure(null, new IOException("caída"));
        assertEquals(View.VISIBLE, guide.emptyText.getVisibility());
        guide.emptyRetryButton.performClick();
        await(() -> !guide.loadingChannels && guide.recycler.getVisibility() == View.VISIBLE);
        assertEquals(13, guide.channelAdapter().getItemCount());
        settle(guide);
        // a load that never answers ends the same way after 20 s; a late timeout is dropped
        guide.loadingChannels = true;
        new GuideTask(guide.loadGeneration - 1, guide).run();
        assertEquals(View.GONE, guide.emptyRetryButton.getVisibility());
        new GuideTask(guide.loadGeneration, guide).run();
        assertEquals(View.VISIBLE, guide.emptyRetryButton.getVisibility());
    }

    @Test
    public void theUsersListsReplaceTheOfficialOneAndReloadWhenTheyChange() throws Exception {
        // The first user list loads its two channels; the second, under /fail, does not, and a
        // toast names its URL.
        prefs("custom_lists").edit().putBoolean("enabled", true).putLong("rev", 1L).putString("urls",
                "http://127.0.0.1:8765/lists/mis-canales.m3u\nhttp://127.0.0.1:8765/fail/otra.m3u").commit();
        GuideActivity guide = open(false);
        assertEquals(Arrays.asList("Mi Canal Uno", "Mi Norte"), shown(guide));
        assertEquals(guide.getString(R.string.settings_m3u_failed, "http://127.0.0.1:8765/fail/otra.m3u"), ShadowToast.getTextOfLatestToast());
        assertNotNull(onNow(row(guide, "Mi Canal Uno")));
        await(() -> TmdbKey.get(guide) != null); // the official list is asked for its TMDB key alone
        // a result of an older load is dropped
        guide.onCustomChannelsLoaded(new UserLists(Collections.emptyList(), Collections.emptyList()), guide.loadGeneration - 1);
        // The empty result from the older generation left both channels in place.
        assertEquals(2, guide.allChannels.size());
        int generation = guide.loadGeneration;
        // Raising rev from 1 to 2 and resuming starts exactly one new load, seen as loadGeneration
        // going up by one.
        prefs("custom_lists").edit().putLong("rev", 2L).commit();
        controller.pause().resume();
        assertEquals(generation + 1, guide.loadGeneration);
        settle(guide);
    }

    @Test
    public void aPrefetchedListIsTakenOnceAndTheNetworkComingBackReloads() throws Exception {
        ChannelModel only = new ChannelModel("Solo Uno", null, null, "canal-uno.es", null, null, null, null, null);
        Thread.sleep(1000); // the process's own prefetch has landed by then
        // A response placed in ChannelPrefetch, stamped with the current time, is used in place of
        // a request and then set to null, so it serves one guide only.
        ChannelPrefetch.officialResponse = Response.success(new TVResponse(Collections.singletonList(new Country("Spain",
                Collections.singletonList(new Ambit("Generalistas", Collections.singletonList(only))))), "k"));
        ChannelPrefetch.time = System.currentTimeMillis();
        GuideActivity guide = open(false);
        assertNull(ChannelPrefetch.officialResponse);
        assertEquals(Collections.singletonList("Solo Uno"), shown(guide));
        // The category joins the label resource for country "Spain", a space, and the ambit name.
        assertEquals(guide.getString(R.string.main_category_spain_label) + " Generalistas", guide.currentChannel.getCategory());
        // With the list emptied, calling the app's own network callback starts a reload, seen as
        // the generation going up by one.
        guide.allChannels = Collections.emptyList();
        int generation = guide.loadGeneration;
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Only callbacks whose class name starts with that prefix are invoked; any other
            // registered callback is left untouched.
            if (callback.getClass().getName().startsWith("unnamed.NetworkListeners")) callback.onAvailable(null);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(generation + 1, guide.loadGeneration);
        settle(guide);
    }

    @Test
    public void filtersCombineSearchCategoriesHiddenYoutubeAndTheParentalBlock() throws Exception {
        // The parental block is active with PIN 1234 and blocks Canal Dos, and YouTube channels
        // are set to be hidden.
        prefs("parental_prefs").edit().putBoolean("activo", true).putString("pin", "1234")
                .putStringSet("canales", Collections.singleton("Canal Dos")).commit();
        prefs("favorites").edit().putBoolean("hide_youtube_channels", true).commit();
        GuideActivity guide = open(false);
        guide.searchQuery = "CANAL";
        guide.categoryFilter = new LinkedHashSet<>(Arrays.asList("España Generalistas", "España Autonómicas"));
        // All filters apply together. "CANAL" matching "Canal Uno" shows that the search ignores
        // letter case, and Canal Dos stays out because it is blocked.
        guide.applyFilters();
        assertEquals(Arrays.asList("Canal Uno", "Canal Tres"), shown(guide));
        // the category dialog, from the chip in the search bar, keeps its choice for the next start
        guide.searchQuery = "";
        guide.categoryChip.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // One click on the first row followed by OK leaves only España Autonómicas selected. That
        // choice is saved to filter_categories_selected and narrows the grid to Televisión del
        // Norte.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("España Autonómicas"), prefs("favorites").getStringSet("filter_categories_selected", null));
        assertEquals(Collections.singletonList("Televisión del Norte"), shown(guide));
        assertEquals(guide.getString(R.string.category_filter_chip_count, 1), guide.categoryChip.getText().toString());
        // unlocking with the PIN brings the blocked channel back, locking hides it again
        guide.categoryFilter = new LinkedHashSet<>();
        shadowOf(guide).clickMenuItem(R.id.action_parental);
        // While locked, the parental action asks for the PIN, and the right one unlocks; the
        // second click locks again without a PIN.
        pin("1234");
        assertTrue(shown(guide).contains("Canal Dos"));
        shadowOf(guide).clickMenuItem(R.id.action_parental);
        assertFalse(shown(guide).contains("Canal Dos"));
    }

    @Test
    public void favouritesToggleShowInTheirOrderAndAreDraggedOrThrownAway() throws Exception {
        prefs("favorites").edit().putStringSet("favorite_channels", Collections.singleton("Canal Dos"))
                .putString("favorite_channels_order", "Canal Dos").commit();
        GuideActivity guide = open(false);
        // The favourite button adds the playing channel, Canal Uno, which goes after Canal Dos in
        // the saved order.
        guide.findViewById(R.id.guide_player_favorite).performClick();
        assertEquals(guide.getString(R.string.detail_favorite_added, "Canal Uno"), ShadowToast.getTextOfLatestToast());
        shadowOf(guide).clickMenuItem(R.id.action_favorites);
        assertEquals(Arrays.asList("Canal Dos", "Canal Uno"), shown(guide));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_favorites_hint_popup).getVisibility());
        assertNotNull(guide.dragHelper);
        // The callback is built directly, with a fresh IntRef for the dragged position, so onMove
        // and clearView can be driven without touch events.
        FavoritesDragCallback drag = new FavoritesDragCallback(guide, new kotlin.jvm.internal.Ref.IntRef());
        // 100 ms of looper time lets the favourites grid lay out, so view holders exist at
        // positions 0 and 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        GuideRowHolder first = (GuideRowHolder) guide.recycler.findViewHolderForAdapterPosition(0);
        // Moving position 0 onto 1 swaps the two rows, giving Canal Uno then Canal Dos once the
        // drag ends.
        drag.onMove(guide.recycler, first, guide.recycler.findViewHolderForAdapterPosition(1));
        drag.clearView(guide.recycler, first);
        assertEquals("Canal Uno\nCanal Dos", prefs("favorites").getString("favorite_channels_order", ""));
        drag.overTrash = true; // dropped on the trash zone
        // After the swap, position 0 is Canal Uno, so dropping it on the trash leaves only Canal
        // Dos.
        drag.draggedPosition.element = 0;
        drag.clearView(guide.recycler, first);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Canal Dos"), shown(guide));
    }

    @Test
    public void eachKindOfChannelPlaysInItsPlayer() throws Exception {
        GuideActivity guide = open(false);
        // Canal Tres plays in the web view, which loads its page URL.
        guide.selectChannel(row(guide, "Canal Tres").channel);
        assertEquals(View.VISIBLE, guide.webPlayer.getVisibility());
        assertEquals("http://127.0.0.1:8765/media/canal-tres/directo.html", shadowOf(guide.webPlayer).getLastLoadedUrl());
        guide.selectChannel(row(guide, "Canal Sur Este").channel);
        // A YouTube channel sets both the playing and the pending video id.
        assertEquals("sURe5teVid0", guide.youtubeVideoId);
        assertEquals("sURe5teVid0", guide.pendingYoutubeId);
        guide.selectChannel(new ChannelModel("Noticias YT", null, null, null, Collections.singletonList(new org.quarerix.app.models.StreamOption(
                "youtube", "https://www.youtube.com/channel/UCnoticias24standin00001", null, null, null, null)), null, null, null, null));
        // A youtube option that points at a channel URL, not a video, is resolved to a live video
        // id through the server.
        await(() -> "n24LiveNow1".equals(guide.youtubeVideoId)); // a channel: its live video is looked up
        // pages and resolvers go through the view model, which leaves the stream in the stream cache
        guide.selectChannel(row(guide, "Info Continu").channel);
        // Info Continu ends up playing the tv-norte stream from the local server.
        await(() -> "http://127.0.0.1:8765/media/tv-norte/live.m3u8".equals(guide.playingUrl));
        guide.selectChannel(new ChannelModel("Canal A", null, null, null, Collections.singletonList(new org.quarerix.app.models.StreamOption(
                "atresplayer", "https://www.atresplayer.com/directos/canal-a/", null, null, null, null)), null, null, null, null));
        await(() -> guide.playingUrl != null && guide.playingUrl.contains("atresmedia.com"));
        guide.selectChannel(row(guide, "DMAX").channel);
        await(() -> guide.playingUrl != null && guide.playingUrl.contains("aurora.enhanced.live"));
        guide.selectChannel(row(guide, "Canal Atlântico").channel);
        // Canal Atlântico fails to play, so the error view and its retry button show.
        await(() -> guide.playerErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guide.playerRetryButton.getVisibility());
    }

    @Test
    public void theOverlayOffersStreamsAndFullScreenWithTheStreamPlaying() throws Exception {
        GuideActivity guide = open(false);
        assertEquals(View.VISIBLE, guide.emissionsButton.getVisibility());
        guide.emissionsButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.mpd", guide.playingUrl);
        guide.catchupButton.performClick();
        assertEquals(CatchupActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.playerOverlay.setVisibility(View.GONE);
        // With the overlay hidden, a tap on the player only shows the overlay and starts no
        // activity.
        guide.findViewById(R.id.guide_player_touch).performClick(); // first the overlay
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.guide_player_fullscreen).performClick();
        Intent player = shadowOf(guide).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Canal Uno", player.getStringExtra("CHANNEL_NAME"));
        assertEquals("dash", player.getStringExtra("STREAM_FORMAT"));
        assertEquals(guide.playingUrl, player.getStringExtra("STREAM_URL"));
        shadowOf(guide).clickMenuItem(R.id.action_vod);
        assertEquals(VodActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        shadowOf(guide).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // leaving for settings keeps playing; leaving otherwise stops, and coming back plays again
        controller.pause().stop();
        // The last activity started was settings, so stopping keeps the player. A restart, resume
        // and stop without leaving for settings releases it, and a later resume creates it again.
        assertNotNull(guide.miniPlayer.exoPlayer);
        controller.restart().resume().pause().stop();
        assertNull(guide.miniPlayer.exoPlayer);
        controller.restart().resume();
        assertNotNull(guide.miniPlayer.exoPlayer);
    }

    @Test
    public void aProgrammeOpensItsDialogAndItsReminderOnceAllowed() throws Exception {
        GuideActivity guide = open(false);
        GuideRow row = row(guide, "Canal Uno");
        // The second event of Canal Uno, which the zap test shows follows the one on now.
        Event next = (Event) row.events.get(1);
        guide.showEventDetail(row, next);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("El Tiempo y Más", ((TextView) dialog.findViewById(R.id.dialog_program_title)).getText().toString());
        dialog.findViewById(R.id.dialog_remind_button).performClick(); // no permission yet: asked for
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Granting the permission for request code 1001 reopens the programme dialog as a new
        // dialog, and its remind button then schedules the alarm.
        guide.onRequestPermissionsResult(1001, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.dialog_remind_button).performClick();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 60 s before the start, in milliseconds; a start of 1000 s gives (1000 −
        // 60) × 1000 = 940000.
        assertEquals((next.getHi() - 60) * 1000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void onTvTheZapModeWalksTheProgrammesAndThePanelShowsWhatIsOn() throws Exception {
        GuideActivity guide = open(true);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_side_menu).getVisibility());
        Event now = onNow(row(guide, "Canal Uno"));
        // The panel shows what is on now, with its HTML decoded (flags 63) and trimmed.
        assertEquals(android.text.Html.fromHtml(now.getT(), 63).toString().trim(),
                ((TextView) guide.findViewById(R.id.guide_current_program_title)).getText().toString());
        ((GuideRowHolder) guide.recycler.findViewHolderForAdapterPosition(0)).channelCell.requestFocus();
        // RIGHT from the focused channel cell enters zap mode on the event now on. A second RIGHT
        // moves to the next event, DOWN moves the selection to row 1, and BACK leaves zap mode.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(guide.zapMode);
        assertEquals(now, guide.currentEvent);
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(row(guide, "Canal Uno").events.get(1), guide.currentEvent);
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, guide.selectedIndex);
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.zapMode);
        guide.findViewById(R.id.guide_player_fullscreen).performClick();
        Intent player = shadowOf(guide).getNextStartedActivity();
        // On TV, fullscreen opens TVPlayerActivity with the channel object rather than URL extras,
        // and no ad banner state is set.
        assertEquals(TVPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Canal Uno", ((ChannelModel) player.getSerializableExtra("CHANNEL_DATA")).getName());
        assertEquals(AdState.NADA, ((org.quarerix.app.views.AdBannerView) guide.findViewById(R.id.guide_ad_banner)).state);
    }

    @Test
    public void pictureInPictureKeepsOnlyThePlayerAndClosingItLeaves() throws Exception {
        GuideActivity guide = open(false);
        // Picture in picture hides the grid chrome and gives the player container MATCH_PARENT
        // height (-1).
        guide.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_chrome_grid).getVisibility());
        assertEquals(-1, guide.playerContainer.getLayoutParams().height);
        controller.pause().stop();
        // Leaving picture in picture while the activity is stopped counts as closing it, so the
        // guide finishes.
        guide.onPictureInPictureModeChanged(false, new Configuration());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutAConnectionTheGuideGivesWayToMainActivity() throws Exception {
        GuideActivity guide = open(false);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next resume starts MainActivity and finishes the guide.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theTimelineGeometryPlacesTimesAndScrollsOnlyAsFarAsNeeded() throws Exception {
        GuideActivity guide = open(false);
        GuideTimeline geometry = guide.timeGeometry;
        // One hour after startTime lies 60 × pixelsPerMinute pixels to the right.
        assertEquals(60 * geometry.pixelsPerMinute, geometry.xOf(geometry.startTime + 3600L), 0.01F);
        // The grid is the channel column plus 800 px of timeline, scrolled to offset 1000, so
        // times at x 1000 to 1800 are visible.
        guide.recycler.layout(0, 0, (int) geometry.columnWidth + 800, 600);
        guide.timelineScroll.scrollAll(1000);
        // The time one pixel spans, in seconds, widens the tolerance of the last assert.
        long minutes = (long) (1.0F / geometry.pixelsPerMinute * 60);
        // This event spans x 995 to 1805, wider than the 800 px view, so the offset stays at 1000.
        guide.scrollToEvent(new Event(geometry.startTime + (long) (995 / geometry.pixelsPerMinute * 60), geometry.startTime + (long) (1805 / geometry.pixelsPerMinute * 60), "t", null, null, null, null));
        assertEquals(1000, guide.timelineScroll.offset);
        // This event spans 1200 to 1900 and ends 100 px past the visible end at 1800, so the
        // offset moves just 100, to 1100.
        guide.scrollToEvent(new Event(geometry.startTime + (long) (1200 / geometry.pixelsPerMinute * 60), geometry.startTime + (long) (1900 / geometry.pixelsPerMinute * 60), "t", null, null, null, null));
        assertEquals(1100, guide.timelineScroll.offset, 1 + minutes);
    }
}
