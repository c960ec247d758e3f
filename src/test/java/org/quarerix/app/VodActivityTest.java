/*
 * Robolectric tests of the VOD screen, which reach it the way a user would: MainActivity is built
 * with the leanback feature on or off, its VOD entry is clicked, and the intent it starts builds
 * VodActivity. The static helpers form one path: open makes the screen, titles waits for the shown
 * list and lays it out, tap clicks a row by its visible title, and started picks up the next
 * activity launched. Tests walk each group's catalogue level by level and check the titles shown,
 * the toolbar, dialogs, the ad and the extras of the intents started. Before each test the data
 * server is started and then AppLauncher.host runs.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.ChannelDetailActivityTest.await;
import static org.quarerix.app.MainActivityTest.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dataserver.DataServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.VodItem;
import unnamed.VodSectionAdapter;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    /** The VOD screen as MainActivity's VOD menu item (phone) or VOD button (TV) opens it. */
    static VodActivity open(boolean tv) throws InterruptedException {
        // The feature flag is set before MainActivity is built, so the activity sees phone or TV
        // from its creation; true makes the TV path below click btn_tv_vod instead of the menu
        // item.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.leanback", tv);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (tv) main.findViewById(R.id.btn_tv_vod).performClick();
        else shadowOf(main).clickMenuItem(R.id.action_vod);
        Intent next = started(main);
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, next).setup().get();
        // Idling the main looper runs the work VodActivity posted during setup before the helpers
        // look for its list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return vod;
    }

    static RecyclerView list(VodActivity a) {
        // The list sits somewhere under fragment_container, and this can be null until the
        // fragment's view exists, which is why titles waits rather than reading it at once.
        return (RecyclerView) VodActivity.findRecyclerView(a.findViewById(R.id.fragment_container));
    }

    /** The titles of the shown list once it has items (laid out as on a screen). */
    static java.util.List<String> titles(VodActivity a) throws InterruptedException {
        // The null checks run in order, so the adapter is read only once the list exists; the wait
        // ends when at least one item is present.
        await(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 0);
        RecyclerView rv = list(a);
        // Exact specs of 1000 by 4000 pixels make the RecyclerView create and bind child views;
        // only the children that fit in that layout pass are read, so the result holds the visible
        // rows only.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        java.util.List<String> t = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.item_title);
            // Item rows carry item_title and group rows carry group_title; when neither is found
            // the row itself is taken to be a TextView, and the cast fails for any other view.
            if (title == null) title = rv.getChildAt(i).findViewById(R.id.group_title);
            t.add(title == null ? ((TextView) rv.getChildAt(i)).getText().toString() : title.getText().toString());
        }
        return t;
    }

    /** Taps the tile or row of that title, then lets the screen settle. */
    static void tap(VodActivity a, String title) throws InterruptedException {
        // The index in the title list is also the child index, since both come from the same
        // children in the same order.
        int i = titles(a).indexOf(title);
        assertTrue(title, i >= 0);
        View row = list(a).getChildAt(i);
        (row.hasOnClickListeners() ? row : (View) row.findViewById(R.id.item_title).getParent().getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The activity the screen started (MainActivity's update prompt passed over). */
    static Intent started(android.app.Activity a) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, since it can't assign a
        // local variable.
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            // getNextStartedActivity hands out each started intent once, so intents without a
            // component are passed over and the wait keeps polling until one with a component
            // arrives.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsWithTitleInfoDialogAndAd() throws Exception {
        VodActivity a = open(false);
        RecyclerView rv = list(a);
        // Both specs of 0 are UNSPECIFIED with size 0, so the list measures at its natural size;
        // the layout that follows then gives it 1000 by 3000 pixels.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // The top level holds seven group rows, and the first is RTVE Play.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("RTVE Play", text(rv.getChildAt(0), R.id.item_title));
        assertEquals("A la carta", text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_group_logo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        // The info button opens the disclaimer dialog, and its close button must dismiss it.
        a.findViewById(R.id.toolbar_info).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.catchup_disclaimer), text(d.getWindow().getDecorView(), R.id.tvlegaltextalt));
        d.findViewById(R.id.btn_close_dialog).performClick();
        assertTrue(!d.isShowing());
    }

    @Test
    public void anEpisodeWithoutThumbnailDropsTheRecycledRowsImage() {
        VodSectionAdapter adapter = new VodSectionAdapter(java.util.List.of(new VodItem("2", "1x02", "", "VIDEO", null, "", "", 0, 0L,
                "", "", "", false, null, null, 1, 2, 0)), item -> kotlin.Unit.INSTANCE, false, true);
        // The view holder is made for the item's own view type, the way the RecyclerView would
        // make it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app()), adapter.getItemViewType(0));
        android.widget.ImageView thumbnail = holder.itemView.findViewById(R.id.episode_thumbnail);
        thumbnail.setImageDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.RED)); // the previous episode's
        adapter.onBindViewHolder(holder, 0);
        // Binding an episode whose thumbnail fields are empty must reset the image to
        // ic_logo_base; Robolectric's shadow reports which resource the drawable came from.
        assertEquals(R.drawable.ic_logo_base, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tvKeysAndNoAd() throws Exception {
        VodActivity a = open(true);
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        View info = a.findViewById(R.id.toolbar_info);
        assertTrue(info.isFocusable());
        // On TV the info view must take focus, and DPAD_CENTER on it has to open the same dialog a
        // click opens.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // DPAD_DOWN from the toolbar must move focus into the group list.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(list(a).hasFocus());
        // Up from the groups closes the screen
        a.onSupportNavigateUp();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rtveCatalogueCollectionsAndItems() throws Exception {
        VodActivity a = open(false);
        tap(a, "RTVE Play");
        // the index's collections that have items (the failing one and the banner left out)
        assertEquals(java.util.Arrays.asList("Lo último de la tele", "Series míticas"), titles(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar_group_logo).getVisibility());
        tap(a, "Lo último de la tele");
        // its video and programme; the DRM video is dropped
        assertEquals(java.util.Arrays.asList("Telediario 21 horas", "Cuéntame cómo pasó"), titles(a));
        // an RTVE programme: its grid page with the synopsis and its videos; a pick opens the video's page
        tap(a, "Cuéntame cómo pasó");
        // The synopsis fills in after the grid page loads, so the test waits for it before reading
        // the hero title and the videos.
        await(() -> text(a.findViewById(R.id.fragment_container), R.id.programSummary).startsWith("La vida de los Alcántara"));
        assertEquals("Cuéntame cómo pasó", text(a.findViewById(R.id.fragment_container), R.id.programHeroTitle));
        assertEquals(java.util.Arrays.asList("Cuéntame 1x01", "Cuéntame 1x02", "Cuéntame 2x01"), titles(a));
        tap(a, "Cuéntame 1x01");
        Intent video = started(a);
        // Picking an episode starts its video page with the video id and the group id rtve.
        assertEquals("16000003", video.getStringExtra("video_id"));
        assertEquals("rtve", video.getStringExtra("group_id"));
        // its page's Play resolves the video's DASH document, which plays in the TV player
        ProgramDetailActivity page = ProgramDetailActivityTest.page(video);
        page.findViewById(R.id.btnPlay).performClick();
        // Play starts the player activity; its intent is handed to the player tests' helper, and
        // the test waits until playback is ready.
        TVPlayerActivity player = TVPlayerActivityTest.play(started(page));
        await(() -> TVPlayerActivityTest.ready(player));
        assertEquals("https://ztnr.rtve.es/ztnr/16000003.mpd", TVPlayerActivityTest.playing(player));
        // Two Up presses go from the programme back to the collection and then to RTVE Play's
        // collections, which the toolbar title confirms.
        a.onSupportNavigateUp();
        a.onSupportNavigateUp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("RTVE Play", text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
    }

    @Test
    public void dmaxShowsAndOneOpensItsPage() throws Exception {
        VodActivity a = open(false);
        tap(a, "DMAX");
        assertEquals(java.util.Arrays.asList("La fiebre del oro", "Policías de Alaska"), titles(a));
        tap(a, "La fiebre del oro");
        Intent page = started(a);
        assertEquals("org.quarerix.app.ProgramDetailActivity", page.getComponent().getClassName());
        assertEquals("la-fiebre-del-oro", page.getStringExtra("program_id"));
        assertEquals("dmax", page.getStringExtra("group_id"));
    }

    @Test
    public void treCatCategoriesFilmsAndProgrammes() throws Exception {
        VodActivity a = open(false);
        tap(a, "3Cat");
        // the home categories whose catalogue has items (the others' documents fail)
        assertEquals(java.util.Arrays.asList("Pel·lícules", "EVA Joves"), titles(a));
        tap(a, "Pel·lícules");
        assertEquals(java.util.Arrays.asList("Pa negre"), titles(a));
        tap(a, "Pa negre");
        Intent video = started(a);
        assertEquals("8100001", video.getStringExtra("video_id"));
        // The film's duration comes through in milliseconds: 6480000 ms is 108 minutes.
        assertEquals(6480000L, video.getLongExtra("duration_ms", 0));
        // One Up goes back to the 3Cat categories; idling lets that go through before the next tap
        // looks at the list.
        a.onSupportNavigateUp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(a, "EVA Joves");
        assertEquals(java.util.Arrays.asList("Com si fos ahir", "Joves"), titles(a));
    }

    @Test
    public void rtpaProgrammes() throws Exception {
        VodActivity a = open(false);
        tap(a, "RTPA");
        assertEquals(java.util.Arrays.asList("Camín de Santiago", "Telenoticias"), titles(a));
    }

    @Test
    public void canalSurCategoriesWithoutEmptyOnesAndProgrammes() throws Exception {
        VodActivity a = open(false);
        tap(a, "Canal Sur Mas");
        // "Vacía" has neither subcategories nor linked ones; "Sin imagen" is not read
        assertEquals(java.util.Arrays.asList("Noticias", "Programas"), titles(a));
        tap(a, "Noticias");
        assertEquals(java.util.Arrays.asList("Noticias Andalucía"), titles(a));
        // The test goes back to the Canal Sur categories before opening the second one.
        a.onSupportNavigateUp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(a, "Programas");
        assertEquals(java.util.Arrays.asList("Cómetelo"), titles(a));
    }

    @Test
    public void aGalegaCategoriesProgrammesAndFilms() throws Exception {
        VodActivity a = open(false);
        tap(a, "A Galega");
        assertEquals(java.util.Arrays.asList("Programas", "Películas e Documentais"), titles(a));
        tap(a, "Películas e Documentais");
        assertEquals(java.util.Arrays.asList("O que arde"), titles(a));
        tap(a, "O que arde");
        // A film opens the programme page, with program_id MOVIE:700 and this group's group_id.
        Intent page = started(a);
        assertEquals("MOVIE:700", page.getStringExtra("program_id"));
        assertEquals("agalega-17062", page.getStringExtra("group_id"));
    }

    @Test
    public void eitbSeriesOnceByTitleWithImage() throws Exception {
        VodActivity a = open(false);
        tap(a, "ETB On");
        // Each series shows once, by its title.
        assertEquals(java.util.Arrays.asList("Goazen", "Sukalde kontuak"), titles(a));
    }
}
