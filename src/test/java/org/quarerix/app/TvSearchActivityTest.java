/*
 * Opens the TV search screen the way MainActivity does and checks the results it shows. Each query
 * goes through the fragment's onQueryTextChange, and once the main looper has run, matches sit in
 * a ListRow headed Canales whose items are ChannelModel objects. A clicked card starts
 * TVPlayerActivity with the channel and its first stream URL. Active parental control in shared
 * preferences drops blocked names and categories until ParentalPrefs.unlockedUntil lies in the
 * future.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.quarerix.app.ChannelDetailActivityTest.await;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;

import dataserver.DataServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.ChannelModel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ParentalPrefs;

@RunWith(RobolectricTestRunner.class)
public class TvSearchActivityTest {
    /**
     * Both fields are set again by the before-method for every test.
     */
    TvSearchActivity activity;
    TvSearchActivity.SearchFragment search;

    /** MainActivity on a TV, its search button, then the search screen it starts. */
    @Before
    public void openFromMainActivity() {
        DataServer.start();
        AppLauncher.host();
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.btn_tv_search).performClick();
        activity = Robolectric.buildActivity(TvSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The search fragment is looked up by its container id once the activity has been set up.
        search = (TvSearchActivity.SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tv_search_fragment_container);
    }

    /** The results of the query, laid out on the screen as its window shows them. */
    List<String> results(String query) {
        search.onQueryTextChange(query);
        // Runs the posted search work before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // Laying the window out at 1920x1080 creates the card views that card() later searches
        // for.
        window.measure(MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY));
        window.layout(0, 0, 1920, 1080);
        List<String> names = new ArrayList<>();
        // An empty adapter means no matches, so the row is read only when there is one.
        if (search.getResultsAdapter().size() == 0) return names;
        ListRow row = (ListRow) search.getResultsAdapter().get(0);
        assertEquals("Canales", row.getHeaderItem().getName());
        for (int i = 0; i < row.getAdapter().size(); i++) names.add(((ChannelModel) row.getAdapter().get(i)).getName());
        return names;
    }

    static View card(View v) {
        // A depth-first search that returns the first ImageCardView in the tree, or null if there
        // is none.
        if (v instanceof ImageCardView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = card(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aQueryListsMatchingChannelsAndAPickPlaysIt() throws Exception {
        // Matching ignores case, surrounding spaces and accents: "  ATLANTICO " finds Canal
        // Atlântico.
        assertEquals(Arrays.asList("Canal Atlântico"), results("  ATLANTICO "));
        assertEquals(Arrays.asList("DMAX"), results("dmax"));
        // The first card in the window is the single result of the last query.
        card(activity.getWindow().getDecorView()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ChannelModel channel = (ChannelModel) ((ListRow) search.getResultsAdapter().get(0)).getAdapter().get(0);
        assertEquals("org.quarerix.app.TVPlayerActivity", next.getComponent().getClassName());
        assertEquals(channel, next.getSerializableExtra("CHANNEL_DATA"));
        // STREAM_URL is the channel's first option, and the intent is then played through the same
        // helpers as in TVPlayerActivityTest.
        assertEquals(channel.getOptions().get(0).getUrl(), next.getStringExtra("STREAM_URL"));
        TVPlayerActivity player = TVPlayerActivityTest.play(next);
        await(() -> TVPlayerActivityTest.ready(player)
                && TVPlayerActivityTest.playing(player).startsWith("https://dmax-live.aurora.enhanced.live/dmax-es/live.m3u8?exp="));
        // An empty query clears the results.
        assertEquals(0, results("").size());
        assertEquals(0, search.getResultsAdapter().size());
    }

    @Test
    public void channelsThatParentalControlBlocksAreLeftOut() {
        // Five channels match canal before parental control is turned on.
        assertEquals(5, results("canal").size());
        // Turns parental control on with Canal Dos blocked by name and one category blocked.
        // commit writes synchronously, so the next query already sees the change.
        prefs("parental_prefs").edit().putBoolean("activo", true)
                .putStringSet("canales", new LinkedHashSet<>(Arrays.asList("Canal Dos")))
                .putStringSet("categorias", new LinkedHashSet<>(Arrays.asList("españa noticias"))).commit();
        assertEquals(Arrays.asList("Canal Uno", "Canal Tres", "Canal Sur Este", "Canal Atlântico"), results("canal"));
        // Every match for noticias is blocked, either by name or by category.
        assertEquals(0, results("noticias").size());
        // An unlock time far in the future lifts the filter. The field is static, so it is reset
        // in finally.
        ParentalPrefs.unlockedUntil = Long.MAX_VALUE;
        try {
            assertEquals(5, results("canal").size());
        } finally {
            ParentalPrefs.unlockedUntil = 0;
        }
    }
}
