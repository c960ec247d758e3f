/*
 * Runs the main channel screen for both phone and TV layouts. It fetches the channel catalog and
 * flattens its country and ambit groups into allChannels, building each category label from the
 * country and ambit names. It then fetches the programme guide and attaches the current event and
 * title to each channel. filteredChannels holds the list currently shown, either all channels, a
 * category subset or the saved favorites, and filterBySearch narrows it by name before building
 * adapter items. Favorites mode swaps the list for the saved favorites, enables dragging and
 * restores the earlier list on exit. Timestamps and counters in several SharedPreferences files
 * decide when the recommend, support and donation prompts appear.
 */
package org.quarerix.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.quarerix.app.models.Ambit;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Country;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.TVResponse;
import org.quarerix.app.views.FocusAwareRecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Response;

import unnamed.EpgFilter;
import unnamed.UpdateManager;
import unnamed.ChannelClickAction;
import unnamed.SupportPromptRunnable;
import unnamed.DpadKeyListener;
import unnamed.FocusChainKeyListener;
import unnamed.ClickHandler;
import unnamed.ResponseCallback;
import unnamed.SearchQueryListener;
import unnamed.UpdateCallback;
import unnamed.ConnectivityReceiver;
import unnamed.SpanSizeProvider;
import unnamed.PermissionHelper;
import unnamed.FocusedHolder;
import unnamed.SearchExpandListener;
import unnamed.ChannelAdapter;
import unnamed.DragCallback;
import unnamed.DragState;
import unnamed.PopupCountdown;
import unnamed.ChannelItem;
import unnamed.DialogCountdown;
import unnamed.MenuClickListener;
import unnamed.ResultCallback;
import unnamed.ChannelActionHandler;
import unnamed.EllipsizeRunnable;
import unnamed.ActionClickListener;
import unnamed.DismissDialogListener;
import unnamed.PopupDismissListener;
import unnamed.VorbisUtil;
import unnamed.FavoriteListener;
import unnamed.SearchFocusListener;
import unnamed.ApiClient;
import unnamed.DeferredChannelUpdate;
import unnamed.RecommendClickListener;
import unnamed.ChannelClickListener;
import unnamed.ActivityRunnable;

/**
 * Most state is public so the listener and runnable classes built with this activity and a numeric
 * selector can read and change it. The adapter and the focus paths are rebuilt from these fields.
 */
public final class MainActivity extends AppCompatActivity {
    public static final int STATE_NONE = 0;
    /**
     * Holds the full flattened catalog. handleChannelsResponse refills it in place with clear and
     * addAll, so the reference never changes. It is the source for the category filter, the
     * favorites lookup, the filter dialog's categories and the fallback list when leaving
     * favorites.
     */
    public final ArrayList<ChannelModel> allChannels = new ArrayList<>();
    /**
     * Read by applyCategoryFilter for the banner text and by showFilterDialog to pre-check boxes.
     * applyCategoryFilter takes its category list as an argument and does not read this field to
     * filter.
     */
    public final ArrayList<String> selectedCategories = new ArrayList<>();
    /**
     * This one preferences file holds the recommend keys, the support prompt timestamp and the
     * launch counter.
     */
    public final String recommendPrefsName = "prefs_recomienda";
    public final String lastActionKey = "last_action";
    public final String lastActionTimeKey = "last_action_time";
    public final String lastShownTimeKey = "last_shown_time";
    public final String launchCountKey = "launch_count";
    /**
     * Computed in long arithmetic because the first factor is the long literal 30L. 30 days is
     * 2,592,000,000 ms, which is larger than the int maximum of 2,147,483,647.
     */
    public final long shareCooldownMs = 30L * 24 * 60 * 60 * 1000L;
    /**
     * 14 days, which is 1,209,600,000 ms. onCreate uses it after a "dismiss" action.
     */
    public final long dismissCooldownMs = 14L * 24 * 60 * 60 * 1000L;
    /**
     * 7 days, which is 604,800,000 ms. onCreate needs at least this long since the recommend
     * dialog was last shown.
     */
    public final long recommendIntervalMs = 7L * 24 * 60 * 60 * 1000L;
    public final String supportLastShownKey = "support_last_shown";
    /**
     * 3 days, which is 259,200,000 ms. This is the same value as the donation QR interval literal
     * in onResume.
     */
    public final long supportIntervalMs = 3L * 24 * 60 * 60 * 1000L;
    /**
     * onCreate schedules the support prompt only when Math.random() is at most this value, so it
     * happens about half the time once the interval has passed.
     */
    public final double supportChance = 0.5;
    /**
     * Registered in a field initializer, so registration happens during construction.
     * registerForActivityResult must be called before the activity reaches STARTED. Results go to
     * a ResultCallback with selector 21.
     */
    public final ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ResultCallback(21, this));
    public ItemTouchHelper itemTouchHelper;
    public View loadingOverlay;
    /**
     * The list shown before any search is applied. The code replaces it with new lists instead of
     * editing it, so the adapter's earlier item lists are not disturbed.
     */
    public ArrayList<ChannelModel> filteredChannels = new ArrayList<>();
    /**
     * Remembers the last query so applyCategoryFilter can apply it again after changing
     * filteredChannels.
     */
    public String searchQuery;
    /**
     * Stays null until the first channel response, so filterBySearch, applyEpgToChannels,
     * setFavoritesMode and onResume check it before use.
     */
    public ChannelAdapter adapter;
    public MenuItem favoritesMenuItem;
    public RecyclerView channelRecyclerView;
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public MenuItem vodMenuItem;
    public MenuItem filterMenuItem;
    public MenuItem settingsMenuItem;
    /**
     * -1 means no saved position. On TV, onPause sets it and onResume uses it once and then resets
     * it.
     */
    public int savedFocusPosition;
    public boolean hintShown;
    public UpdateManager updateManager;
    /**
     * Snapshot of filteredChannels taken on entering favorites mode and restored on leaving it.
     */
    public ArrayList<ChannelModel> favoritesBackup = new ArrayList<>();
    /**
     * Computed once on first access. getPrefs casts the value to SharedPreferences and isTv casts
     * tvModeProvider's value to Boolean, so the two FavoriteListener selectors must yield those
     * types.
     */
    public final Lazy prefsProvider = LazyKt.lazy(new FavoriteListener(this, 0));
    public final Lazy tvModeProvider = LazyKt.lazy(new FavoriteListener(this, 2));
    public boolean favoritesMode;

    public MainActivity() {
        // Starts with no saved TV focus position.
        this.savedFocusPosition = -1;
    }

    /**
     * Static entry point for a channel-catalog response. It checks the clock, hides the error
     * controls, rebuilds both lists and a new adapter, optionally enters favorites mode and then
     * requests the guide. A null body goes to showFetchError instead.
     */
    public static final void handleChannelsResponse(MainActivity activity, Response response) {
        ArrayList channels = activity.allChannels;
        // Compara la hora del servidor con la del dispositivo
        String serverTime = response.raw().headers().get("Date");
        if (serverTime != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                Date serverDate = sdf.parse(serverTime);
                Date deviceDate = new Date();
                if (serverDate != null) {
                    long diffMillis = Math.abs(deviceDate.getTime() - serverDate.getTime());
                    // 600,000 ms is 10 minutes. For example, a 750,000 ms gap logs a 750 s drift
                    // and posts ActivityRunnable selector 1, while 90,000 ms only logs "Diff:
                    // 90s".
                    if (diffMillis > 600000L) {
                        long diffSeconds = diffMillis / 1000L;
                        Log.w("TIME_CHECK", "Time drift detected! Server: " + serverDate + ", Device: " + deviceDate + ", Diff: " + diffSeconds + "s");
                        // runOnUiThread makes the runnable run on the main thread whatever thread
                        // delivered the response.
                        activity.runOnUiThread(new ActivityRunnable(activity, 1));
                    } else {
                        Log.d("TIME_CHECK", "Time sync OK. Diff: " + diffMillis / 1000L + "s");
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged, and channel processing below still runs.
                Log.e("TIME_CHECK", "Error checking time: " + e.getMessage());
            }
        }
        ((Button) activity.findViewById(org.quarerix.app.R.id.btn_update_app)).setVisibility(View.GONE);
        ((Button) activity.findViewById(org.quarerix.app.R.id.btn_update_app_img)).setVisibility(View.GONE);
        ((TextView) activity.findViewById(org.quarerix.app.R.id.no_connection_text)).setVisibility(View.GONE);
        TVResponse body = (TVResponse) response.body();
        if (body != null) {
            ArrayList tempList = new ArrayList();
            // Three nested loops give one ChannelModel per source channel, in country, ambit and
            // channel order. The label swaps "Spain" and "International" for localized strings and
            // joins the ambit name with a space. For example, country "France" with ambit "News"
            // gives "France News".
            for (Country country : body.getCountries()) {
                for (Ambit ambit : country.getAmbits()) {
                    for (ChannelModel source : ambit.getChannels()) {
                        String countryName = country.getName();
                        String cat = (Intrinsics.areEqual(countryName, "Spain")
                                ? activity.getString(org.quarerix.app.R.string.main_category_spain_label)
                                : Intrinsics.areEqual(countryName, "International")
                                ? activity.getString(org.quarerix.app.R.string.main_category_international_label)
                                : country.getName()) + " " + ambit.getName();
                        // Copies each field from the source but puts the composed label in the
                        // category slot. This is the exact string that applyCategoryFilter and the
                        // filter dialog compare.
                        ChannelModel channel = new ChannelModel(
                                source.getName(),
                                source.getWeb(),
                                source.getLogo(),
                                source.getEpg_id(),
                                source.getOptions(),
                                cat,
                                source.getCatchup(),
                                null,
                                null);
                        tempList.add(channel);
                    }
                }
            }
            // Refilling the same instance keeps every holder of the allChannels reference seeing
            // the new catalog.
            channels.clear();
            channels.addAll(tempList);
            // filteredChannels is reset to a full copy, so an earlier category selection or search
            // is not applied to the new data here.
            ArrayList filteredChannelsTmp = new ArrayList<>(channels);

            activity.filteredChannels = filteredChannelsTmp;
            // collectionSizeOrDefault returns the list size, which is used to presize the item
            // list.
            ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(filteredChannelsTmp, 10));
            for (Object item : filteredChannelsTmp) {
                ChannelModel channel = (ChannelModel) item;
                mapped.add(new ChannelItem(channel));
            }
            ArrayList channelItems = new ArrayList(mapped);
            boolean isTv = activity.isTv();
            // A new adapter is built for every response, with the TV flag and selectors for click,
            // favorite and action handling.
            ChannelAdapter channelAdapter = activity.adapter = new ChannelAdapter(channelItems, new ChannelClickListener(activity, 0), new FavoriteListener(activity, 1), isTv, new ChannelActionHandler(activity, 1));
            // The activity's mode is reset with them, so setFavoritesMode below runs in full.
            activity.favoritesMode = false;
            RecyclerView recyclerView = activity.channelRecyclerView;
            // The helper throws, so the following throw null never runs. The same pattern appears
            // wherever adapter, channelRecyclerView or updateManager is checked.
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("channelRecyclerView");
                throw null;
            }
            recyclerView.setAdapter(channelAdapter);
            // setFavoritesMode(true) runs in full here because favoritesMode was just set to false
            // and the adapter now exists.
            if (activity.getPrefs().getBoolean(activity.getString(org.quarerix.app.R.string.show_favorites_at_startup_key), false)) {
                activity.setFavoritesMode(true);
            }
            // The loading overlay is shown only on phones, so only phones hide it.
            if (!activity.isTv()) {
                View loadingOverlay = activity.loadingOverlay;
                if (loadingOverlay != null) {
                    loadingOverlay.setVisibility(View.GONE);
                }
            }
            // The guide is requested only after the adapter exists so its response can update the
            // items. The second URL is handed to the ResponseCallback with selector 1.
            String url = activity.getString(org.quarerix.app.R.string.url_github_epg_json);
            String originalUrl = activity.getString(org.quarerix.app.R.string.url_epg_json);
            ApiClient.getService().getEPG(url).enqueue(new ResponseCallback(activity, originalUrl, 1));
        } else {
            // A response with no body counts as a failed fetch.
            activity.showFetchError();
        }
    }

    /**
     * Static entry point for guide data. nowTs is in seconds and is compared directly with each
     * event's getHi and getHf. Only the first EPG entry whose name equals the channel's epg_id is
     * used, found by a linear search for each channel.
     */
    public static final void applyEpgToChannels(MainActivity activity, List epgList) {
        long nowTs = System.currentTimeMillis() / 1000L;

        for (ChannelModel channel : activity.allChannels) {
            EPG epgItem = null;
            for (Object element : epgList) {
                EPG epg = (EPG) element;
                if (Intrinsics.areEqual(epg.getName(), channel.getEpg_id())) {
                    epgItem = epg;
                    break;
                }
            }
            Event eventActive = null;
            if (epgItem != null && epgItem.getEvents() != null) {
                // Programa en emisión
                for (Event e : epgItem.getEvents()) {
                    // Both bounds are inclusive. If one event ends at the same second the next
                    // begins, the earlier one in list order wins at that second.
                    if (nowTs >= e.getHi() && nowTs <= e.getHf()) {
                        eventActive = e;
                        break;
                    }
                }
                // Si no hay, el siguiente que aún no ha terminado
                if (eventActive == null) {
                    // Example: events 10:00–11:00 and 12:00–13:00 at 11:30 match nothing in the
                    // first loop. This loop then picks 12:00–13:00 because it has not ended yet.
                    for (Event e : epgItem.getEvents()) {
                        if (nowTs <= e.getHf()) {
                            eventActive = e;
                            break;
                        }
                    }
                }
            }
            // When every event has already ended, the first event in the list is used so the
            // channel still shows a programme.
            if (eventActive == null && epgItem != null && epgItem.getEvents() != null) {
                eventActive = (Event) CollectionsKt.firstOrNull(epgItem.getEvents());
            }
            // The event is left null when no guide entry matches or the entry has no events.
            channel.setCurrentEvent(eventActive);
            String program = null;
            if (eventActive != null) {
                String title = eventActive.getT();
                if (title != null) {
                    // The title may contain HTML entities or tags. API 24 and newer need the flags
                    // overload, so it is used there and Html.fromHtml below it.
                    program = StringsKt.trim((CharSequence) (Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(title)).toString()).toString();
                }
            }
            // Set to null together with a missing event or title, which clears any previous
            // programme.
            channel.setCurrentProgram(program);
        }
        // Only filteredChannels passes through the EpgFilter with selector 1 and nowTs.
        // allChannels keeps every channel.
        List sortedChannels = CollectionsKt.filter(activity.filteredChannels, new EpgFilter(1, nowTs));
        ArrayList<ChannelModel> updatedChannels = new ArrayList<>(sortedChannels);
        activity.filteredChannels = updatedChannels;
        ChannelAdapter channelAdapter = activity.adapter;
        if (channelAdapter != null) {
            ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(updatedChannels, 10));
            for (ChannelModel it : updatedChannels) {
                items.add(new ChannelItem(it));
            }
            // Items are rebuilt from the whole filtered list, so a stored searchQuery is not
            // applied again here.
            channelAdapter.channels = items;
            channelAdapter.notifyDataSetChanged();
            if (!activity.isTv()) {
                View loadingOverlay = activity.loadingOverlay;
                if (loadingOverlay != null) {
                    // On phones the ActivityRunnable with selector 2 is posted to run 1000 ms
                    // later on the overlay's queue.
                    Runnable runnable = new ActivityRunnable(activity, 2);
                    loadingOverlay.postDelayed(runnable, 1000L);
                }
            }
        }
    }

    /**
     * An empty list means no filter and shows every channel. Otherwise a channel is kept when its
     * category label equals one of the given strings exactly.
     */
    public final void applyCategoryFilter(List categories) {
        ArrayList<ChannelModel> channels = this.allChannels;
        ArrayList result;
        if (!categories.isEmpty()) {
            ArrayList matching = new ArrayList();
            for (ChannelModel channel : channels) {
                if (categories.contains(channel.getCategory())) {
                    matching.add(channel);
                }
            }
            result = new ArrayList(matching);
        } else {
            result = new ArrayList<>(channels);
        }
        this.filteredChannels = result;
        // Must run after filteredChannels is set, because filterBySearch reads it and pushes the
        // result to the adapter; it only stores the query if the adapter is not created yet.
        filterBySearch(this.searchQuery);
        // The banner lookups and visibility changes come after the list update so
        // updateTvFocusPaths sees the final layout.
        View filterBanner = (LinearLayout) findViewById(R.id.filter_active_banner);
        View lastChannelBanner = findViewById(R.id.last_channel_banner);
        ArrayList<String> selected = this.selectedCategories;
        if (!selected.isEmpty()) {
            // Muestra hasta dos categorías y el número de las restantes
            String shown = TextUtils.join(", ", CollectionsKt.take(selected, 2));
            // Example: selected [A, B, C, D] gives "A, B +2", while [A] gives "A" with no suffix.
            int remaining = selected.size() - 2;
            String label = remaining > 0 ? shown + " +" + remaining : shown;
            ((TextView) filterBanner.findViewById(R.id.filter_active_text)).setText(getString(R.string.main_filter_active, label));
            filterBanner.setVisibility(View.VISIBLE);
            // The last-channel banner is hidden while the filter banner is visible, so only one
            // banner sits above the list.
            lastChannelBanner.setVisibility(View.GONE);
            ((ImageButton) filterBanner.findViewById(R.id.filter_reset_button)).setOnClickListener(new MenuClickListener(this, 6));
        } else {
            filterBanner.setVisibility(View.GONE);
            SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), 0);
            boolean continueWatching = prefs.getBoolean(getString(R.string.continue_watching_key), false);
            String lastChannelName = prefs.getString(getString(R.string.last_channel_name_key), null);
            // 8 is GONE and 0 is VISIBLE. The banner returns only when continue-watching is on and
            // a non-empty channel name is saved, the same test onResume uses.
            lastChannelBanner.setVisibility(!continueWatching || lastChannelName == null || lastChannelName.length() == 0 ? 8 : 0);
        }
        // The focus targets depend on which banners are visible, so they are recomputed after
        // every change.
        updateTvFocusPaths();
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefsProvider.getValue();
    }

    public final boolean isTv() {
        return (Boolean) this.tvModeProvider.getValue();
    }

    /**
     * last_shown_time is written before the dialog appears, so closing it without a button still
     * starts the interval. Both buttons get this same Editor instance.
     */
    public final void showRecommendDialog() {
        SharedPreferences.Editor editor = getSharedPreferences(recommendPrefsName, MODE_PRIVATE).edit();
        editor.putLong(lastShownTimeKey, System.currentTimeMillis());
        editor.apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, org.quarerix.app.R.style.CustomAlertDialog)
                .setTitle(getString(org.quarerix.app.R.string.main_recommend_title));
        builder.setMessage(getString(org.quarerix.app.R.string.main_recommend_message));
        builder.setPositiveButton(getString(org.quarerix.app.R.string.main_recommend_share), new RecommendClickListener(editor, this, 0));
        builder.setNegativeButton(getString(org.quarerix.app.R.string.main_recommend_later), new RecommendClickListener(editor, this, 1));
        builder.show();
    }

    /**
     * The update buttons and error text appear only when no catalog has loaded yet. Otherwise the
     * current list stays and only the toast is shown.
     */
    public final void showFetchError() {
        if (!isTv()) {
            View loadingOverlay = this.loadingOverlay;
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }
        if (allChannels.isEmpty()) {
            Button btn = this.findViewById(org.quarerix.app.R.id.btn_update_app);
            btn.setVisibility(View.VISIBLE);
            btn.bringToFront();
            btn = this.findViewById(org.quarerix.app.R.id.btn_update_app_img);
            btn.setVisibility(View.VISIBLE);
            btn.bringToFront();
            TextView tv = this.findViewById(org.quarerix.app.R.id.no_connection_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(this.getString(org.quarerix.app.R.string.main_error_fetch_channels));
            tv.bringToFront();
        }
        Toast.makeText(this, org.quarerix.app.R.string.main_error_fetch_channels, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the favorites list from names stored as a string set in getPrefs(). It orders them
     * with a newline-separated list read from the "favorites" preferences file. Then it shows the
     * list, or the empty-favorites view if there are none.
     */
    public final void loadFavorites() {
        SharedPreferences preferences = getPrefs();
        String key = getString(org.quarerix.app.R.string.favorite_channels_key);
        // Defaults to an empty set, and a null result falls back to it, so the contains check
        // below never sees null.
        Set favoriteNames = Collections.emptySet();
        Set<String> favoriteNamesTmp = preferences.getStringSet(key, favoriteNames);
        if (favoriteNamesTmp != null) {
            favoriteNames = favoriteNamesTmp;
        }

        SharedPreferences orderPrefs = getSharedPreferences("favorites", MODE_PRIVATE);
        String orderStringRaw = orderPrefs.getString("favorite_channels_order", "");
        String orderString = orderStringRaw != null ? orderStringRaw : "";
        List order;
        // Splits on newlines and drops blank parts. For example, "A\n\nB" gives [A, B], and an
        // empty or blank string skips reordering.
        if (!StringsKt.isBlank(orderString)) {
            Iterable parts = Arrays.asList(orderString.split("\n"));
            ArrayList splitOrder = new ArrayList();
            for (Object part : parts) {
                if (!StringsKt.isBlank((String) part)) {
                    splitOrder.add(part);
                }
            }
            order = splitOrder;
        } else {
            order = Collections.emptyList();
        }
        Log.d("FAVORITES_TV", "\u2713 Recuperado orden: " + TextUtils.join(", ", order));

        List favoriteChannels = new ArrayList();
        // Favorites are collected in allChannels order by exact name. Saved names with no matching
        // channel are silently ignored.
        for (ChannelModel channel : this.allChannels) {
            if (favoriteNames.contains(channel.getName())) {
                favoriteChannels.add(channel);
            }
        }
        if (!order.isEmpty()) {
            // Presizes the map from the favorite count with a floor of 16. For example, 30
            // favorites gives mapCapacity 30 / 0.75 + 1 = 41. If two channels share a name, the
            // later one replaces the earlier in the map.
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(favoriteChannels, 10));
            capacity = capacity < 16 ? 16 : capacity;
            LinkedHashMap byName = new LinkedHashMap(capacity);
            for (Object element : favoriteChannels) {
                byName.put(((ChannelModel) element).getName(), element);
            }
            // Favoritos en el orden guardado
            ArrayList ordered = new ArrayList();
            for (Object name : order) {
                ChannelModel channelModel = (ChannelModel) byName.get((String) name);
                if (channelModel != null) {
                    ordered.add(channelModel);
                }
            }
            // Favoritos que aún no tienen posición guardada
            ArrayList unordered = new ArrayList();
            for (Object element : favoriteChannels) {
                if (!order.contains(((ChannelModel) element).getName())) {
                    unordered.add(element);
                }
            }
            // Favorites with no saved position come first, followed by the saved order. For
            // example, favorites {A, B, C} with order [C, A] become [B, C, A].
            favoriteChannels = CollectionsKt.plus((java.util.Collection) unordered, (Iterable) ordered);
        }
        // filteredChannels now holds the favorites, so filterBySearch and backups work on them.
        this.filteredChannels = new ArrayList<>(favoriteChannels);
        ChannelAdapter channelAdapter = this.adapter;
        if (channelAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(favoriteChannels, 10));
        for (Object element : favoriteChannels) {
            items.add(new ChannelItem((ChannelModel) element));
        }
        channelAdapter.channels = items;
        channelAdapter.notifyDataSetChanged();

        // An empty result hides the grid and shows tvEmptyFavorites in its place.
        boolean isEmpty = favoriteChannels.isEmpty();

        RecyclerView recyclerView = this.findViewById(org.quarerix.app.R.id.recycler_view_channels);
        recyclerView.setVisibility(isEmpty ? 8 : 0);

        FrameLayout tvEmpty = this.findViewById(org.quarerix.app.R.id.tvEmptyFavorites);
        tvEmpty.setVisibility(isEmpty ? 0 : 8);

        updateTvFocusPaths();
    }

    /**
     * Joins with "\n", which matches the split in loadFavorites. The write goes to the getPrefs()
     * file.
     */
    public final void saveFavoritesOrder(ArrayList<String> orderList) {
        getPrefs().edit().putString("favorite_channels_order", TextUtils.join("\n", orderList)).apply();
        Log.d("FAVORITES_TV", "\u2713 Guardado orden: " + TextUtils.join(", ", orderList));
    }

    /**
     * Returns early only when the mode is unchanged and the adapter exists. With no adapter yet,
     * it still saves the preference and updates the icons, then stops at the adapter check below.
     */
    public final void setFavoritesMode(boolean enabled) {
        if (this.favoritesMode == enabled && this.adapter != null) {
            return;
        }

        this.favoritesMode = enabled;
        // Saved on every change. onResume compares this preference with favoritesMode, and a new
        // channel response reads it to decide the starting mode.
        getPrefs().edit().putBoolean(getString(org.quarerix.app.R.string.show_favorites_at_startup_key), favoritesMode).apply();

        MenuItem menuItem = this.favoritesMenuItem;
        if (menuItem != null) {
            menuItem.setIcon(favoritesMode ? org.quarerix.app.R.drawable.baseline_favorite_24 : org.quarerix.app.R.drawable.baseline_favorite_border_24);
        }

        // On TV every top button except favorites is disabled and dimmed to half opacity while
        // favorites mode is on.
        if (this.isTv()) {
            ImageButton favBtn = (ImageButton) this.findViewById(org.quarerix.app.R.id.btn_tv_favorites);
            if (favBtn != null) {
                favBtn.setImageResource(favoritesMode
                        ? org.quarerix.app.R.drawable.baseline_favorite_24
                        : org.quarerix.app.R.drawable.baseline_favorite_border_24);
            }

            View searchBtn = findViewById(org.quarerix.app.R.id.btn_tv_search);
            if (searchBtn != null) {
                searchBtn.setEnabled(!favoritesMode);
                searchBtn.setAlpha(favoritesMode ? 0.5f : 1.0f);
            }

            View filterBtn = findViewById(org.quarerix.app.R.id.btn_tv_filter);
            if (filterBtn != null) {
                filterBtn.setEnabled(!favoritesMode);
                filterBtn.setAlpha(favoritesMode ? 0.5f : 1.0f);
            }

            View vodBtn = findViewById(org.quarerix.app.R.id.btn_tv_vod);
            if (vodBtn != null) {
                vodBtn.setEnabled(!favoritesMode);
                vodBtn.setAlpha(favoritesMode ? 0.5f : 1.0f);
            }

            View settingsBtn = findViewById(org.quarerix.app.R.id.btn_tv_settings);
            if (settingsBtn != null) {
                settingsBtn.setEnabled(!favoritesMode);
                settingsBtn.setAlpha(favoritesMode ? 0.5f : 1.0f);
            }

            View donationBtn = findViewById(org.quarerix.app.R.id.btn_tv_donation);
            if (donationBtn != null) {
                donationBtn.setEnabled(!favoritesMode);
                donationBtn.setAlpha(favoritesMode ? 0.5f : 1.0f);
            }
        }

        if (this.adapter == null) {
            return;
        }

        // Only the search and settings menu items are changed here.
        if (this.searchMenuItem != null) {
            this.searchMenuItem.setEnabled(!favoritesMode);
        }
        if (this.settingsMenuItem != null) {
            this.settingsMenuItem.setEnabled(!favoritesMode);
        }
        if (this.settingsMenuItem != null) {
            Drawable icon = this.settingsMenuItem.getIcon();
            if (icon != null) {
                // Drawable alpha uses a 0 to 255 range, so 80 is about 31 percent opacity.
                icon.setAlpha(favoritesMode ? 80 : 255);
            }
        }

        if (this.searchView != null) {
            this.searchView.setEnabled(!favoritesMode);
        }

        SearchView searchView = this.searchView;
        ImageView searchIcon = searchView != null
                ? (ImageView) searchView.findViewById(org.quarerix.app.R.id.search_button)
                : null;

        if (searchIcon != null) {
            searchIcon.setAlpha(favoritesMode ? 0.9f : 1.0f);
        }
        if (searchIcon != null) {
            searchIcon.setEnabled(!favoritesMode);
        }

        if (this.favoritesMode) {
            // The backup must be taken before loadFavorites replaces filteredChannels.
            this.favoritesBackup = new ArrayList<>(this.filteredChannels);

            ChannelAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            adapter.browseMode = false;
            adapter.dragEnabled = true;
            adapter.favoritesMode = true;

            RecyclerView recyclerView = (RecyclerView) this.findViewById(org.quarerix.app.R.id.recycler_view_channels);
            LinearLayout trashZone = (LinearLayout) this.findViewById(org.quarerix.app.R.id.trash_drop_zone);

            // A position of -1 means no item is being dragged.
            DragState dragState = new DragState();
            dragState.position = -1;

            DragCallback callback = new DragCallback(this, dragState, trashZone);

            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

            // Kept in itemTouchHelper so leaving the mode can detach it. The early return at the
            // top stops a second helper from being attached while already in favorites mode.
            touchHelper.attachToRecyclerView(recyclerView);
            this.itemTouchHelper = touchHelper;

            ChannelAdapter channelAdapter = this.adapter;
            if (channelAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // The touch helper is also passed to the adapter through FocusedHolder selector 5.
            channelAdapter.focusedHolder = new FocusedHolder(5, touchHelper);
            this.loadFavorites();

            if (!this.isTv()) {
                Set directFavs = this.getPrefs().getStringSet(this.getString(org.quarerix.app.R.string.favorite_channels_key), Collections.emptySet());
                Set kept = directFavs != null ? directFavs : Collections.emptySet();
                if (!kept.isEmpty()) {
                    SharedPreferences hintPrefs = this.getSharedPreferences("ui_hints", MODE_PRIVATE);
                    // The counter goes up on every mobile entry with at least one favorite. The
                    // hint shows when count % 3 == 1, which means on openings 1, 4, 7 and so on.
                    int openCount = hintPrefs.getInt("fav_open_count", 0) + 1;
                    hintPrefs.edit().putInt("fav_open_count", openCount).apply();

                    // La pista se muestra una de cada tres aperturas
                    if (openCount % 3 == 1) {
                        TextView hintView = findViewById(org.quarerix.app.R.id.favorites_hint_popup);

                        float hintHeight = hintView.getHeight();
                        // The slide starts at the view height, but never less than 120 px below
                        // its resting place. A view not measured yet reports 0, which also gives
                        // 120.
                        hintView.setTranslationY(hintHeight < 120.0f ? 120.0f : hintHeight);
                        hintView.setAlpha(0.0f);
                        hintView.setVisibility(View.VISIBLE);

                        hintView.animate()
                                .translationY(0.0f)
                                .alpha(1.0f)
                                .setDuration(400L)
                                .setInterpolator(new DecelerateInterpolator())
                                .withEndAction(new EllipsizeRunnable(hintView, 0))
                                .start();
                    }
                }
            }
        } else {
            // On TV the current adapter order is saved before leaving, using only ChannelItem
            // entries. Any other item types are skipped.
            if (this.isTv()) {
                ChannelAdapter currentAdapter = this.adapter;
                if (currentAdapter != null) {
                    List currentChannels = currentAdapter.channels;

                    ArrayList channelItems = new ArrayList();
                    for (Object element : currentChannels) {
                        if (element instanceof ChannelItem) {
                            channelItems.add(element);
                        }
                    }
                    ArrayList<String> nombres = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(channelItems, 10));
                    for (Object element : channelItems) {
                        nombres.add(((ChannelItem) element).channel.getName());
                    }
                    this.saveFavoritesOrder(nombres);
                }
            }

            ChannelAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            adapter.browseMode = true;
            adapter.dragEnabled = false;
            adapter.favoritesMode = false;
            adapter.focusedHolder = null;

            // Detaching with null removes the drag gestures from the list.
            ItemTouchHelper it = this.itemTouchHelper;
            if (it != null) {
                it.attachToRecyclerView(null);
            }
            this.itemTouchHelper = null;

            LinearLayout trashZone = this.findViewById(org.quarerix.app.R.id.trash_drop_zone);
            trashZone.setVisibility(View.GONE);

            RecyclerView recyclerView = this.findViewById(org.quarerix.app.R.id.recycler_view_channels);
            recyclerView.setVisibility(View.VISIBLE);

            FrameLayout tvEmpty = this.findViewById(org.quarerix.app.R.id.tvEmptyFavorites);
            tvEmpty.setVisibility(View.GONE);

            // The list from before favorites mode comes back, or the whole catalog if that list
            // was empty. searchQuery is not applied again here.
            this.filteredChannels = new ArrayList<>(this.favoritesBackup);
            if (this.filteredChannels.isEmpty()) {
                this.filteredChannels = new ArrayList<>(this.allChannels);
            }
            ChannelAdapter channelAdapter = this.adapter;
            if (channelAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            ArrayList<ChannelModel> channels = this.filteredChannels;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(channels, 10));
            for (ChannelModel channelModel : channels) {
                arrayList2.add(new ChannelItem(channelModel));
            }
            channelAdapter.channels = arrayList2;
            channelAdapter.notifyDataSetChanged();
        }

        this.updateTvFocusPaths();
    }

    /**
     * Shows the donation QR as a popup window at the bottom-right on TV and as a dialog on phones,
     * each with a countdown object. last_show_time is written only if nothing in the try block
     * throws. Any exception is only logged.
     */
    public final void showDonationQr() {

        try {
            final android.view.View overlay = getLayoutInflater().inflate(R.layout.dialog_qr_donation, null, false);
            final android.widget.ImageView imageView = overlay.findViewById(R.id.qr_code);
            final TextView tvCountdown = overlay.findViewById(R.id.tv_countdown);
            final android.view.View closeButton = overlay.findViewById(R.id.btn_close_donation);

            // Cargar QR
            final android.graphics.Bitmap qrBitmap = VorbisUtil.getQrBitmap();
            // A null bitmap leaves the image view without a picture, and the popup still opens.
            if (qrBitmap != null) imageView.setImageBitmap(qrBitmap);

            if (isTv()) {
                // --- TV: PopupWindow ---
                final android.widget.PopupWindow popup = new android.widget.PopupWindow(
                        overlay,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        true
                );
                // A null background is set so the inflated layout's own background is what shows.
                popup.setBackgroundDrawable(null);

                if (closeButton != null) {
                    closeButton.setOnClickListener(new PopupDismissListener(popup, 0));
                }

                // Placed 32 px in from the bottom and end edges of the window's root view.
                popup.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.END | Gravity.BOTTOM, 32, 32);

                PopupCountdown popupCountdown = new PopupCountdown(tvCountdown, popup, 0);
                popupCountdown.start();
            }

            else {
                // --- MÓVIL: AlertDialog ---
                AlertDialog popup = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                    .setView(overlay)
                    .show();

                if (closeButton != null) {
                    closeButton.setOnClickListener(new DismissDialogListener(popup, 0));
                }

                DialogCountdown dialogCountdown = new DialogCountdown(tvCountdown, popup, 0);
                dialogCountdown.start();
            }

            // onResume reads this timestamp to space TV showings 3 days apart.
            getSharedPreferences("donation_qr", MODE_PRIVATE)
                    .edit().putLong("last_show_time", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Log.w("MainActivity", "Error showing donation QR: " + e.getMessage(), e);
        }
    }

    /**
     * Inflates a fresh layout on each call, so checkboxes never pile up between openings.
     * Categories come from allChannels, de-duplicated in order of first appearance by the
     * LinkedHashSet.
     */
    public final void showFilterDialog() {
        View inflate = this.getLayoutInflater().inflate(org.quarerix.app.R.layout.filter_dialog, null);
        ((TextView) inflate.findViewById(org.quarerix.app.R.id.filter_title)).setText(this.getString(org.quarerix.app.R.string.main_filter_title));
        GridLayout categoriesContainer = inflate.findViewById(org.quarerix.app.R.id.categories_container);
        Button applyButton = inflate.findViewById(org.quarerix.app.R.id.btn_apply_filters);
        applyButton.setText(this.getString(org.quarerix.app.R.string.main_filter_apply));
        ArrayList<ChannelModel> channels = this.allChannels;
        ArrayList<String> channelCategories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(channels, 10));
        for (ChannelModel channel : channels) {
            channelCategories.add(channel.getCategory());
        }
        Iterable categories = new LinkedHashSet<>(channelCategories);
        ArrayList checkboxes = new ArrayList();
        for (Object next : categories) {
            String category = (String) next;
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(category);
            checkBox.setChecked(this.selectedCategories.contains(category));
            // -1 is 0xFFFFFFFF, which is opaque white, for both the text and the box tint.
            checkBox.setTextColor(-1);
            checkBox.setButtonTintList(ColorStateList.valueOf(-1));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 with column weight 1.0 shares the row width evenly among the columns.
            // Integer.MIN_VALUE is GridLayout's UNDEFINED start, which lets the grid place each
            // box automatically.
            params.width = 0;
            params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
            params.setMarginStart(8);
            params.setMarginEnd(8);
            params.topMargin = 8;
            params.bottomMargin = 8;
            checkBox.setLayoutParams(params);
            categoriesContainer.addView(checkBox);
            checkboxes.add(checkBox);
        }
        Dialog dialog = new AlertDialog.Builder(this, org.quarerix.app.R.style.CustomAlertDialog).setView(inflate).create();
        // The apply handler receives every checkbox and the dialog through ActionClickListener
        // selector 1.
        applyButton.setOnClickListener(new ActionClickListener(1, this, checkboxes, dialog));
        dialog.show();
    }

    /**
     * On TV, links the top buttons, the filter reset button, the last-channel banner, the
     * empty-favorites view and the grid so D-pad focus moves through them. It returns early when
     * any required view is missing or the grid is not a FocusAwareRecyclerView.
     */
    public final void updateTvFocusPaths() {
        if (!this.isTv()) {
            return;
        }
        Log.d("TV_FOCUS", "updateTvFocusPaths called");
        View searchBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_search);
        if (searchBtn == null) {
            return;
        }
        View filterBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_filter);
        View favoritesBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_favorites);
        View vodBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_vod);
        View settingsBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_settings);
        View donationBtn = this.findViewById(org.quarerix.app.R.id.btn_tv_donation);
        View filterBanner = this.findViewById(org.quarerix.app.R.id.filter_active_banner);
        if (filterBanner == null) {
            return;
        }
        View resetBtn = this.findViewById(org.quarerix.app.R.id.filter_reset_button);
        if (resetBtn == null) {
            return;
        }
        View last = this.findViewById(org.quarerix.app.R.id.last_channel_banner);
        if (last == null) {
            return;
        }
        View recyclerView = this.findViewById(org.quarerix.app.R.id.recycler_view_channels);
        FocusAwareRecyclerView rv = recyclerView instanceof FocusAwareRecyclerView ? (FocusAwareRecyclerView) recyclerView : null;
        if (rv == null) {
            return;
        }
        View empty = this.findViewById(org.quarerix.app.R.id.tvEmptyFavorites);
        if (empty == null) {
            return;
        }
        // Primer elemento visible bajo la barra superior
        View downTarget = filterBanner.getVisibility() == 0 ? resetBtn : (last.getVisibility() == 0 ? last : (empty.getVisibility() == 0 ? empty : rv));
        List<View> topAnchors = (List<View>) Arrays.asList(new View[]{searchBtn, filterBtn, favoritesBtn, vodBtn, settingsBtn, donationBtn});
        for (View anchor : topAnchors) {
            if (anchor != null) {
                anchor.setNextFocusDownId(downTarget.getId());
            }
        }
        resetBtn.setNextFocusUpId(searchBtn.getId());
        resetBtn.setOnKeyListener(new DpadKeyListener(searchBtn, 0));
        // Up from the last-channel banner goes to the reset button when the filter banner shows,
        // and otherwise to search.
        last.setNextFocusUpId(filterBanner.getVisibility() == 0 ? resetBtn.getId() : searchBtn.getId());
        last.setOnKeyListener(new FocusChainKeyListener(filterBanner, resetBtn, searchBtn));
        if (filterBanner.getVisibility() == 0) {
            resetBtn.setNextFocusDownId(last.getVisibility() == 0 ? last.getId() : rv.getId());
        }
        if (last.getVisibility() == 0) {
            last.setNextFocusDownId(rv.getId());
        }
        // Up from the grid goes to the banner if visible, then the reset button, then search. The
        // list of several top targets is passed only when search is the target, and is empty
        // otherwise.
        View targetUp = last.getVisibility() == 0 ? last : (filterBanner.getVisibility() == 0 ? resetBtn : searchBtn);
        rv.setFocusOutUpTarget(targetUp);
        rv.setNextFocusUpId(targetUp.getId());
        rv.setFocusOutUpTargets(targetUp.equals(searchBtn) ? Arrays.asList(new View[]{searchBtn, filterBtn, favoritesBtn, vodBtn, donationBtn, settingsBtn}) : Collections.emptyList());
        // The empty view is made focusable and linked only while it is visible.
        if (empty.getVisibility() != 0) {
            return;
        }
        empty.setFocusable(true);
        empty.setNextFocusUpId(targetUp.getId());
        empty.setOnKeyListener(new DpadKeyListener(targetUp, 1));
    }

    /**
     * The layout is chosen by isTv before any findViewById, because the TV and phone layouts
     * contain different views.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MAIN_LAYOUT", "isTV=" + this.isTv() + ", cargando layout: " + (this.isTv() ? "activity_main_tv" : "activity_main"));
        this.setContentView(this.isTv() ? R.layout.activity_main_tv : R.layout.activity_main);

        // Móviles pequeños: solo vertical
        if (!this.isTv()) {
            // 0xF is the screen size mask. Values below 3 (large) mean small or normal screens,
            // and requested orientation 1 locks them to portrait.
            int n = this.getResources().getConfiguration().screenLayout & 0xF;
            if (n < 3) {
                this.setRequestedOrientation(1);
            }
        }

        this.loadingOverlay = this.findViewById(R.id.loading_overlay);
        // The overlay appears only on phones that are online, since only a fetch will hide it.
        if (!this.isTv() && PermissionHelper.isOnline(this)) {
            View overlay = this.loadingOverlay;
            if (overlay != null) {
                overlay.setVisibility(View.VISIBLE);
            }
        }

        // The update check starts before the channel fetch, with UpdateCallback selector 0 as its
        // callback.
        UpdateManager manager = new UpdateManager(this, new ChannelClickListener(this, 1));
        this.updateManager = manager;
        manager.callback = new UpdateCallback(0, this);
        manager.check();
        // 8192 is FLAG_SECURE, which blocks screenshots and keeps the window off non-secure
        // displays.
        this.getWindow().setFlags(8192, 8192);
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("se_abre_la_app", null);
            Button btnUpdateApp = this.findViewById(R.id.btn_update_app);
            Button btnUpdateAppImg = this.findViewById(R.id.btn_update_app_img);
            TextView noConnectionText = this.findViewById(R.id.no_connection_text);

            boolean isOnline = PermissionHelper.isOnline(this);
            // When offline, the update buttons and no-connection text show, and the channel fetch
            // below is skipped.
            btnUpdateApp.setVisibility(isOnline ? 8 : 0);
            btnUpdateAppImg.setVisibility(isOnline ? 8 : 0);
            noConnectionText.setVisibility(isOnline ? 8 : 0);

            // Connectivity is checked a second time here, separately from the value used for the
            // visibility just above.
            if (PermissionHelper.isOnline(this)) this.fetchTvChannels();

            ClickHandler clickHandler = new ClickHandler(this, btnUpdateApp, btnUpdateAppImg, noConnectionText, 0);
            btnUpdateApp.setOnClickListener(clickHandler);

        }
        catch (Exception exception) {
            // If anything in the block throws, the update check is started again.
            exception.printStackTrace();
            UpdateManager currentManager = this.updateManager;
            if (currentManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("updateManager");
                throw null;
            }
            currentManager.check();
        }

        if (!this.isTv()) {
            // Phones only. The ad page needs JavaScript and DOM storage. loadDataWithBaseURL gives
            // the inline HTML that origin so its script tag loads as if from that site.
            WebView adWebView = (WebView) this.findViewById(R.id.adView);
            if (adWebView != null) {
                adWebView.getSettings().setJavaScriptEnabled(true);
                adWebView.getSettings().setDomStorageEnabled(true);
                adWebView.getSettings().setAllowContentAccess(true);
                adWebView.setBackgroundColor(Color.TRANSPARENT);
                String encodedUrl = "https://supportiveinvoicevarnish.com";
                String adHtml = "<html>\n<head>\n<style>*{margin:0;padding:0;}body{background:transparent;display:flex;justify-content:center;align-items:center;width:100%;height:50px;}</style>\n</head>\n<body>\n<script>atOptions={'key':'YOUR_AD_KEY','format':'iframe','height':50,'width':320,'params':{}}</script>\n<script src=\"https://supportiveinvoicevarnish.com/YOUR_AD_KEY/invoke.js\"></script>\n</body>\n</html>";

                adWebView.loadDataWithBaseURL(encodedUrl, adHtml, "text/html", "UTF-8", null);
                adWebView.setVisibility(View.VISIBLE);
            }
        }

        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        ActionBar toolbarHelper = this.getSupportActionBar();
        if (toolbarHelper != null) {
            toolbarHelper.setDisplayHomeAsUpEnabled(true);
        }
        this.channelRecyclerView = this.findViewById(R.id.recycler_view_channels);
        // The grid uses 8 columns on TV and 2 on phones, and the same count goes to the span
        // lookup.
        int n = this.isTv() ? 8 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, n);
        layoutManager.setSpanSizeLookup(new SpanSizeProvider(this, n));
        RecyclerView recyclerView = this.channelRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelRecyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(layoutManager);
        if (this.isTv()) {
            // A single DpadKeyListener instance is shared by all six top buttons.
            DpadKeyListener dpadKeyListener = new DpadKeyListener(this, 2);
            View searchBtn = this.findViewById(R.id.btn_tv_search);
            View filterBtn = this.findViewById(R.id.btn_tv_filter);
            ImageButton favoritesBtn = this.findViewById(R.id.btn_tv_favorites);
            View vodBtn = this.findViewById(R.id.btn_tv_vod);
            View settingsBtn = this.findViewById(R.id.btn_tv_settings);
            View donationBtn = this.findViewById(R.id.btn_tv_donation);
            if (searchBtn != null) {
               searchBtn.setOnClickListener(new MenuClickListener(this, 0));
            }
            if (filterBtn != null) {
               filterBtn.setOnClickListener(new MenuClickListener(this, 1));
            }
            if (favoritesBtn != null) {
               favoritesBtn.setOnClickListener(new MenuClickListener(this, 2));
            }
            if (vodBtn != null) {
               vodBtn.setOnClickListener(new MenuClickListener(this, 3));
            }
            if (settingsBtn != null) {
                settingsBtn.setOnClickListener(new MenuClickListener(this, 4));
            }
            if (donationBtn != null) {
                donationBtn.setOnClickListener(new MenuClickListener(this, 5));
            }
            // The filled icon is set from the saved preference before channels load. Entering the
            // mode itself waits for handleChannelsResponse.
            if (this.getPrefs().getBoolean(this.getString(R.string.show_favorites_at_startup_key), false)) {
                if (favoritesBtn != null) {
                   favoritesBtn.setImageResource(R.drawable.baseline_favorite_24);
                }
            }
            List<View> buttons = (List<View>) Arrays.asList(new View[]{searchBtn, filterBtn, favoritesBtn, vodBtn, settingsBtn, donationBtn});
            for (View btn : buttons) {
                if (btn != null) {
                    btn.setOnKeyListener(dpadKeyListener);
                }
                if (btn != null) {
                    btn.setFocusable(true);
                }
                if (btn != null) {
                    btn.setFocusableInTouchMode(true);
                }
            }
            // The TV buttons exist now, so the initial focus chain can be built.
            this.updateTvFocusPaths();
        }
        String prefsName = this.recommendPrefsName;
        SharedPreferences recommendPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
        String action = recommendPrefs.getString(this.lastActionKey, null);
        long lastActionTime = recommendPrefs.getLong(this.lastActionTimeKey, 0L);
        long lastShownTime = recommendPrefs.getLong(this.lastShownTimeKey, 0L);
        long now = System.currentTimeMillis();
        // Example: shown 8 days ago with "dismiss" 10 days ago gives countExceeded true but
        // canShow false, since 10 days is under 14. Control then falls through to the support
        // prompt branch.
        boolean countExceeded = now - lastShownTime > this.recommendIntervalMs;
        boolean canShow = true;
        if (Intrinsics.areEqual(action, "share")) {
            canShow = now - lastActionTime > this.shareCooldownMs;
        } else if (Intrinsics.areEqual(action, "dismiss")) {
            canShow = now - lastActionTime > this.dismissCooldownMs;
        }
        if (countExceeded && canShow) {
            // The recommend dialog opens 10 seconds after launch through ActivityRunnable selector
            // 0.
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(this, 0), 10_000L);
        } else {
            if (!this.isTv()) {
                SharedPreferences supportPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
                long currentTime = System.currentTimeMillis();
                // Phone-only support prompt, checked only when the recommend dialog was not
                // scheduled. It needs 3 days since supportLastShownKey and a random draw of at
                // most 0.5, and then posts a 12 second delay.
                if (currentTime - supportPrefs.getLong(this.supportLastShownKey, 0L) >= this.supportIntervalMs && !(Math.random() > this.supportChance)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    SupportPromptRunnable supportPromptRunnable = new SupportPromptRunnable(this, supportPrefs, currentTime, 0);
                    handler.postDelayed(supportPromptRunnable, 12_000L);
                }
            }
        }
        // A static reference to this activity's handler that onDestroy clears.
        MyFirebaseMessagingService.inAppListener = new ChannelActionHandler(this, 0);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // On TV no options menu is created, because the top buttons replace it.
        if (this.isTv()) {
            return false;
        }
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        this.favoritesMenuItem = menu != null ? menu.findItem(R.id.action_favorites) : null;
        if (this.favoritesMenuItem != null) {
            // The icon follows favoritesMode, which may already be set before the menu is created.
            this.favoritesMenuItem.setIcon(this.favoritesMode ? R.drawable.baseline_favorite_24 : R.drawable.baseline_favorite_border_24);
        }
        this.searchMenuItem = menu != null ? menu.findItem(R.id.action_search) : null;
        this.vodMenuItem = menu != null ? menu.findItem(R.id.action_vod) : null;
        this.filterMenuItem = menu != null ? menu.findItem(R.id.action_filter) : null;
        this.settingsMenuItem = menu != null ? menu.findItem(R.id.action_settings) : null;
        // The search field is the search item's action view, and stays null if that view is not a
        // SearchView.
        View view = this.searchMenuItem != null ? this.searchMenuItem.getActionView() : null;
        SearchView searchView = view instanceof SearchView ? (SearchView) view : null;
        this.searchView = searchView;
        ImageView imageView = (ImageView) this.findViewById(R.id.app_icon);
        if (searchView != null) {
            searchView.setQueryHint(this.getString(R.string.main_search_hint));
        }
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }
        if (searchView != null) {
            searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(imageView, 1, this));
        }
        if (this.searchMenuItem != null) {
            this.searchMenuItem.setOnActionExpandListener(new SearchExpandListener(imageView, this));
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MyFirebaseMessagingService.inAppListener = null;
        Log.d("MainActivity", "Actividad destruida.");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow clears the search and shows the whole filtered list again.
        if (itemId == android.R.id.home) {
            filterBySearch(null);
            return true;
        } else if (itemId == org.quarerix.app.R.id.action_favorites) {
            setFavoritesMode(!this.favoritesMode);
            return true;
        } else if (itemId == org.quarerix.app.R.id.action_vod) {
            Intent intent = new Intent(this, VodActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == org.quarerix.app.R.id.action_filter) {
            showFilterDialog();
            return true;
        } else if (itemId == org.quarerix.app.R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.isTv()) {
            // On TV, remembers the adapter position of the focused child so onResume can restore
            // it.
            RecyclerView recyclerView = this.channelRecyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("channelRecyclerView");
                throw null;
            }
            View focusedView = recyclerView.findFocus();
            if (focusedView != null) {
                if (this.channelRecyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecyclerView");
                    throw null;
                }
                this.savedFocusPosition = this.channelRecyclerView.getChildAdapterPosition(focusedView);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.isTv()) {
            // The saved position is used once and reset to -1. Posting to the grid's queue runs
            // the restore after onResume has returned.
            int savedPosition = this.savedFocusPosition;
            if (savedPosition >= 0) {
                this.savedFocusPosition = -1;
                RecyclerView recyclerView = this.channelRecyclerView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecyclerView");
                    throw null;
                }
                recyclerView.post(new DeferredChannelUpdate(this, savedPosition));
            }
        }

        // The startup preference may have changed while the activity was paused. A mismatch
        // switches mode, favorites mode reloads the favorites, and otherwise the items are simply
        // redrawn.
        if (this.adapter != null) {
            boolean favOn = this.getPrefs().getBoolean(this.getString(org.quarerix.app.R.string.show_favorites_at_startup_key), false);
            if (favOn != this.favoritesMode) {
                this.setFavoritesMode(favOn);
            } else if (this.favoritesMode) {
                this.loadFavorites();
            } else {
                ChannelAdapter rv = this.adapter;
                if (rv == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                rv.notifyDataSetChanged();
            }
        }

        SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
        String lastChannelName = prefs.getString(this.getString(R.string.last_channel_name_key), null);

        String lastChannelLogo = prefs.getString(this.getString(R.string.last_channel_logo_key), null);

        View banner = this.findViewById(R.id.last_channel_banner);
        boolean continueWatching = prefs.getBoolean(this.getString(R.string.continue_watching_key), false);

        // The banner needs continue-watching on and a non-empty saved name. Clicking it uses
        // ChannelClickAction selector 2 with that name.
        if (continueWatching && lastChannelName != null && lastChannelName.length() != 0) {
            banner.setVisibility(View.VISIBLE);
            ((TextView) banner.findViewById(R.id.last_channel_name)).setText(this.getString(R.string.main_continue_watching, lastChannelName));
            Glide.with(this).load(lastChannelLogo).into((ImageView) banner.findViewById(R.id.last_channel_logo));
            banner.setOnClickListener(new ChannelClickAction(this, 2, lastChannelName));
        } else {
            banner.setVisibility(View.GONE);
        }

        this.updateTvFocusPaths();
        if (this.isTv()) {
            SharedPreferences donationPrefs = this.getSharedPreferences("donation_qr", MODE_PRIVATE);
            long lastDonation = donationPrefs.getLong("last_show_time", 0L);
            // 259,200,000 ms is 3 days. The QR shows on TV only, and at most once per that
            // interval.
            if (System.currentTimeMillis() - lastDonation >= 259_200_000L) {
                this.showDonationQr();
            }
        }

        SharedPreferences prefs1 = this.getSharedPreferences(this.recommendPrefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs1.edit();
        // Incremented on every resume, not only on fresh launches.
        int launchCount = prefs1.getInt(this.launchCountKey, 0) + 1;
        editor.putInt(this.launchCountKey, launchCount).apply();

        String lastAction = prefs1.getString(this.lastActionKey, null);
        long lastActionTime = prefs1.getLong(this.lastActionTimeKey, 0L);
        long lastShownTime = prefs1.getLong(this.lastShownTimeKey, 0L);
        long now = System.currentTimeMillis();

        // 24 hours is 86,400,000 ms. Example: 5 resumes, last shown 2 days ago and "dismiss" 6
        // days ago passes every check, so the dialog shows.
        boolean passesTimeFilter = now - lastShownTime > 24L * 60 * 60 * 1000L;
        boolean passesActionFilter = true;
        if (Intrinsics.areEqual(lastAction, "dismiss")) {
            passesActionFilter = now - lastActionTime > 5L * 24 * 60 * 60 * 1000L ? true : false;
        } else if (Intrinsics.areEqual(lastAction, "share")) {
            passesActionFilter = now - lastActionTime > 15L * 24 * 60 * 60 * 1000L ? true : false;
        }

        // The resume prompt needs at least 5 launches, 24 hours since it was last shown, 5 days
        // after "dismiss" or 15 days after "share", and runs on mobile only. These rules are separate
        // from the onCreate check.
        if (launchCount >= 5 && passesActionFilter && passesTimeFilter && !this.isTv()) {
            this.showRecommendDialog();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ConnectivityReceiver connectivityReceiver = PermissionHelper.connectivityReceiver;
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the activity is visible.
        this.registerReceiver(PermissionHelper.connectivityReceiver, connectivityFilter);

    }

    @Override
    public final void onStop() {
        super.onStop();
        ConnectivityReceiver connectivityReceiver = PermissionHelper.connectivityReceiver;
        this.unregisterReceiver(PermissionHelper.connectivityReceiver);
    }

    /**
     * Requests the catalog asynchronously. The first URL goes to the request, and the second goes
     * to ResponseCallback selector 0, which receives the result.
     */
    public final void fetchTvChannels() {
        String url = this.getString(org.quarerix.app.R.string.url_github_tv_json);

        String str = this.getString(org.quarerix.app.R.string.url_tv_json);

        ApiClient.getService().getChannels(url).enqueue(new ResponseCallback(this, str, 0));
    }

    public final void filterBySearch(String query) {
        // The query is stored first, so applyCategoryFilter can reapply it later even if the
        // adapter did not exist yet.
        this.searchQuery = query;
        ArrayList list;
        if (query != null && query.length() != 0) {
            ArrayList<ChannelModel> listToFilter = this.filteredChannels;
            list = new ArrayList();
            for (ChannelModel it : listToFilter) {
                // Case-insensitive substring match on the name only. For example, "tv" matches
                // "TVE 1".
                if (StringsKt.contains(it.getName(), query, true)) {
                    list.add(it);
                }
            }
        } else {
            // A null or empty query shows the whole filteredChannels list. New item objects are
            // built for it, so the list itself is not changed.
            list = this.filteredChannels;
        }
        ChannelAdapter ca = this.adapter;
        if (ca == null) {
            return;
        }

        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object element : list) {
            items.add(new ChannelItem((ChannelModel) element));
        }
        ca.channels = items;
        ca.notifyDataSetChanged();
    }
}
