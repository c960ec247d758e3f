/*
 * Robolectric tests for ParentalControlActivity that click its rows, answer the PIN and choice
 * dialogs those rows open, and check ParentalPrefs, the parental_prefs file, the row summaries and
 * toasts. The helpers find the text field inside the latest dialog, type a PIN, confirm it and
 * drain the main looper, so the activity's callbacks have run before the next assertion.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.MainActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import dataserver.DataServer;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChannelRepository;
import unnamed.ParentalPrefs;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlActivityTest {
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    static ParentalControlActivity open() {
        return Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
    }

    /**
     * Depth-first search for the first EditText under a view; it returns null if there is none,
     * and pin() would then throw NullPointerException.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types into the PIN prompt that is showing and confirms it. */
    static void pin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(pin);
        ok(dialog);
    }

    static void ok(AlertDialog dialog) {
        // Draining the looper after the click lets a dismissal, a follow-up dialog or a toast be
        // posted before the test looks for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ParentalControlActivity a, int row) {
        a.findViewById(row).performClick();
    }

    @Test
    public void rowsActivateChooseWhatIsBlockedAndBlockNow() {
        // Opening a channel from MainActivity fills ChannelRepository.channels, which the
        // categories dialog below is built from.
        MainActivity main = MainActivityTest.start();
        main.adapter.listener.invoke(MainActivityTest.channel(main, "Canal Uno")); // the list the app hands on
        ParentalControlActivity a = open();
        assertFalse(((SwitchCompat) a.findViewById(R.id.switchParental)).isChecked());
        assertFalse(a.findViewById(R.id.rowCategorias).isEnabled());
        // Until the lock is activated, dependent rows are disabled and dimmed to alpha 0.4; once a
        // PIN is set, they return to full opacity.
        assertEquals(0.4f, a.findViewById(R.id.rowBloquearAhora).getAlpha(), 0);
        click(a, R.id.rowActivar);
        pin("1234");
        assertTrue(ParentalPrefs.isEnabled(a));
        assertTrue(((SwitchCompat) a.findViewById(R.id.switchParental)).isChecked());
        assertEquals(1f, a.findViewById(R.id.rowCanales).getAlpha(), 0);
        assertEquals("0 categorías bloqueadas", ((TextView) a.findViewById(R.id.tvCategoriasResumen)).getText().toString());
        click(a, R.id.rowCategorias);
        // Each protected row asks for the PIN again before its list opens.
        pin("1234");
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        // This assumes the dialog lists categories in extractCategories order, so the index found
        // there is the row to click.
        int noticias = ParentalControlActivity.extractCategories(ChannelRepository.channels).indexOf("España Noticias");
        categories.getListView().performItemClick(categories.getListView().getChildAt(noticias), noticias, noticias);
        ok(categories);
        assertEquals(new LinkedHashSet<>(Arrays.asList("España Noticias")), prefs("parental_prefs").getStringSet("categorias", null));
        assertEquals("1 categorías bloqueadas", ((TextView) a.findViewById(R.id.tvCategoriasResumen)).getText().toString());
        click(a, R.id.rowCanales);
        pin("1234");
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        channels.getListView().performItemClick(channels.getListView().getChildAt(0), 0, 0);
        ok(channels);
        assertEquals("1 canales bloqueados", ((TextView) a.findViewById(R.id.tvCanalesResumen)).getText().toString());
        // Block now must reset unlockedUntil to 0, ending any temporary unlock; starting from
        // MAX_VALUE makes that change visible.
        ParentalPrefs.unlockedUntil = Long.MAX_VALUE;
        click(a, R.id.rowBloquearAhora);
        assertEquals(0, ParentalPrefs.unlockedUntil);
        assertEquals("Bloqueado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheSavedPinTurnsItOffOrChangesIt() {
        // Seeds an active lock with PIN 1234. A wrong PIN leaves it on; a PIN change takes the old
        // PIN and then the new one; only the new PIN turns the lock off, which also disables the
        // change-PIN row.
        prefs("parental_prefs").edit().putBoolean("activo", true).putString("pin", "1234").commit();
        ParentalControlActivity a = open();
        click(a, R.id.rowActivar);
        pin("9999");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        assertTrue(ParentalPrefs.isEnabled(a));
        click(a, R.id.rowCambiarPin);
        pin("1234");
        pin("5678");
        assertEquals("5678", prefs("parental_prefs").getString("pin", null));
        click(a, R.id.rowActivar);
        pin("5678");
        assertFalse(ParentalPrefs.isEnabled(a));
        assertFalse(a.findViewById(R.id.rowCambiarPin).isEnabled());
    }
}
