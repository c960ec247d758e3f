/*
 * Robolectric tests for the settings screen, mostly checking what it writes to the "favorites" and
 * "epg_reminders" preference files, read through `MainActivityTest.prefs`. Reminders are seeded
 * with `reminders` before `open` builds the screen, because the screen counts and prunes them when
 * it is created. The other tests cover clearing favourites and the cache, restarting the main
 * screen, the update check with its timeout, and the info dialogs and external links.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.MainActivityTest.app;
import static org.quarerix.app.MainActivityTest.await;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dataserver.DataServer;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Runs before every test, so the update and patron requests made by the screen have a data
     * server to reach.
     */
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each id is stored as a string in an ordered set, with a title "Programa " plus the id. The
     * set is written after the loop, and `commit` saves synchronously, so a screen opened next
     * reads every entry.
     */
    static void reminders(long... ids) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (long id : ids) {
            set.add(String.valueOf(id));
            prefs("epg_reminders").edit().putString("title_" + id, "Programa " + id).commit();
        }
        prefs("epg_reminders").edit().putStringSet("scheduled_ids", set).commit();
    }

    @Test
    public void qualityAndSwitchesAreSavedWhereTheOtherScreensReadThem() {
        SettingsActivity a = open();
        assertEquals("Calidad preferida: Automática", text(a, R.id.tvVideoQualityDesc));
        a.findViewById(R.id.btnVideoQuality).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Row 2 of the quality dialog saves "hd" under `video_quality`.
        assertEquals("hd", prefs("favorites").getString("video_quality", null));
        assertEquals("Calidad preferida: HD (720p)", text(a, R.id.tvVideoQualityDesc));
        // Each click turns a switch from off to on, and the value is saved at once.
        a.findViewById(R.id.switchGeekMode).performClick();
        a.findViewById(R.id.switchContinueWatching).performClick();
        a.findViewById(R.id.switchShowFavoritesAtStartup).performClick();
        assertTrue(prefs("favorites").getBoolean("geek_mode", false));
        assertTrue(prefs("favorites").getBoolean("continue_watching", false));
        assertTrue(prefs("favorites").getBoolean("show_favorites_at_startup", false));
        // A newly opened screen reads the saved quality back.
        assertEquals("Calidad preferida: HD (720p)", text(open(), R.id.tvVideoQualityDesc));
    }

    @Test
    public void reminderCountDropsRemindersMoreThan90SecondsPast() {
        long now = System.currentTimeMillis() / 1000;
        // Relative to now, 95 s past is more than 90 s and is dropped, 80 s past is kept, and one
        // hour ahead is kept, so 2 remain.
        reminders(now - 95, now - 80, now + 3600);
        SettingsActivity a = open();
        assertEquals("2 recordatorios activos", text(a, R.id.tvRemindersCount));
        assertEquals(new LinkedHashSet<>(Arrays.asList(String.valueOf(now - 80), String.valueOf(now + 3600))),
                prefs("epg_reminders").getStringSet("scheduled_ids", null));
        // A dropped reminder loses its title entry too.
        assertNull(prefs("epg_reminders").getString("title_" + (now - 95), null));
    }

    @Test
    public void manageRemindersCancelsTheOnePicked() {
        long start = System.currentTimeMillis() / 1000 + 3600;
        reminders(start, start + 600);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm's request code is the hash of the id's string, and its intent targets
        // NotificationReceiver. Cancelling from settings finds the alarm only if it builds a
        // matching PendingIntent.
        alarms.set(AlarmManager.RTC_WAKEUP, start * 1000, PendingIntent.getBroadcast(app(), String.valueOf(start).hashCode(),
                new Intent(app(), NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        SettingsActivity a = open();
        a.findViewById(R.id.btnManageReminders).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Row 0 is the earlier reminder, the one the alarm was set for.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("1 recordatorios activos", text(a, R.id.tvRemindersCount));
        // The only scheduled alarm is gone, so picking the reminder cancelled its alarm as well.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(new LinkedHashSet<>(Arrays.asList(String.valueOf(start + 600))),
                prefs("epg_reminders").getStringSet("scheduled_ids", null));
    }

    @Test
    public void listActionsClearFavouritesAndCacheAndReloadTheList() throws Exception {
        prefs("favorites").edit().putStringSet("favorite_channels", new LinkedHashSet<>(Arrays.asList("Canal Uno")))
                .putString("favorite_channels_order", "Canal Uno").commit();
        SettingsActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.btnEditFavorites).getVisibility()); // TV only
        a.findViewById(R.id.btnClearFavorites).performClick();
        assertNull(prefs("favorites").getStringSet("favorite_channels", null));
        assertNull(prefs("favorites").getString("favorite_channels_order", null));
        // Creates a file in the cache directory so that clearing the cache has something to
        // delete.
        File cached = new File(a.getCacheDir(), "logo.png");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.btnClearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("Caché borrada", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnRefreshList).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK restarts the main screen on its own task, and the settings screen finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateCheckShowsTheNewVersionOrTimesOut() {
        SettingsActivity a = open();
        // The update check starts as soon as the screen opens, so the test waits for its result.
        await(() -> text(a, R.id.tvUpdateStatus).equals("Nueva versión disponible: 1.1"));
        assertEquals(View.GONE, a.findViewById(R.id.updateProgressBar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvChangelog).getVisibility());
        assertEquals("Nueva versión 1.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        a.updateManager.callback = null; // the server's answer goes nowhere: as if it never came
        a.findViewById(R.id.btnCheckUpdates).performClick();
        assertEquals("Buscando actualizaciones…", text(a, R.id.tvUpdateStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.updateProgressBar).getVisibility());
        // Ten seconds of looper time let the update check time out, because no answer arrives.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Error al conectar con el servidor", text(a, R.id.tvUpdateStatus));
        assertEquals(View.GONE, a.findViewById(R.id.updateProgressBar).getVisibility());
    }

    @Test
    public void patronsDialogsAndLinks() {
        SettingsActivity a = open();
        // The patron list is loaded asynchronously, so the test waits for it before opening
        // dialogs.
        await(() -> text(a, R.id.tvPatronsMarquee).contains("Ana García"));
        a.findViewById(R.id.btnLicenses).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Licencias", ((TextView) dialog.findViewById(R.id.tvAppName)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvlegaltextalt)).getText().toString().startsWith("ExoPlayer"));
        // The dialog's own close button dismisses it.
        dialog.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        a.findViewById(R.id.btnGeneralInfo).performClick();
        assertEquals("Quarerix", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAppName)).getText().toString());
        // Links open through ACTION_VIEW with the URL from `url_telegram`, and sharing goes
        // through a chooser.
        a.findViewById(R.id.btnTelegram).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(a.getString(R.string.url_telegram), link.getDataString());
        a.findViewById(R.id.btnShareApp).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
