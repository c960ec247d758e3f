/*
 * Robolectric tests for the player screen, each built through `open`, which adds the same channel
 * name and an empty logo to whatever intent a test gives. The tests check several things: which
 * media source factory a stream format picks, that request headers reach the server, that a failed
 * stream is retried and then shown, YouTube and web playback, the lock overlay, seeking, geek
 * mode, the track dialogs, the sleep timer and restarting the current programme. Tests that need a
 * loaded ExoPlayer wait through `ChannelDetailActivityTest.await` for STATE_READY before pressing
 * buttons, because loading does not finish inside `setup()`.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.sun.net.httpserver.HttpServer;

import dataserver.DataServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Runs before every test, so each activity built below finds the data server and host already
     * started.
     */
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    /**
     * Sets the component on the caller's intent, so the intent itself is changed, and always
     * overwrites CHANNEL_NAME with "La 1". `setup()` drives the activity through create, start and
     * resume before it is returned.
     */
    static PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                        .putExtra("CHANNEL_NAME", "La 1").putExtra("CHANNEL_LOGO", "")).setup().get();
    }

    /**
     * Gives null when no dialog has been shown. Otherwise it gives the message text of the latest
     * dialog, which it assumes is an AlertDialog.
     */
    static String errorShown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void hlsStreamIsRequestedWithTheHeadersAndAFailureIsRetriedThenShown() throws Exception {
        // The server handler thread appends to this list while the test thread reads it, so the
        // list must be safe to share between threads.
        List<String> referers = new CopyOnWriteArrayList<>();
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            // Records the path with its query and the Referer header, so the test can see whether
            // the headers passed in the intent were sent.
            referers.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Referer"));
            ex.sendResponseHeaders(200, 2); // not a playlist: the parser fails at once
            // The declared length of 2 matches the two bytes written.
            ex.getResponseBody().write("no".getBytes());
            ex.close();
        });
        host.start();
        try {
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/live/index.m3u8?tok=1";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://tv.example/");
            // The headers go in as a HashMap extra, and "m3u8" as the format selects the HLS
            // factory checked below.
            PlayerActivity a = open(new Intent().putExtra("STREAM_URL", url).putExtra("STREAM_FORMAT", "m3u8")
                    .putExtra("STREAM_HEADERS", headers));
            assertEquals("La 1", ((TextView) a.findViewById(R.id.player_channel_name)).getText().toString());
            assertTrue(a.mediaSourceFactory instanceof HlsMediaSource.Factory);
            assertEquals(url, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
            assertTrue(a.player.getPlayWhenReady());
            // At most 300 rounds, each moving the looper clock 100 ms, allow 30 s of simulated
            // time. The 20 ms real sleep gives the server thread time to answer between rounds.
            for (int i = 0; i < 300 && a.binding.errorLayout.getVisibility() != View.VISIBLE; i++) { // the player's retries run on Robolectric's clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // The first request keeps the query token unchanged and carries the Referer value from
            // the intent.
            assertEquals("/live/index.m3u8?tok=1 https://tv.example/", referers.get(0));
            assertEquals(4, referers.size()); // the first try and three retries
            assertTrue(a.binding.errorText.getText().toString().startsWith("Error "));
            assertEquals(View.GONE, a.binding.loadingView.getVisibility());
            a.findViewById(R.id.player_retry).performClick(); // the error panel's retry asks again
            // The panel is hidden at once, before the new request has been answered.
            assertEquals(View.GONE, a.binding.errorLayout.getVisibility());
            // A fifth request shows that the retry started a new load rather than only hiding the
            // panel.
            ChannelDetailActivityTest.await(() -> referers.size() > 4);

            // This intent has no STREAM_FORMAT, so the ".mpd" URL alone leads to the DASH factory.
            // Nothing listens on port 1, and only the factory choice is checked.
            PlayerActivity dash = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:1/a/manifest.mpd"));
            assertTrue(dash.mediaSourceFactory instanceof DashMediaSource.Factory);
        } finally {
            // This is in `finally` so the server is stopped even when an assertion fails.
            // `stop(0)` waits for no exchanges to finish.
            host.stop(0);
        }
    }

    @Test
    public void youtubeVideoIsLoadedWhenThePlayerIsReady() {
        // A YouTube video id routes playback to the YouTube view, so no ExoPlayer is created.
        PlayerActivity a = open(new Intent().putExtra("YOUTUBE_VIDEO_ID", "abc123XYZ_0").putExtra("IS_LIVE", true));
        assertEquals(View.VISIBLE, a.youtubeView.getVisibility());
        assertNull(a.player);
        List<String> loaded = new CopyOnWriteArrayList<>();
        // Calls the listener directly, as if the YouTube player had become ready, and hands it the
        // recording proxy.
        a.youtubeListener.onReady(recorder(loaded));
        // One call was made: loadVideo with the given id and a start of 0.0.
        assertEquals("[loadVideo abc123XYZ_0@0.0]", loaded.toString());
    }

    /**
     * A dynamic proxy for YouTubePlayer that logs every call as "name arg0@arg1" and returns null.
     * It assumes each call it receives has at least two arguments.
     */
    static YouTubePlayer recorder(List<String> loaded) {
        return (YouTubePlayer) Proxy.newProxyInstance(PlayerActivityTest.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    loaded.add(method.getName() + " " + args[0] + "@" + args[1]);
                    return null;
                });
    }

    @Test
    public void aYoutubeChannelPlaysARandomVideoOfItsFeedOrElseItsLiveEmbed() throws Exception {
        // A channel URL with the "youtube" format makes the activity fetch the channel's feed and
        // pick a video from it at random.
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "https://www.youtube.com/@musicatv").putExtra("STREAM_FORMAT", "youtube"));
        List<String> loaded = new CopyOnWriteArrayList<>();
        a.youtubeListener.onReady(recorder(loaded));
        // The feed is fetched off the main thread, so the test waits until the proxy has recorded
        // a call.
        ChannelDetailActivityTest.await(() -> !loaded.isEmpty());
        // The chosen id is random, so the test checks against whatever the activity stored in
        // `videoId`.
        assertEquals("loadVideo " + a.videoId + "@0.0", loaded.get(0));
        assertEquals(2, a.playlist.size()); // the feed's two videos
        // The playlist entry at `spareLevel` must be the video that was loaded.
        assertEquals(a.videoId, a.playlist.get(a.spareLevel));

        PlayerActivity b = open(new Intent().putExtra("STREAM_URL", "https://www.youtube.com/channel/UCnoticias24standin00001/live")
                .putExtra("STREAM_FORMAT", "youtube")); // a channel without a feed
        b.youtubeListener.onReady(recorder(loaded));
        // With no feed, the activity falls back to the channel's live embed in the WebView. The
        // test waits for the WebView to become visible.
        ChannelDetailActivityTest.await(() -> b.webView.getVisibility() == View.VISIBLE);
        assertEquals("https://www.youtube.com/embed/live_stream?channel=UCnoticias24standin00001&autoplay=1", shadowOf(b.webView).getLastLoadedUrl());
        // The shared list still holds only the first activity's call, so nothing was loaded
        // through the YouTube player for this channel.
        assertEquals(1, loaded.size());
    }

    @Test
    public void withoutUrlTheErrorIsShownAndNothingPlays() {
        // An intent without any stream extra: no player is built and the error dialog is shown
        // instead.
        PlayerActivity a = open(new Intent());
        assertNull(a.player);
        assertEquals(a.getString(R.string.stream_unavailable_reasons), errorShown());
    }

    @Test
    public void lockHidesTheControlsAndOnlyTheUnlockButtonAnswers() {
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        // Locking sets `controlsLocked`, shows the overlay, hides the bottom bar and shows a
        // toast.
        a.findViewById(R.id.player_lock).performClick();
        assertTrue(a.controlsLocked);
        assertEquals(View.VISIBLE, a.binding.lockOverlay.getVisibility());
        assertEquals(View.GONE, a.binding.bottomBar.getVisibility());
        assertEquals(a.getString(R.string.screen_locked), ShadowToast.getTextOfLatestToast());
        // A DOWN event followed by an UP event at the same point forms a tap on the player view.
        a.playerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.playerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, a.binding.topBar.getVisibility()); // a tap while locked shows nothing but the hint
        assertEquals(a.getString(R.string.player_locked), a.gestureHint.getText().toString());
        // Only the unlock button works while locked, and it brings the top bar back.
        a.findViewById(R.id.player_unlock).performClick();
        assertFalse(a.controlsLocked);
        assertEquals(View.GONE, a.binding.lockOverlay.getVisibility());
        assertEquals(View.VISIBLE, a.binding.topBar.getVisibility());
    }

    @Test
    public void seekButtonsMoveAStreamWithAWindowAndExplainWhenThereIsNone() throws Exception {
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        // The seek buttons act only on a loaded stream, so the test waits for the ready state
        // first.
        ChannelDetailActivityTest.await(() -> a.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        // Two forward steps and one rewind should leave the position near 10 s. The 500 ms delta
        // allows for drift.
        a.findViewById(R.id.player_forward).performClick();
        a.findViewById(R.id.player_forward).performClick();
        a.findViewById(R.id.player_rewind).performClick();
        assertEquals(10000, a.player.getCurrentPosition(), 500);
        assertEquals(View.GONE, a.binding.liveButton.getVisibility()); // not a live stream
        // The play/pause button switches `playWhenReady` off.
        a.findViewById(R.id.player_play_pause).performClick();
        assertFalse(a.player.getPlayWhenReady());

        // A YouTube live video has no seekable window, so rewinding shows `no_dvr_toast` instead
        // of moving.
        PlayerActivity youtube = open(new Intent().putExtra("YOUTUBE_VIDEO_ID", "abc123XYZ_0").putExtra("IS_LIVE", true));
        youtube.findViewById(R.id.player_rewind).performClick(); // no window to move in
        assertEquals(a.getString(R.string.no_dvr_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geekModeShowsTheStreamsFiguresEverySecondAndIsKept() throws Exception {
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        ChannelDetailActivityTest.await(() -> a.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        a.findViewById(R.id.player_geek).performClick();
        assertEquals(View.VISIBLE, a.binding.geekModeInfo.getVisibility());
        // Moving the clock 1100 ms lets the once-a-second refresh run at least once before the
        // figures are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The URL line shows only the stream's host, formatted through `geek_url`.
        assertEquals(a.getString(R.string.geek_url, "127.0.0.1"), a.binding.urlText.getText().toString());
        assertEquals(1f, a.binding.rewindButton.getAlpha(), 0f); // a stream with a window: the seek buttons are lit
        // A new activity with an empty intent still shows the panel, so turning geek mode on is
        // kept beyond the activity.
        assertEquals(View.VISIBLE, open(new Intent()).binding.geekModeInfo.getVisibility());
    }

    @Test
    public void aWebStreamPlaysInTheWebView() {
        // The "stream" format sends the URL to the WebView: no ExoPlayer is built and the player
        // view stays hidden.
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "https://www.twitch.tv/canaltres").putExtra("STREAM_FORMAT", "stream"));
        assertNull(a.player);
        assertEquals(View.GONE, a.playerView.getVisibility());
        assertEquals("https://www.twitch.tv/canaltres", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void trackDialogsListTheStreamsTracksAndTheOffRowDisablesSubtitles() throws Exception {
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        ChannelDetailActivityTest.await(() -> a.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        a.findViewById(R.id.player_quality).performClick(); // the stand-in's one video track can't be decoded here: "automatic" alone
        AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
        // A single row means only the automatic option is offered.
        assertEquals(1, quality.getListView().getAdapter().getCount());
        assertEquals(a.getString(R.string.quality_auto_option), quality.getListView().getAdapter().getItem(0));
        a.findViewById(R.id.player_subtitles).performClick();
        // Without subtitle tracks, a toast is shown instead of a dialog.
        assertEquals(a.getString(R.string.no_subtitle_options), ShadowToast.getTextOfLatestToast());
        // Builds a dialog by hand so that the listener has something to dismiss.
        AlertDialog dialog = new AlertDialog.Builder(a).setMessage("").show();
        // The listener gets two empty lists, a third list holding only the "off" label, and 0.
        // Clicking row 0 selects "off", which disables text tracks and closes the dialog.
        new unnamed.TrackChoiceListener(a, new java.util.ArrayList<>(), new java.util.ArrayList<>(),
                new java.util.ArrayList<>(List.of(a.getString(R.string.subtitles_off_option))), 0).onClick(dialog, 0);
        assertTrue(a.player.getTrackSelectionParameters().disabledTrackTypes.contains(androidx.media3.common.C.TRACK_TYPE_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSleepTimerClosesThePlayerWhenItRunsOut() {
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd"));
        a.findViewById(R.id.player_timer).performClick();
        AlertDialog timer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The timer dialog offers seven choices.
        assertEquals(7, timer.getListView().getAdapter().getCount());
        shadowOf(timer.getListView()).performItemClick(1); // 15 minutes
        // `SleepTimer.active` is a static flag, so it can be read without going through the
        // activity.
        assertTrue(unnamed.SleepTimer.active);
        // After 14 of the 15 minutes the activity is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(a.isFinishing());
        // Two more minutes bring the total to 16, past the 15 chosen: the activity finishes and
        // the flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(a.isFinishing());
        assertFalse(unnamed.SleepTimer.active);
    }

    @Test
    public void theProgrammeOnNowIsShownAndRestartGoesBackToItsStart() throws Exception {
        // EPG_ID ties the stream to its programme guide, which is loaded separately from the
        // stream.
        PlayerActivity a = open(new Intent().putExtra("STREAM_URL", "http://127.0.0.1:8765/media/canal-uno/live.mpd").putExtra("EPG_ID", "canal-uno.es"));
        TextView programme = a.findViewById(R.id.player_program);
        // The test waits for both the ready player and a non-empty programme line, because the two
        // arrive independently.
        ChannelDetailActivityTest.await(() -> a.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY && programme.length() > 0);
        assertTrue(programme.getText().toString().contains("Telediario")); // the stand-in's first programme began about 30 minutes ago
        // `currentProgramStart` is in epoch seconds. Being more than 1500 s (25 min) in the past
        // matches a programme that began about half an hour ago.
        assertTrue(a.currentProgramStart > 0 && a.currentProgramStart < System.currentTimeMillis() / 1000 - 1500);
        // Stepping forward first moves the position off zero, so the restart's effect on the
        // position can be seen.
        a.findViewById(R.id.player_forward).performClick();
        a.findViewById(R.id.player_restart).performClick();
        assertEquals(a.getString(R.string.restarting_program), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.player.getCurrentPosition()); // the stream's window doesn't reach back that far
    }
}
