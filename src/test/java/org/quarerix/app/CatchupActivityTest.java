/*
 * Robolectric tests of CatchupActivity backed by the local data server. They cover how a channel's
 * catch-up list is built: day headers, newest programmes first, and entries dropped by age, future
 * start and topic. They also cover how tapping a programme resolves its stream for each provider
 * and starts PlayerActivity, and how the legal dialog opens and closes. A screen is reached either
 * through the channel page's menu item or by starting the activity with a CHANNEL_DATA extra. That
 * extra is a ChannelModel whose CatchupConfig names the provider. Helpers wait through
 * ChannelDetailActivityTest.await, which advances the main looper until the load or player start
 * is seen.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dataserver.DataServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CatchupEntry;
import unnamed.CatchupEntryItem;
import unnamed.CatchupVideo;
import unnamed.HeaderItem;
import unnamed.RtveProvider;

@RunWith(RobolectricTestRunner.class)
public class CatchupActivityTest {
    /**
     * One hour in milliseconds, the unit of the times that video() gets from
     * System.currentTimeMillis().
     */
    static final long HOUR = 3600_000L;

    @Before
    public void server() throws Exception {
        DataServer.start();
        // Sets up the device the way an installed app sees it: permissions granted and the
        // analytics service bound. This runs after the data server starts and before any screen is
        // built.
        AppLauncher.host();
    }

    /** The channel page's catch-up menu item, then the screen it starts, its load done. */
    static CatchupActivity open(String name) throws Exception {
        ChannelDetailActivity page = ChannelDetailActivityTest.open(name);
        shadowOf(page).clickMenuItem(R.id.action_catchup);
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        return started(shadowOf(page).getNextStartedActivity());
    }

    static CatchupActivity started(Intent intent) throws Exception {
        CatchupActivity a = Robolectric.buildActivity(CatchupActivity.class, intent).setup().get();
        // The progress bar going GONE marks the end of the list load, so items is filled before
        // callers read it.
        ChannelDetailActivityTest.await(() -> a.progress.getVisibility() == View.GONE);
        return a;
    }

    static String row(CatchupEntry e) {
        // A header reads as title/subtitle, for example "Hoy/2 programas"; a programme row reads
        // as its video's title.
        return e instanceof HeaderItem ? ((HeaderItem) e).title + "/" + ((HeaderItem) e).subtitle : ((CatchupEntryItem) e).video.title;
    }

    /** Taps the programme's row and waits for the player it starts (null: none, after the toast). */
    static Intent play(CatchupActivity a, String title) throws Exception {
        // The list has no window size, so it is measured and laid out 4000 px tall. This binds a
        // view holder for every row; findViewHolderForAdapterPosition gives null for rows that are
        // not laid out.
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 480, 4000);
        for (int i = 0; i < a.items.size(); i++) {
            // Only programme rows are clicked, so a header whose text matches the title is
            // skipped.
            if (a.items.get(i) instanceof CatchupEntryItem && row(a.items.get(i)).equals(title)) {
                a.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Either result ends the wait: a started activity for a playable stream, or a toast for a
        // failed one. In the toast case getNextStartedActivity returns null.
        ChannelDetailActivityTest.await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theChannelPageOpensTheListByDayNewestFirst() throws Exception {
        CatchupActivity a = open("Canal Uno");
        List<String> rows = new ArrayList<>();
        for (CatchupEntry e : a.items) rows.add(row(e));
        // the schedule's future programme and its entry without a numeric id are left out
        assertEquals("Hoy/2 programas", rows.get(0));
        assertEquals(List.of("Telediario 1", "El tiempo", "Ayer/1 programa", "Documental del mar"), rows.subList(1, 5));
        // Seven rows in all: the header and five rows checked above, plus one more after them.
        assertEquals(7, rows.size());
        // The empty view stays hidden because the list has rows.
        assertEquals(View.GONE, a.emptyView.getVisibility());
    }

    @Test
    public void aProgrammePlaysFullScreenAndItsRowIsRefreshed() throws Exception {
        CatchupActivity a = open("Canal Uno");
        // The entry shown before the tap, kept so the test can check that playing replaces it.
        CatchupEntry before = a.items.get(1);
        Intent player = play(a, "Telediario 1");
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // the quality of the highest bitrate with a file
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", player.getStringExtra("STREAM_URL"));
        assertEquals("Canal Uno", player.getStringExtra("CHANNEL_NAME"));
        // After playing, row 1 holds a new entry object that wraps the same video instance, so the
        // row is redrawn from the same data.
        assertTrue(a.items.get(1) != before && ((CatchupEntryItem) a.items.get(1)).video == ((CatchupEntryItem) before).video);
    }

    @Test
    public void theLegalNoticeShowsAndCloses() throws Exception {
        CatchupActivity a = open("Canal Uno");
        a.findViewById(R.id.btnCatchupLegal).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.catchup_disclaimer), ((TextView) d.findViewById(R.id.tvlegaltextalt)).getText().toString());
        assertEquals(a.getString(R.string.legal_title), ((TextView) d.findViewById(R.id.tvAppName)).getText().toString());
        // The dialog shows the disclaimer with the legal title, and its updates button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.btnUpdates).getVisibility());
        d.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void rtveFallsBackToTheDashDocumentUnlessGeoblocked() throws Exception {
        CatchupActivity a = open("Canal Uno");
        // This programme's stream falls back to the provider's DASH document, whose URL ends with
        // the programme id 1002.
        assertEquals("https://ztnr.rtve.es/ztnr/1002.mpd", play(a, "El tiempo").getStringExtra("STREAM_URL"));
        // For id 1003 resolveStreamUrl gives null. The screen turns that into the stream error
        // toast instead of starting a player.
        assertNull(RtveProvider.resolveStreamUrl(1003));
        // the failed stream: a message, no player
        assertNull(play(a, "Documental del mar"));
        // The toast text is the catch-up stream error string.
        assertEquals(a.getString(R.string.catchup_stream_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediasetPlaysTheStreamOfItsCheckAndSmilDocuments() throws Exception {
        // A channel built in code with no stream options. Its catch-up config gives the provider,
        // a channel code, the number 3 and no topic.
        ChannelModel mediaset = new ChannelModel("Canal M", null, null, null, null, null,
                new CatchupConfig("mediaset", "m1", 3, null), null, null);
        // Starting the screen directly with the extra skips the channel page, so no stream plays
        // before the list loads.
        CatchupActivity a = started(new Intent(RuntimeEnvironment.getApplication(), CatchupActivity.class).putExtra("CHANNEL_DATA", mediaset));
        // Mediaset's listing feed of the last days, newest first
        List<String> rows = new ArrayList<>();
        // Header rows are skipped, so only programme titles are compared.
        for (CatchupEntry e : a.items) if (e instanceof CatchupEntryItem) rows.add(row(e));
        // Only programme titles are compared, newest first.
        assertEquals(List.of("Magacín de la mañana", "Concurso"), rows);
        ((kotlin.jvm.functions.Function1) a.adapter.clickListener).invoke(((CatchupEntryItem) a.items.get(1)).video);
        ChannelDetailActivityTest.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The stream URL is the one the provider's check and SMIL documents lead to, served from
        // the local data server.
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.mpd", shadowOf(a).getNextStartedActivity().getStringExtra("STREAM_URL"));
    }

    @Test
    public void atresmediaListsTheChannelsLatestEpisodesAndAPickPlays() throws Exception {
        ChannelModel atres = new ChannelModel("Canal A", null, null, null, null, null, new CatchupConfig("atresmedia", "a3", 7, null), null, null);
        CatchupActivity a = started(new Intent(RuntimeEnvironment.getApplication(), CatchupActivity.class).putExtra("CHANNEL_DATA", atres));
        // Row 0 is a day header, so row 1 holds the newest episode.
        assertEquals("ep-hoy", ((CatchupEntryItem) a.items.get(1)).video.externalId);
        // The last row is the oldest episode.
        assertEquals("Serie de ayer", row(a.items.get(a.items.size() - 1)));
        ((kotlin.jvm.functions.Function1) a.adapter.clickListener).invoke(((CatchupEntryItem) a.items.get(1)).video);
        ChannelDetailActivityTest.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The picked episode's intent is built into a real PlayerActivity. The test passes only if
        // its player reaches READY on the resolved stream.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ChannelDetailActivityTest.await(() -> player.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
    }

    @Test
    public void rowsKeepTheLastDaysAndTheTopicFilter() throws Exception {
        CatchupActivity a = open("Canal Uno");
        long now = System.currentTimeMillis();
        // Five programmes around now: three within the last hours, one 50 hours old, and one
        // starting an hour from now.
        List<CatchupVideo> videos = List.of(video("Noticias mañana", now - 3 * HOUR), video("Cine", now - 2 * HOUR),
                video("Noticias tarde", now - HOUR), video("Noticias viejas", now - 50 * HOUR), video("Noticias luego", now + HOUR));
        List<String> rows = new ArrayList<>();
        // entries() is called directly with a config of 2 and the topic "noticias". now is passed
        // in, so the age and future cutoffs don't follow the clock while the test runs.
        for (CatchupEntry e : CatchupActivity.entries(a, videos, new CatchupConfig("rtve", "la1", 2, "noticias"), now)) rows.add(row(e));
        // The matching programmes come last, newest first: "tarde" (1 h ago) before "mañana" (3 h
        // ago).
        assertEquals(List.of("Noticias tarde", "Noticias mañana"), rows.subList(rows.size() - 2, rows.size()));
        // Cine fails the topic filter. The 50-hour-old programme is outside a config of 2 days of
        // 24 h. The future programme has not aired yet.
        assertFalse(rows.contains("Cine"));
        assertFalse(rows.contains("Noticias viejas"));
        assertFalse(rows.contains("Noticias luego"));
    }

    static CatchupVideo video(String title, long when) {
        // Passes when into both long fields and leaves the rest zero or empty, which is enough for
        // the time and title checks in entries().
        return new CatchupVideo(when, title, when, 0, "", "", "");
    }
}
