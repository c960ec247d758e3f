/*
 * Robolectric tests for the favourites editor. Each run seeds three favourites whose saved order
 * (Tres, Uno, Dos) differs from the set's insertion order, and it clears the repository's channel
 * list. The tests then drive reordering and deletion, by D-pad keys on a TV and by drag and long
 * press on touch. Both tests check that every change lands in the favorite_channels_order
 * preference as names joined by newlines. The touch test also checks that MainActivity's
 * favourites mode shows the same order. Helpers open the editor from settings, read the names in
 * its list, and send a key to a laid-out row.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.await;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import dataserver.DataServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarerix.app.models.ChannelModel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ChannelRepository;
import unnamed.ItemDragCallback;

@RunWith(RobolectricTestRunner.class)
public class FavoritesEditActivityTest {
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
        // With no list in the repository, openFromSettings has to wait for the editor's adapter;
        // the touch test fills the list from MainActivity instead.
        ChannelRepository.channels = null;
        // The set is inserted as Uno, Dos, Tres but the order string says Tres, Uno, Dos, and the
        // editor opens in the latter order, so the order string is what it follows.
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Canal Uno", "Canal Dos", "Canal Tres")))
                .putString("favorite_channels_order", "Canal Tres\nCanal Uno\nCanal Dos").commit();
    }

    /** Settings' edit-favourites action, then the editor it starts, with the channel list loaded. */
    static FavoritesEditActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View edit = settings.findViewById(R.id.btnEditFavorites);
        edit.performClick();
        // The intent that settings started is reused, so the editor gets whatever extras the
        // settings button puts on it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FavoritesEditActivity a = Robolectric.buildActivity(FavoritesEditActivity.class, intent).setup().get();
        // await polls until the adapter exists, so callers can read channels and rows as soon as
        // this returns.
        await(() -> a.adapter != null);
        return a;
    }

    static ArrayList<String> names(FavoritesEditActivity a) {
        ArrayList<String> names = new ArrayList<>();
        for (ChannelModel c : a.channels) names.add(c.getName());
        return names;
    }

    static void key(FavoritesEditActivity a, int position, int keyCode) {
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt
        // would return null; 960 by 540 is a landscape box.
        a.recyclerView.measure(960, 540);
        a.recyclerView.layout(0, 0, 960, 540);
        // position is a child index in the laid-out window, which matches the adapter position
        // only while every row fits on screen.
        a.recyclerView.getChildAt(position).requestFocus();
        // Only the down event is sent; the activity acts on it for the row that holds focus.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void tvDpadMovesTheFocusedFavouriteAndCentreDeletesIt() {
        // Declaring leanback puts the app on its TV path, which this test's key handling relies
        // on; the touch test leaves the feature off.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", true);
        FavoritesEditActivity a = openFromSettings();
        assertEquals(Arrays.asList("Canal Tres", "Canal Uno", "Canal Dos"), names(a));
        // Traced: Tres, Uno, Dos; UP on row 1 (Uno) gives Uno, Tres, Dos; DOWN on row 1 (now Tres)
        // gives Uno, Dos, Tres; CENTER on row 0 asks to remove Uno.
        key(a, 1, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Canal Uno\nCanal Tres\nCanal Dos", prefs("favorites").getString("favorite_channels_order", ""));
        key(a, 1, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Canal Uno\nCanal Dos\nCanal Tres", prefs("favorites").getString("favorite_channels_order", ""));
        key(a, 0, KeyEvent.KEYCODE_DPAD_CENTER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted after the confirm button, so the list, adapter count and
        // both preferences reflect the removal.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Canal Dos", "Canal Tres"), names(a));
        assertEquals(2, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Canal Dos\nCanal Tres", prefs("favorites").getString("favorite_channels_order", ""));
        // Both the favourites set and the order string lose Canal Uno.
        assertEquals(new LinkedHashSet<>(Arrays.asList("Canal Dos", "Canal Tres")), prefs("favorites").getStringSet("favorite_channels", null));
    }

    @Test
    public void touchDragAndLongPressDeleteSaveTheOrderThatMainActivityShows() {
        // Filling the repository from a started MainActivity lets the editor open directly,
        // without going through settings, in the saved order Tres, Uno, Dos.
        ChannelRepository.channels = new ArrayList<>(MainActivityTest.start().allChannels);
        FavoritesEditActivity a = Robolectric.buildActivity(FavoritesEditActivity.class).setup().get();
        a.recyclerView.measure(480, 800);
        a.recyclerView.layout(0, 0, 480, 800);
        RecyclerView rv = a.recyclerView;
        ItemDragCallback drag = new ItemDragCallback(a);
        // Moving position 2 (Dos) to 0 gives Dos, Tres, Uno; the assert right after clearView
        // shows that the order is saved when the drag ends.
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(0));
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0));
        assertEquals("Canal Dos\nCanal Tres\nCanal Uno", prefs("favorites").getString("favorite_channels_order", ""));
        // Idling lets the adapter's posted updates run, and a fresh measure and layout rebuild the
        // view holders before position 0 is looked up again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.measure(480, 800);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick(); // the row dropped there
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Canal Tres", "Canal Uno"), names(a));
        // The saved order is removed first, so finding it again after back shows that
        // onBackPressed writes it from the editor's list.
        prefs("favorites").edit().remove("favorite_channels_order").commit();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals("Canal Tres\nCanal Uno", prefs("favorites").getString("favorite_channels_order", ""));
        MainActivity main = MainActivityTest.start();
        // A fresh MainActivity in favourites mode reads the saved order, so the editor's result
        // carries over.
        main.setFavoritesMode(true);
        assertEquals(Arrays.asList("Canal Tres", "Canal Uno"), MainActivityTest.shown(main));
    }
}
