/*
 * Shows whether parental control is on and summarizes how many categories and channels it blocks.
 * onCreate marks the window secure, looks up the rows and gives each one a
 * ParentalRowClickListener with its own index from 0 to 4. onResume calls refreshState, so the
 * switch, whether the rows are enabled, and both summaries are re-read from stored state every
 * time the screen comes back to the front. The blocked-category count covers only categories that
 * extractCategories finds in the current channel list, while the channel count is taken directly
 * from the saved set.
 */
package org.quarerix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.quarerix.app.models.ChannelModel;

import unnamed.SortComparator;
import unnamed.ChannelRepository;
import unnamed.ParentalPrefs;
import unnamed.ParentalRowClickListener;

/**
 * Pantalla principal del control parental.
 * Muestra el toggle de activación y accede a cambiar PIN, categorías y canales.
 */
public final class ParentalControlActivity extends AppCompatActivity {

    public SwitchCompat switchParental;
    public View         cambiarPinRow;
    public View         categoriesRow;
    public View         channelsRow;
    public View         blockNowRow;
    public TextView     categoriesSummary;
    public TextView     channelsSummary;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing FLAG_SECURE as both the flag and the mask changes only that bit; it keeps this
        // screen, which controls the PIN and block settings, out of screenshots and non-secure
        // displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        setContentView(R.layout.activity_parental_control);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        switchParental   = findViewById(R.id.switchParental);
        cambiarPinRow    = findViewById(R.id.rowCambiarPin);
        categoriesRow    = findViewById(R.id.rowCategorias);
        channelsRow      = findViewById(R.id.rowCanales);
        blockNowRow      = findViewById(R.id.rowBloquearAhora);
        categoriesSummary = findViewById(R.id.tvCategoriasResumen);
        channelsSummary   = findViewById(R.id.tvCanalesResumen);

        // The activate row is not stored in a field and is never disabled by refreshState, so the
        // toggle stays reachable while the other rows are greyed out; each row passes a distinct
        // index so one listener class can tell the rows apart.
        findViewById(R.id.rowActivar).setOnClickListener(new ParentalRowClickListener(this, 0));
        cambiarPinRow.setOnClickListener(new ParentalRowClickListener(this, 1));
        categoriesRow.setOnClickListener(new ParentalRowClickListener(this, 2));
        channelsRow.setOnClickListener(new ParentalRowClickListener(this, 3));
        blockNowRow.setOnClickListener(new ParentalRowClickListener(this, 4));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow closes this activity instead of navigating up.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Because refresh runs on every resume, changes made in screens opened from these rows
        // appear when the user comes back.
        refreshState();
    }

    /**
     * Callers pass only a string resource id, which is resolved against this activity before the
     * short toast is shown.
     */
    public final void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public final void refreshState() {
        boolean enabled = ParentalPrefs.isEnabled(this);
        switchParental.setChecked(enabled);

        // When control is off, the four dependent rows ignore clicks and drop to 40% opacity;
        // turning it on restores full opacity.
        for (View row : Arrays.asList(cambiarPinRow, categoriesRow, channelsRow, blockNowRow)) {
            row.setEnabled(enabled);
            row.setAlpha(enabled ? 1.0f : 0.4f);
        }

        // Categorías
        List<ChannelModel> channels = ChannelRepository.channels;
        // The count stays null when no channel list is loaded or the list is empty, which leaves
        // the summary blank instead of showing zero.
        Integer selectedCats = null;
        if (channels != null && !channels.isEmpty()) {
            List<String> allCats = extractCategories(channels);
            int count = 0;
            for (String cat : allCats) {
                // A blocked category counts only if it also appears among the current channels;
                // for example, channels in News, Kids and Sports with blocked {Kids, Adult} give
                // 1. The blocked set is fetched again for every category.
                if (ParentalPrefs.containsCategory(ParentalPrefs.getBlockedCategories(this), cat)) count++;
            }
            selectedCats = count;
        }
        categoriesSummary.setText(selectedCats == null
                ? ""
                : getString(R.string.parental_categories_count, selectedCats));

        // Canales
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("parental_prefs", MODE_PRIVATE);
        // Reads the channel set straight from the "parental_prefs" file under the "canales" key,
        // with mode 0 (private).
        Set emptySet = Collections.emptySet();
        Set<String> savedChannels = prefs.getStringSet("canales", emptySet);
        // Unlike the category count, every saved entry is counted, whether or not that channel is
        // in the current list; a null set falls back to the empty set.
        channelsSummary.setText(getString(R.string.parental_channels_count,
                CollectionsKt.toSet(savedChannels != null ? savedChannels : emptySet).size()));
    }

    /**
     * Devuelve las categorías distintas y no vacías de los canales, ordenadas.
     */
    public static List<String> extractCategories(List<ChannelModel> channels) {
        // Null categories are skipped before trimming, so it never receives null.
        List categories = new ArrayList();
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            String category = ((ChannelModel) it.next()).getCategory();
            String trimmed = category == null
                    ? null
                    : StringsKt.trim((CharSequence) category).toString();
            if (trimmed != null) {
                categories.add(trimmed);
            }
        }
        List result = new ArrayList();
        for (Object element : (Iterable) categories) {
            // The emptiness test runs after trimming, so a value that comes out empty there
            // is dropped.
            if (((String) element).length() > 0) {
                result.add(element);
            }
        }
        // LinkedHashSet removes duplicates and keeps first-seen order, for example [Sports, News,
        // Sports] becomes [Sports, News], and then SortComparator(13), the strings' own order, sets the final order.
        return CollectionsKt.sortedWith(CollectionsKt.toList(new LinkedHashSet<>(result)), new SortComparator(13));
    }
}
