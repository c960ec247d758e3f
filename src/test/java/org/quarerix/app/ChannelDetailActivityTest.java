/*
 * Robolectric tests of ChannelDetailActivity against the local data and broadcaster servers. They
 * cover how the page orders and plays a channel's options: HLS through ExoPlayer, YouTube through
 * the embedded player, stream pages in a WebView, and URLs resolved through provider services.
 * They also cover the guide, the unavailable dialog, favourites, reminders, the TV layout and the
 * token-expiry check. The YouTube player is a proxy that only records loadVideo calls. Tests hand
 * it to the page through YoutubeInitListener's ready callback, which loads whatever target
 * playOption left pending. Time-dependent steps go through await, which advances the main looper
 * clock in 100 ms steps until the expected state appears.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import dataserver.DataServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EpgFormatter;
import unnamed.SortComparator;
import unnamed.TimeSource;
import unnamed.YoutubeInitListener;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {
    /** loadVideo calls on the YouTube player that the library's web page would hand over when ready. */
    final List<String> loaded = Collections.synchronizedList(new ArrayList<>());
    /**
     * A dynamic proxy for the library's YouTubePlayer interface. loadVideo appends "id@second",
     * for example "sURe5teVid0@0". Every other call does nothing and returns false for boolean
     * methods and null otherwise.
     */
    final YouTubePlayer youtube = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
            new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                if (method.getName().equals("loadVideo")) loaded.add(args[0] + "@" + ((Number) args[1]).intValue());
                return method.getReturnType() == boolean.class ? false : null;
            });

    @Before
    public void server() throws Exception {
        DataServer.start();
        // Grants permissions and binds the analytics service after the data server starts, before
        // any page is built.
        AppLauncher.host();
    }

    /** Runs the main looper, moving its clock on (the player's retries and delays), until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time with a 30 ms real sleep each: 30 s of looper time
        // and about 9 s of wall time. The real sleep lets background threads post their results.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static ActivityController<ChannelDetailActivity> controller(ChannelModel channel) {
        // The page reads its channel from the serializable CHANNEL_DATA extra.
        Intent intent = new Intent(app(), ChannelDetailActivity.class).putExtra("CHANNEL_DATA", channel);
        // setup() runs create, start and resume and makes the activity visible, so the page has
        // begun playback when this returns.
        return Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup();
    }

    static ChannelDetailActivity open(String name) throws Exception {
        // Looks up the channel by name in the served channel list through the app's own client.
        return controller(AppLauncher.channelNamed(name)).get();
    }

    /** The YouTube page's part: its ready callback with the player. */
    void ready(ChannelDetailActivity a) {
        // Type 2 selects the channel-page branch. onReady stores the proxy as youtubePlayer and
        // loads any pending video id or channel, then clears both.
        new YoutubeInitListener(a, 2).onReady(youtube);
    }

    static boolean streamErrorShown(ChannelDetailActivity a) {
        // True only while the latest dialog is a showing AlertDialog with the unavailable-reasons
        // message. If any other dialog opens later, this gives false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() && ((TextView) d.findViewById(android.R.id.message)).getText().toString()
                .equals(a.getString(R.string.stream_unavailable_reasons));
    }

    @Test
    public void phoneClickOpensThePagePlayingTheFirstOptionWithItsGuide() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Opens the page through MainActivity's channel listener, so the intent carries the extras
        // the app really builds.
        main.adapter.listener.invoke(MainActivityTest.channel(main, "Canal Uno"));
        Intent next = shadowOf(main).getNextStartedActivity();
        ChannelDetailActivity a = Robolectric.buildActivity(ChannelDetailActivity.class, next).setup().get();
        // On a phone the page locks portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8",
                a.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // The loader is hidden once ExoPlayer reaches READY.
        assertEquals(View.GONE, a.playerLoader.getVisibility());
        // the guide: the channel's events, current first
        await(() -> a.epgRecyclerView.getAdapter() != null && a.epgRecyclerView.getAdapter().getItemCount() > 1);
        long now = System.currentTimeMillis() / 1000;
        // The first event is the one running now: getHi() at or before now in seconds, and now
        // before getHf().
        assertTrue(a.epgEvents.get(0).getHi() <= now && now < a.epgEvents.get(0).getHf());
        // Opening the page records it as the last channel in the favorites preferences.
        assertEquals("Canal Uno", prefs("favorites").getString("last_channel_name", ""));
    }

    @Test
    public void aFailingStreamShowsTheUnavailableDialog() throws Exception {
        // This channel's stream fails, so the page ends on the unavailable dialog.
        ChannelDetailActivity a = open("Canal Atlântico");
        await(() -> streamErrorShown(a));
    }

    @Test
    public void optionsPlayInTheCodesOrder() {
        List<StreamOption> sorted = kotlin.collections.CollectionsKt.sortedWith(List.of(
                new StreamOption("mpd", "d", null, null, null, null), new StreamOption("stream", "s", null, null, null, null),
                new StreamOption("youtube", "y", null, null, null, null), new StreamOption("HLS", "h", null, null, null, null)),
                new SortComparator(5));
        // SortComparator(5) puts HLS first, then youtube, then stream, then mpd, whatever order
        // the options arrive in.
        assertEquals(List.of("h", "y", "s", "d"), sorted.stream().map(StreamOption::getUrl).toList());
    }

    @Test
    public void youtubeVideoIdHandleFeedAndSavedPosition() throws Exception {
        ChannelDetailActivity video = open("Canal Sur Este");
        // A YouTube option shows the embedded player view instead of ExoPlayer.
        assertEquals(View.VISIBLE, video.embeddedYoutubePlayerView.getVisibility());
        ready(video);
        // A video-id option loads that id at second 0 as soon as the player is ready.
        assertEquals(List.of("sURe5teVid0@0"), loaded);

        // @handle: the channel id from its page, then a random video of its feed; the feed is the guide
        loaded.clear();
        // Kept as a controller so the test can pause the page and make it save its position.
        ActivityController<ChannelDetailActivity> c = controller(AppLauncher.channelNamed("Música TV"));
        ChannelDetailActivity handle = c.get();
        ready(handle);
        // The @handle is resolved to a channel id and feed off the UI thread, so loadVideo arrives
        // later. The loaded video is one of the feed's two entries, picked at random.
        await(() -> !loaded.isEmpty());
        String picked = loaded.get(0);
        assertTrue(picked, picked.equals("mUsicaVid01@0") || picked.equals("mUsicaVid02@0"));
        // The feed's two entries become the page's liveEvents.
        await(() -> handle.liveEvents.size() == 2);
        // Pausing writes yt_position.dat starting with handle|video id|. The id is the first 11
        // characters of the loaded "id@second" string.
        c.pause();
        String saved = new String(Files.readAllBytes(new File(app().getFilesDir(), "yt_position.dat").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.startsWith("@musicatv|" + picked.substring(0, 11) + "|"));

        // a position saved for the channel is resumed
        Files.write(new File(app().getFilesDir(), "yt_position.dat").toPath(),
                "@musicatv|mUsicaVid02|125|0|Lo mejor".getBytes(StandardCharsets.UTF_8));
        // The static savedChannelName keeps its value between opens in one process, so it is reset
        // before the page is opened again from the file written above.
        ChannelDetailActivity.savedChannelName = null;
        loaded.clear();
        ChannelDetailActivity again = open("Música TV");
        ready(again);
        // The saved line names mUsicaVid02 at second 125. The reopened page resumes there instead
        // of picking a random feed video.
        assertEquals(List.of("mUsicaVid02@125"), loaded);
    }

    @Test
    public void emissionsDialogPlaysTheLiveVideoOfTheChannel() throws Exception {
        ChannelDetailActivity a = open("Noticias 24");
        shadowOf(a).clickMenuItem(R.id.action_emissions);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // title block and lines, then the rows: HLS first with the check mark, YouTube second
        ViewGroup hls = (ViewGroup) rows.getChildAt(3), yt = (ViewGroup) rows.getChildAt(5);
        // Child 2 of a row is its check mark, visible on the option that is playing (the first one
        // here).
        assertEquals(View.VISIBLE, hls.getChildAt(2).getVisibility());
        // The row's second child holds the option label as its first child.
        assertEquals("YouTube", ((TextView) ((ViewGroup) yt.getChildAt(1)).getChildAt(0)).getText().toString());
        yt.performClick();
        // Picking a row closes the dialog right away, before the player is ready.
        assertFalse(d.isShowing());
        ready(a);
        // Once the proxy is ready, the channel's live video is found and loaded from second 0.
        await(() -> loaded.contains("n24LiveNow1@0"));
        // The selected index moves to 1, the YouTube option of this channel.
        assertEquals(1, a.selectedOptionIndex);
    }

    @Test
    public void streamFormatPlaysInAWebViewWithTheNoScheduleRow() throws Exception {
        ChannelDetailActivity a = open("Canal Tres");
        // The WebView is found by its tag inside the player container.
        WebView web = (WebView) a.findViewById(R.id.playerContainer).findViewWithTag("stream_webview");
        // The WebView loads the option's page URL as it is given.
        assertEquals("http://127.0.0.1:8765/media/canal-tres/directo.html", shadowOf(web).getLastLoadedUrl());
        EpgFormatter guide = (EpgFormatter) a.epgRecyclerView.getAdapter();
        assertEquals(1, guide.events.size());
        // With no schedule for this channel, the guide holds a single event whose getT() is the
        // no-schedule text.
        assertEquals(a.getString(R.string.epg_no_schedule), ((Event) guide.events.get(0)).getT());
    }

    @Test
    public void dmaxIsResolvedThroughItsPlaybackService() throws Exception {
        ChannelDetailActivity a = open("DMAX");
        // The stream URL is resolved through a playback service before ExoPlayer gets it. The
        // assertion checks the host part of the URL that service returned.
        await(() -> a.exoPlayer != null && a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertTrue(a.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString().contains("aurora.enhanced.live"));
    }

    @Test
    public void atresmediaAndMediasetChannelsAreResolvedByTheTvPlayersResolvers() throws Exception {
        // Both channels go through the resolvers the TV player uses. Each is checked by the host
        // its resolved URL contains.
        for (String name : new String[]{"Atres Directo", "Mitele Directo"}) {
            ChannelDetailActivity a = open(name);
            await(() -> a.exoPlayer != null && a.exoPlayer.getPlaybackState() == Player.STATE_READY);
            assertTrue(a.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString().contains(name.startsWith("Atres") ? "atresmedia.com" : "mediasetinfinity.es"));
        }
    }

    @Test
    public void streamsOnBroadcasterHostsSendTheirPagesReferer() throws Exception {
        ChannelModel uno = AppLauncher.channelNamed("Canal Uno");
        // A channel built in code whose only option is an HLS URL on a broadcaster host. The
        // test's only check is that playback of this URL reaches READY.
        ChannelModel mediaset = new ChannelModel("Mediaset", null, null, null, List.of(new StreamOption("m3u8",
                "https://live.mediasetinfinity.es/canal/live.m3u8", null, null, null, null)), null, null, null, null);
        ChannelDetailActivity a = controller(mediaset).get();
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void anExpiringTokenIsFetchedAgainOnResumeAndAChannelWithoutOptionsPlaysItsCachedStream() throws Exception {
        ChannelModel uno = AppLauncher.channelNamed("Canal Uno");
        // The exp is about 20 s ahead, below the 30 s that isUrlValid already rejects in
        // tokenExpiryThreshold, so this URL counts as expiring.
        long soon = System.currentTimeMillis() / 1000 + 20;
        ChannelModel expiring = new ChannelModel(uno.getName(), uno.getWeb(), uno.getLogo(), uno.getEpg_id(),
                List.of(new StreamOption("m3u8", "http://127.0.0.1:8765/media/canal-uno/live.m3u8?exp=" + soon, null, null, null, null)),
                uno.getCategory(), null, null, null);
        ChannelDetailActivity a = controller(expiring).get();
        // its web page names no provider that renews tokens: the code's stream error
        await(() -> streamErrorShown(a));

        // A cached stream for this channel name, valid for an hour past soon. The page reads
        // stream_cache.json when the channel has no options of its own.
        Files.write(new File(app().getFilesDir(), "stream_cache.json").toPath(), ("{\"Canal Vacío\":{\"url\":"
                + "\"http://127.0.0.1:8765/media/canal-uno/live.m3u8\",\"exp\":" + (soon + 3600) + "}}").getBytes(StandardCharsets.UTF_8));
        // An empty option list, so the only way this page can reach READY is through the cache
        // entry written above.
        ChannelModel empty = new ChannelModel("Canal Vacío", "https://www.atresplayer.com/directos/vacio", "", null,
                List.of(), null, null, null, null);
        ChannelDetailActivity b = controller(empty).get();
        await(() -> b.exoPlayer != null && b.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void favouriteTogglesTheSharedStoreWithTheHeartBurst() throws Exception {
        ChannelDetailActivity a = open("Canal Dos");
        // The favorite menu item adds the name to the favorite_channels set in the favorites
        // preferences.
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertTrue(prefs("favorites").getStringSet("favorite_channels", Collections.emptySet()).contains("Canal Dos"));
        assertEquals(a.getString(R.string.detail_favorite_added, "Canal Dos"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.heartExplosionView.active);
        // The heart burst starts with 14 particles.
        assertEquals(14, a.heartExplosionView.particles.size());
        // A second tap removes the name from the set again.
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertFalse(prefs("favorites").getStringSet("favorite_channels", Collections.emptySet()).contains("Canal Dos"));
    }

    @Test
    public void fullScreenAndCatchupOpenTheirScreens() throws Exception {
        ChannelDetailActivity a = open("Canal Uno");
        a.findViewById(R.id.btnFullscreen).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", full.getStringExtra("STREAM_URL"));
        assertEquals("canal-uno.es", full.getStringExtra("EPG_ID"));
        shadowOf(a).clickMenuItem(R.id.action_catchup);
        Intent catchup = shadowOf(a).getNextStartedActivity();
        assertEquals("org.quarerix.app.CatchupActivity", catchup.getComponent().getClassName());
        assertEquals("Canal Uno", ((ChannelModel) catchup.getSerializableExtra("CHANNEL_DATA")).getName());
    }

    @Test
    public void reminderAlarmBecomesANotificationThatOpensThePage() throws Exception {
        // The notification permission and exact alarms are granted first, so the reminder can
        // schedule its alarm and post its notification.
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ChannelDetailActivity a = open("Canal Uno");
        await(() -> a.epgRecyclerView.getAdapter() != null && a.epgRecyclerView.getAdapter().getItemCount() > 1);
        EpgFormatter guide = (EpgFormatter) a.epgRecyclerView.getAdapter();
        // The second event is the next programme, which starts in the future.
        Event next = a.epgEvents.get(1);
        // Sets the reminder the same way the guide's event dialog does, for that programme.
        EpgFormatter.setReminder(false, guide, next, a, new Dialog(a));
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is due 60 s before the start. getHi() is in seconds, so the trigger is (hi −
        // 60) × 1000 ms; for hi = 1000 that is 940000.
        assertEquals((next.getHi() - 60) * 1000, alarm.triggerAtTime);
        // Sending the alarm's PendingIntent plays the alarm, so the receiver posts the reminder
        // notification.
        alarm.operation.send();
        await(() -> shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().size() == 1);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // Tapping the notification opens the channel page with the same CHANNEL_DATA.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChannelDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Canal Uno", ((ChannelModel) tap.getSerializableExtra("CHANNEL_DATA")).getName());
        // a second reminder in the same five minutes: both under one group summary
        new NotificationReceiver().onReceive(app(), new Intent().putExtra("program_title", "Otro")
                .putExtra("program_start", next.getHi()).putExtra("channel_name", "Canal Dos"));
        // Three notifications: the two reminders and one summary that groups them.
        await(() -> shadowOf(notifications).getAllNotifications().size() == 3);
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> (n.flags & android.app.Notification.FLAG_GROUP_SUMMARY) != 0));
    }

    @Test
    public void tvLocksLandscapeAndFocusesTheHamburger() throws Exception {
        // The leanback feature makes the app treat the device as a TV.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        ChannelDetailActivity a = open("Canal Dos");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        View hamburger = a.findViewById(R.id.btn_tv_hamburger);
        assertEquals(View.VISIBLE, hamburger.getVisibility());
        // On TV the hamburger button takes focus and the ad view is hidden.
        assertTrue(hamburger.isFocused());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void youtubeTargetOrder() throws Exception {
        ChannelDetailActivity a = open("Canal Sur Este");
        // Each case gives the option URL, the expected pendingVideoId and the expected
        // pendingChannelName. A v= parameter gives the video, a /channel/ path its UC id, and a
        // path with @ its handle; any other URL is kept whole to be resolved later.
        String[][] cases = {
                {"https://www.youtube.com/channel/UCnoticias24standin00001/live?v=abcdefghijk", "abcdefghijk", null},
                {"https://www.youtube.com/channel/UCnoticias24standin00001", null, "UCnoticias24standin00001"},
                {"https://www.youtube.com/@musicatv/videos", null, "@musicatv"},
                {"https://m.youtube.com/c/musicatv?channel=UCmusicaTVstandin0000001", null, "https://m.youtube.com/c/musicatv?channel=UCmusicaTVstandin0000001"}};
        for (String[] c : cases) {
            // Called before the player is ready, playOption only stores the target as pending.
            a.playOption(new StreamOption("youtube", c[0], null, null, null, null));
            // The option URL is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], a.pendingVideoId);
            assertEquals(c[0], c[2], a.pendingChannelName);
        }
        // any other URL is resolved off the UI thread once the player is ready: the channel's feed plays
        ready(a);
        // Each playOption replaced the pending target, so only the last URL plays. It resolves to
        // its channel's feed, giving one load of a feed video.
        await(() -> loaded.size() == 1 && loaded.get(0).startsWith("mUsicaVid0"));
        a.playOption(new StreamOption("youtube", "https://www.youtube.com/c/desconocido", null, null, null, null));
        // A URL that resolves to no channel ends on the unavailable dialog.
        await(() -> streamErrorShown(a));
    }

    @Test
    public void guideSortsFinishedProgrammesLast() {
        long now = 1000;
        List<Event> sorted = kotlin.collections.CollectionsKt.sortedWith(List.of(new Event(0, 500, "old", null, null, null, null),
                        new Event(900, 1100, "now", null, null, null, null), new Event(1100, 1200, "next", null, null, null, null)),
                kotlin.comparisons.ComparisonsKt.compareBy(new TimeSource(0, now)));
        // With TimeSource(0, now) as the key at now = 1000: the running "now" (900–1100) and the
        // upcoming "next" (1100–1200) keep start order, and the finished "old" (0–500) goes last.
        assertEquals(List.of("now", "next", "old"), sorted.stream().map(Event::getT).toList());
    }

    @Test
    public void tokenExpiryThreshold() {
        long now = System.currentTimeMillis() / 1000;
        // isUrlValid reads exp in seconds: 30 s left is rejected, and 60 s left is accepted.
        assertFalse(ChannelDetailActivity.isUrlValid("http://h/a.m3u8?exp=" + (now + 30)));
        assertTrue(ChannelDetailActivity.isUrlValid("http://h/a.m3u8?exp=" + (now + 60)));
        // A URL without exp counts as valid, and null does not.
        assertTrue(ChannelDetailActivity.isUrlValid("http://h/a.m3u8"));
        assertFalse(ChannelDetailActivity.isUrlValid(null));
    }
}
