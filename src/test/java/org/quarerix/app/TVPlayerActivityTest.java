/*
 * Drives TVPlayerActivity under Robolectric as a TV would start it, using the local DataServer. It
 * checks what each kind of channel ends up playing: direct HLS and DASH, URLs returned by a
 * resolver chosen by host, YouTube, web pages, catch-up and VOD. Every test builds the activity
 * through play, which gives the window focus so playback can begin. It then polls with await until
 * the media3 player is READY and reads the URI of the current media item through playing. Timed
 * behaviour, such as the overlay hiding and the token refresh, is moved forward by idling the main
 * looper's fake clock.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.ChannelDetailActivityTest.await;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import dataserver.DataServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CatchupEntry;
import unnamed.ChannelRepository;
import unnamed.ContentAdapter;
import unnamed.VideoPlayerListener;

@RunWith(RobolectricTestRunner.class)
public class TVPlayerActivityTest {
    @Before
    public void server() {
        // The stream URLs of the test channels point at this local server, so it must be running
        // before any activity loads.
        DataServer.start();
        AppLauncher.host();
        // The leanback system feature makes the device report itself as a TV to the code under
        // test.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        // These repository lists are static, so they are cleared here; otherwise one test's loaded
        // or filtered channels would reach the next test.
        ChannelRepository.channels = null;
        ChannelRepository.filteredChannels = null;
    }

    /** The player as a TV starts it: shown, then its window takes the focus. */
    static TVPlayerActivity play(Intent intent) {
        // setup runs create, start, resume and the first layout. The extra
        // windowFocusChanged(true) is what lets playback begin, as
        // playbackWaitsForTheWindowFocusAndDashUsesItsSource shows.
        return Robolectric.buildActivity(TVPlayerActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static TVPlayerActivity play(String channel) throws Exception {
        // The channel is looked up by display name and passed under CHANNEL_DATA, the same extra
        // key that the search screen puts on its intent.
        return play(new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA", AppLauncher.channelNamed(channel)));
    }

    static boolean ready(TVPlayerActivity a) {
        // This is false while the focus-gated player does not exist yet, so await can poll it from
        // the very start without a separate null check.
        return a.getPlayer() != null && a.getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    static String playing(TVPlayerActivity a) {
        // This assumes a player with a current media item, so callers wait for ready first.
        return a.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static void idle(long seconds) {
        // Advances the paused main looper's clock by that many seconds and runs every delayed task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tvClickOnAChannelPlaysItWithItsInfoBar() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Calling the adapter's click listener directly acts as a select on that row of the
        // catalogue.
        main.adapter.listener.invoke(MainActivityTest.channel(main, "Canal Uno"));
        // Robolectric does not launch a started intent by itself, so the intent is taken from the
        // shadow and built by hand.
        TVPlayerActivity a = play(shadowOf(main).getNextStartedActivity());
        await(() -> ready(a));
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", playing(a));
        assertEquals("Canal Uno", a.tvChannelName.getText().toString());
        // The guide arrives after playback has started, so the title is polled instead of read
        // once.
        await(() -> a.tvCurrentProgram.getText().toString().contains("Telediario"));
        assertTrue(a.tvNextProgram.getText().toString().startsWith("A continuación: "));
        assertEquals(View.VISIBLE, a.programProgressBar.getVisibility());
        assertEquals("En directo", a.tvLiveIndicator.getText().toString());
        // Thirteen seconds of looper time is enough for the info bar's auto-hide to have run.
        idle(13);
        assertFalse(a.getOverlayVisible());
    }

    @Test
    public void playbackWaitsForTheWindowFocusAndDashUsesItsSource() throws Exception {
        Intent intent = new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA", AppLauncher.channelNamed("Canal Dos"));
        // Only setup is run here, without focus, so the player must still be null at this point.
        org.robolectric.android.controller.ActivityController<TVPlayerActivity> shown = Robolectric.buildActivity(TVPlayerActivity.class, intent).setup();
        TVPlayerActivity a = shown.get();
        assertNull(a.getPlayer());
        shown.windowFocusChanged(true);
        await(() -> ready(a));
        // The DASH channel plays its .mpd source as given.
        assertEquals("http://127.0.0.1:8765/media/canal-dos/live.mpd", playing(a));
    }

    @Test
    public void dynamicChannelsPlayWhatTheirResolverGives() throws Exception {
        // Each of these channels resolves its URL at play time. Only the prefix is checked,
        // because the exp query value changes with the clock.
        TVPlayerActivity atres = play("Atres Directo");
        await(() -> ready(atres));
        assertTrue(playing(atres).startsWith("https://live.atresmedia.com/canal-a/live.m3u8?exp="));
        TVPlayerActivity mitele = play("Mitele Directo");
        await(() -> ready(mitele));
        assertTrue(playing(mitele).startsWith("https://live.mediasetinfinity.es/canal/live.m3u8?exp="));
        TVPlayerActivity dmax = play("DMAX");
        await(() -> ready(dmax));
        assertTrue(playing(dmax).startsWith("https://dmax-live.aurora.enhanced.live/dmax-es/live.m3u8?exp="));
    }

    @Test
    public void aFailingDynamicStreamStopsAndShowsTheErrorPlainOnesOnlyLog() throws Exception {
        // A plain channel whose stream fails only records a player error; no dialog is opened for
        // it.
        TVPlayerActivity plain = play("Canal Atlântico");
        await(() -> plain.getPlayer() != null && plain.getPlayer().getPlayerError() != null);
        assertNull(ShadowDialog.getLatestDialog());
        TVPlayerActivity dmax = play("DMAX");
        await(() -> ready(dmax));
        // A listener built by hand on the dynamic channel's player is fed a bad-HTTP-status error,
        // which is the path taken when a resolved stream fails.
        new unnamed.StreamPlayerListener(dmax, dmax.getPlayer(), 1).onPlayerError(
                new androidx.media3.common.PlaybackException("caído", null, androidx.media3.common.PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        // Running the posted UI work makes the player stop and the dialog appear before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_IDLE, dmax.getPlayer().getPlaybackState());
        assertEquals(dmax.getString(R.string.stream_unavailable_reasons),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theResolverIsChosenByHost() throws Exception {
        TVPlayerActivity a = play("Canal Uno");
        // resolveStreamUrl picks a resolver from the URL's host and returns stream options. The
        // first option's format or URL shows which resolver answered.
        assertEquals("hls", TVPlayerActivity.resolveStreamUrl(a, "https://www.atresplayer.com/directos/canal-a/").get(0).getFormat());
        assertTrue(TVPlayerActivity.resolveStreamUrl(a, "https://www.mediasetinfinity.es/directo/canal").get(0).getUrl().contains("mediasetinfinity"));
        assertTrue(TVPlayerActivity.resolveStreamUrl(play("DMAX"), "https://dmax.marca.com/directo").get(0).getUrl().contains("aurora.enhanced.live"));
        // A host that matches no resolver gives an empty list, not an error.
        assertTrue(TVPlayerActivity.resolveStreamUrl(a, "https://example.com/canal").isEmpty());
    }

    @Test
    public void tokenIsRefreshedThirtySecondsBeforeExpiryAndSwappedIn() throws Exception {
        // This channel's URL carries an exp timestamp in Unix seconds, and the activity schedules
        // a refresh 30 seconds before that time.
        TVPlayerActivity a = play("Mitele Directo");
        await(() -> ready(a));
        Player first = a.getPlayer();
        String firstUrl = playing(a);
        assertNotNull(a.getTokenRefreshRunnable());
        Thread.sleep(1100); // the new token's exp is a later second
        // Twenty-nine seconds of looper time stays short of the refresh point, so the first player
        // must still be current. The two further seconds cross that point.
        idle(29);
        assertSame(first, a.getPlayer());
        idle(2);
        // The refresh swaps in a new Player on a fresh URL, so both the player's identity and the
        // URL change.
        await(() -> a.getPlayer() != first && ready(a));
        assertNotEquals(firstUrl, playing(a));
        assertTrue(playing(a).startsWith("https://live.mediasetinfinity.es/canal/live.m3u8?exp="));
        // After the swap, no pre-buffer player is left behind.
        assertNull(a.getPreBufferPlayer());
        // Stopped, nothing is refreshed in the background; started again, the refresh is back
        org.robolectric.android.controller.ActivityController<TVPlayerActivity> c =
                Robolectric.buildActivity(TVPlayerActivity.class, a.getIntent()).setup().windowFocusChanged(true);
        await(() -> ready(c.get()));
        // Pausing and stopping cancels the pending refresh and clears the field.
        c.pause().stop();
        assertNull(c.get().getTokenRefreshRunnable());
        // Restarting alone does not bring the refresh back; focus must return so playback restarts
        // and schedules a new one.
        c.restart().resume().windowFocusChanged(true);
        await(() -> ready(c.get()));
        assertNotNull(c.get().getTokenRefreshRunnable());
    }

    @Test
    public void noRefreshIsScheduledWithinThirtySecondsOfExpiry() throws Exception {
        TVPlayerActivity a = play("Canal Uno");
        // The field is cleared first so the assertions only see what these two calls schedule.
        a.setTokenRefreshRunnable(null);
        // With exp at now+20, the refresh time would be now+20-30, which is already past, so
        // nothing is scheduled. With exp at now+40, the refresh falls ten seconds ahead, so it is
        // scheduled.
        a.scheduleTokenRefresh("https://live.mediasetinfinity.es/canal/live.m3u8?exp=" + (System.currentTimeMillis() / 1000 + 20));
        assertNull(a.getTokenRefreshRunnable());
        a.scheduleTokenRefresh("https://live.mediasetinfinity.es/canal/live.m3u8?exp=" + (System.currentTimeMillis() / 1000 + 40));
        assertNotNull(a.getTokenRefreshRunnable());
    }

    @Test
    public void youtubeChannelPlaysItsLiveThenLoopsThePlaylist() throws Exception {
        TVPlayerActivity a = play("Noticias 24");
        await(() -> a.youtubePlayerView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.youtubePlayerView.getVisibility());
        // While a YouTube channel is playing, the play/pause button is hidden.
        assertEquals(View.GONE, a.btnPlayPause.getVisibility());
        List<String> loaded = Collections.synchronizedList(new ArrayList<>());
        // A dynamic proxy implements YouTubePlayer. It records each loadVideo call as
        // id@startSecond, answers false to boolean methods and returns null from all others.
        YouTubePlayer youtube = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadVideo")) loaded.add(args[0] + "@" + ((Number) args[1]).intValue());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // The YouTube page's part: its ready callback, then the end of the video.
        VideoPlayerListener listener = new VideoPlayerListener(a, a.currentVideoId, 0, null, null, Collections.emptyMap(), null);
        listener.onReady(youtube);
        assertEquals(Arrays.asList(a.currentVideoId + "@0"), loaded);
        // With a two-item playlist, ENDED on the first video makes the listener load the second
        // one from second 0.
        a.setPlaylist(Arrays.asList(a.currentVideoId, "otroVideo01"));
        listener.onStateChange(youtube, PlayerConstants.PlayerState.ENDED);
        assertEquals("otroVideo01@0", loaded.get(1));
        // Reporting second 40 and then pausing saves that position under the channel id.
        // loadSavedPosition reads it back as a pair whose second part holds the seconds.
        listener.onCurrentSecond(youtube, 40f);
        a.onPause();
        assertEquals(40, a.loadSavedPosition("UCnoticias24standin00001").getSecond().intValue());
        // An error for a video that cannot play in the embedded player makes the listener fall
        // back to the WebView. The WebView loads the YouTube embed page for the id taken from the
        // short link, with autoplay on.
        android.webkit.WebView web = new android.webkit.WebView(a);
        new VideoPlayerListener(a, "https://youtu.be/vid00000001", 0, null, web, Collections.emptyMap(), null)
                .onError(youtube, PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/vid00000001?autoplay=1"));
    }

    @Test
    public void youtubeHandleWithoutLiveTakesAFeedVideo() throws Exception {
        TVPlayerActivity a = play("Música TV");
        await(() -> a.youtubePlayerView.getVisibility() == View.VISIBLE);
        // The channel has no live video, so the activity takes a video from the feed, records the
        // channel id it resolved and still fills the current-programme line.
        assertEquals("UCmusicaTVstandin0000001", a.currentChannelId);
        assertFalse(a.tvCurrentProgram.getText().toString().isEmpty());
    }

    @Test
    public void webStreamOpensInTheWebViewWithFewControls() throws Exception {
        TVPlayerActivity a = play("Canal Tres");
        // A web-page stream loads in streamWebView. Rewind is hidden while favourite stays
        // visible, and the programme line is built from the channel name.
        assertEquals(View.VISIBLE, a.streamWebView.getVisibility());
        assertEquals("http://127.0.0.1:8765/media/canal-tres/directo.html", shadowOf(a.streamWebView).getLastLoadedUrl());
        assertEquals(View.GONE, a.btnRewind.getVisibility());
        assertEquals(View.VISIBLE, a.btnFavorite.getVisibility());
        assertEquals("Canal Tres en directo", a.tvCurrentProgram.getText().toString());
    }

    @Test
    public void currentIsTheEventOnTwentyFiveSecondsAgoAndNextStartsAtItsEnd() throws Exception {
        TVPlayerActivity a = play("Canal Tres");
        // The events below are in Unix seconds, relative to this moment.
        long now = System.currentTimeMillis() / 1000;
        // Current is the event that was on air 25 seconds ago. now-25 falls inside Acaba (now-600
        // to now+10) and not inside Empieza, which only starts at now+10.
        a.epgEvents = Arrays.asList(new Event(now - 600, now + 10, "Acaba", null, null, null, null),
                new Event(now + 10, now + 600, "Empieza", null, null, null, null),
                new Event(now + 600, now + 900, "Luego", null, null, null, null));
        a.updateEpgProgress(null);
        assertTrue(a.tvCurrentProgram.getText().toString().startsWith("Acaba"));
        // Next must start exactly when the current event ends. Acaba ends at now+20 but Hueco
        // starts at now+30, so the next line stays empty.
        a.epgEvents = Arrays.asList(new Event(now - 600, now + 20, "Acaba", null, null, null, null),
                new Event(now + 30, now + 600, "Hueco", null, null, null, null));
        a.updateEpgProgress(null);
        assertEquals("", a.tvNextProgram.getText().toString());
        // No event covers now-25, so the current line falls back to the no-info string.
        a.epgEvents = Arrays.asList(new Event(now + 60, now + 600, "Luego", null, null, null, null));
        a.updateEpgProgress(null);
        assertEquals(a.getString(R.string.epg_no_info), a.tvCurrentProgram.getText().toString());
    }

    @Test
    public void dpadUpAndDownZapThroughTheListWrappingAround() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Starting from the first channel is what makes the first Up wrap around.
        main.adapter.listener.invoke(main.allChannels.get(0));
        TVPlayerActivity a = play(shadowOf(main).getNextStartedActivity());
        List<ChannelModel> list = ChannelRepository.channels;
        // Up from index 0 wraps to the last entry. Down from the last entry wraps back to 0, and a
        // further Down moves to index 1.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(list.get(list.size() - 1).getName(), a.currentChannel.getName());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(list.get(0).getName(), a.currentChannel.getName());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The name label updates at once, while playback of the new channel's first option follows
        // asynchronously.
        assertEquals(list.get(1).getName(), a.tvChannelName.getText().toString());
        await(() -> ready(a));
        assertEquals(list.get(1).getOptions().get(0).getUrl(), playing(a));
    }

    @Test
    public void bottomButtonsActOnThePlayerAndTheFavourites() throws Exception {
        TVPlayerActivity a = play("Canal Uno");
        // Both the player and the first guide load are finished before any button is pressed.
        await(() -> ready(a) && !a.epgEvents.isEmpty());
        // Play/pause only toggles playWhenReady; the same player stays in place.
        a.btnPlayPause.performClick();
        assertFalse(a.getPlayer().getPlayWhenReady());
        a.btnPlayPause.performClick();
        assertTrue(a.getPlayer().getPlayWhenReady());
        // The favourite button toggles the channel's name in the favorite_channels set of the
        // favorites preferences.
        a.btnFavorite.performClick();
        assertTrue(prefs("favorites").getStringSet("favorite_channels", null).contains("Canal Uno"));
        a.btnFavorite.performClick();
        assertFalse(prefs("favorites").getStringSet("favorite_channels", null).contains("Canal Uno"));
        a.epgEvents = Collections.emptyList();
        a.btnEPG.performClick();
        // the guide fetched afresh behind the loading dialog
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        Dialog epg = ShadowDialog.getLatestDialog();
        // More than one row shows that the freshly fetched guide filled the list.
        assertTrue(((RecyclerView) epg.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        epg.dismiss();
        a.btnEmission.performClick();
        // This channel has two stream options, so the emission chooser lists two entries.
        assertEquals(2, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        a.btnAudio.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Live returns playback to the live stream and restores the live indicator.
        a.btnLive.performClick();
        assertEquals("En directo", a.tvLiveIndicator.getText().toString());
    }

    /** The catch-up button's dialog once its days are loaded: its rows, and a tap on the programme titled pick. */
    static List<String> catchup(TVPlayerActivity a, String pick) throws Exception {
        a.btnCatchup.performClick();
        // The wait ends once the dialog's content holds a RecyclerView as its first child, meaning
        // the days have loaded.
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Laying the list out in a very tall box binds a view holder for every row, so
        // findViewHolderForAdapterPosition can find the picked row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        List<?> items = ((ContentAdapter) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            // Rows are rendered as in CatchupActivityTest: a day header reads like Hoy/2
            // programas, and a programme reads as its title.
            rows.add(CatchupActivityTest.row((CatchupEntry) items.get(i)));
            // The click happens inside the loop, and collecting continues afterwards, so every row
            // is still returned after the pick.
            if (rows.get(i).equals(pick)) list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        return rows;
    }

    @Test
    public void catchupButtonListsTheDaysAndThePickPlaysHere() throws Exception {
        TVPlayerActivity a = play("Canal Uno");
        await(() -> ready(a));
        List<String> rows = catchup(a, "El tiempo");
        // Each day header with its count is followed by that day's programmes.
        assertEquals(List.of("Hoy/2 programas", "Telediario 1", "El tiempo", "Ayer/1 programa", "Documental del mar"), rows.subList(0, 5));
        // The pick plays in this same activity. Catch-up mode then hides the catch-up button.
        await(() -> playing(a).equals("https://ztnr.rtve.es/ztnr/1002.mpd"));
        assertTrue(a.isCatchupMode());
        assertEquals(View.GONE, a.btnCatchup.getVisibility());
        // In catch-up mode, Back returns to the live stream instead of finishing.
        a.onBackPressed();
        await(() -> ready(a) && playing(a).equals("http://127.0.0.1:8765/media/canal-uno/live.m3u8"));
    }

    @Test
    public void catchupDaysComeFromTheChannelsProviderWhichResolvesThePick() throws Exception {
        // This channel is built in place with only a catch-up config and no stream options, so its
        // rows and its pick both come from the provider.
        TVPlayerActivity atres = play(new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA",
                new ChannelModel("Canal A", null, null, null, null, null, new CatchupConfig("atresmedia", "a3", 7, null), null, null)));
        assertTrue(catchup(atres, "Noticias de hoy").containsAll(List.of("Noticias de hoy", "Serie de ayer")));
        await(() -> ready(atres) && playing(atres).equals("http://127.0.0.1:8765/media/canal-uno/live.m3u8"));
        // Mediaset: the playback check and SMIL document as in CatchupActivity; Back returns to live
        String live = "http://127.0.0.1:8765/media/tv-norte/live.m3u8";
        TVPlayerActivity mediaset = play(new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA",
                new ChannelModel("Canal M", null, null, null, List.of(new StreamOption("m3u8", live, null, null, null, null)), null,
                        new CatchupConfig("mediaset", "m1", 3, null), null, null)));
        await(() -> ready(mediaset));
        // The list returned holds every row, so one title can be picked while another one is
        // checked.
        assertTrue(catchup(mediaset, "Magacín de la mañana").contains("Concurso"));
        await(() -> ready(mediaset) && playing(mediaset).equals("http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        assertTrue(mediaset.isCatchupMode());
        mediaset.onBackPressed();
        await(() -> ready(mediaset) && playing(mediaset).equals(live));
        // a programme that fails the check
        catchup(mediaset, "Concurso");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mediaset.getString(R.string.catchup_stream_error), ShadowToast.getTextOfLatestToast());
        assertEquals(live, playing(mediaset));
    }

    @Test
    public void epgDialogOfAChannelWithoutItsGuideSaysThereIsNone() throws Exception {
        // The channel is built with no guide data on the server, so the EPG dialog shows the
        // no-data message instead of a list.
        TVPlayerActivity a = play(new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA",
                new ChannelModel("Canal X", null, null, "sin-guia", null, null, null, null, null)));
        a.btnEPG.performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(a.getString(R.string.catchup_no_data)));
    }

    @Test
    public void emissionChosenPlaysThatOption() throws Exception {
        TVPlayerActivity a = play("Canal Uno");
        await(() -> ready(a));
        // playOption takes an index into the channel's stream options; index 1 of this channel is
        // its DASH source.
        a.playOption(1);
        await(() -> ready(a));
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.mpd", playing(a));
        // From YouTube to HLS the player shows in the YouTube view's place; back to YouTube it is released
        TVPlayerActivity n = play("Noticias 24");
        await(() -> n.youtubePlayerView.getVisibility() == View.VISIBLE);
        // Reaching ready here needs the media3 player, so option 0 of this channel is a stream
        // that player handles.
        n.playOption(0);
        await(() -> ready(n));
        assertEquals(View.VISIBLE, n.playerView.getVisibility());
        assertEquals(View.GONE, n.youtubePlayerView.getVisibility());
        n.playOption(1);
        assertNull(n.getPlayer());
    }

    @Test
    public void vodModeShowsThePositionWithWidevineAndBackFinishes() throws Exception {
        // IS_VOD_MODE switches to on-demand controls, and DRM_LICENSE_URL becomes the license URI
        // of the media item's DRM configuration.
        Intent intent = new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA", AppLauncher.channelNamed("Canal Dos"))
                .putExtra("IS_VOD_MODE", true).putExtra("DRM_LICENSE_URL", "https://licencias.example/widevine");
        TVPlayerActivity a = play(intent);
        // No wait is needed here: the media item is already set once play has given focus.
        assertEquals("https://licencias.example/widevine",
                a.getPlayer().getCurrentMediaItem().localConfiguration.drmConfiguration.licenseUri.toString());
        assertEquals(View.GONE, a.btnRestart.getVisibility());
        assertEquals(View.VISIBLE, a.programProgressBar.getVisibility());
        // In VOD mode, Back finishes the activity instead of returning to live.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void vodProgressFollowsThePosition() throws Exception {
        Intent intent = new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_DATA", AppLauncher.channelNamed("Canal Dos"))
                .putExtra("IS_VOD_MODE", true);
        TVPlayerActivity a = play(intent);
        await(() -> ready(a));
        // Playback is paused so the position stays put while the progress poll catches up.
        a.getPlayer().setPlayWhenReady(false);
        a.getPlayer().seekTo(30000);
        // Progress is a percentage of the duration: 30 s into a 60 s item gives 50. The
        // next-programme line shows the remaining time as -0:30.
        await(() -> a.programProgressBar.getProgress() == 50);
        assertEquals("-0:30", a.tvNextProgram.getText().toString());
    }

    @Test
    public void pushTapPlaysTheChannelItNames() throws Exception {
        // The static in-app listener is cleared so onMessageReceived posts a system notification,
        // which the next lines read.
        MyFirebaseMessagingService.inAppListener = null;
        RemoteMessage message = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Aviso")
                .addData("body", "Ya en directo").addData("channel_name", "Canal Dos").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent is unwrapped to its saved intent, which is then
        // launched the way a tap would launch it.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        TVPlayerActivity a = play(tap);
        await(() -> ready(a));
        assertEquals("Canal Dos", a.tvChannelName.getText().toString());
        assertEquals("http://127.0.0.1:8765/media/canal-dos/live.mpd", playing(a));
        // A channel name that is not in the catalogue makes the activity finish at once.
        TVPlayerActivity unknown = play(new Intent(app(), TVPlayerActivity.class).putExtra("CHANNEL_NAME_TO_PLAY", "Nadie"));
        assertTrue(unknown.isFinishing());
    }
}
