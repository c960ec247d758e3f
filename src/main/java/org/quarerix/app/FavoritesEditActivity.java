/*
 * Lets the user reorder and remove favorite channels, and saves the result to shared preferences.
 * onCreate builds the grid. When ChannelRepository already holds the channel catalogue, it calls
 * loadChannels to pick the favorites and apply the saved order, then setupAdapter to show them.
 * The channels list is the one working copy of the favorites. Drag handling on touch screens,
 * D-pad handling in dispatchKeyEvent on TV, and removeChannel all edit it, then write its names
 * back through saveFavoriteOrder. Leaving by the back key or the toolbar saves the order once more
 * before the screen closes.
 */
package org.quarerix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.quarerix.app.models.ChannelModel;

import unnamed.ApiClient;
import unnamed.ChannelsCallback;
import unnamed.FocusMoveRunnable;
import unnamed.EditFavoritesClickListener;
import unnamed.ChannelRepository;
import unnamed.FocusedHolder;
import unnamed.ItemDragCallback;
import unnamed.FavoritesEditAdapter;
import unnamed.TvModeSupplier;

/**
 * Layout, input style and grid width all depend on isTvMode. recyclerView must be assigned before
 * setupAdapter runs, and adapter must exist before any key move or removal, or the guards throw an
 * uninitialized-property exception.
 */
public final class FavoritesEditActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Assigned in onCreate. Every later method checks it and throws if it is still null.
     */
    public RecyclerView recyclerView;
    /**
     * Created only in setupAdapter, so the D-pad moves and removeChannel throw if they run before
     * it.
     */
    public FavoritesEditAdapter adapter;
    /**
     * Favorites in display order. After each edit it is handed back to the adapter as its items,
     * and its names are saved as the stored order.
     */
    public final ArrayList<ChannelModel> channels = new ArrayList<>();
    /**
     * Evaluated on first access and then cached, so the TV decision stays fixed for the life of
     * the activity.
     */
    public final Lazy tvModeCheck = LazyKt.lazy(new TvModeSupplier(1, this));

    /**
     * Collects the names in the current display order, saves them, then closes the screen. It runs
     * for both the back key and the toolbar navigation button.
     */
    public final void saveOrderAndFinish() {
        // collectionSizeOrDefault returns the real size for a collection, so the capacity equals
        // the channel count and the 10 is never used here.
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.channels, 10));
        Iterator<ChannelModel> it = this.channels.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getName());
        }
        saveFavoriteOrder(arrayList);
        finish();
    }

    /**
     * Wraps the channels list in a new adapter and attaches it. It needs recyclerView from
     * onCreate, and it needs loadChannels to have filled the list first, or the grid starts empty.
     */
    public final void setupAdapter() {
        FavoritesEditAdapter favoritesAdapter = new FavoritesEditAdapter(this.channels, isTvMode(), new FocusedHolder(2, this));
        this.adapter = favoritesAdapter;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setAdapter(favoritesAdapter);
        // On TV, reordering goes through dispatchKeyEvent, so no touch drag helper is attached.
        if (isTvMode()) {
            return;
        }
        // Touch devices reorder by dragging
        ItemTouchHelper dragSortHelper = new ItemTouchHelper(new ItemDragCallback(this));
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            dragSortHelper.attachToRecyclerView(recyclerView2);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    /**
     * In TV mode, while the grid has focus, this takes over up, down, center and enter. Up and
     * down swap the focused channel with its neighbour and save the order at once; center or enter
     * asks before deleting. In touch mode, or when focus is outside the grid, every key gets
     * default handling. Each of those four keys that reaches the end returns true. So a key-up
     * event, up on the first tile, down on the last tile, or a press with no focused tile is
     * consumed instead of moving focus out of the grid.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        keyEvent.getClass();
        if (!isTvMode()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        if (!recyclerView.hasFocus()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // D-pad up: move the focused channel one place up
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                RecyclerView recyclerView2 = this.recyclerView;
                if (recyclerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                View viewFindFocus = recyclerView2.findFocus();
                if (viewFindFocus != null) {
                    if (this.recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    // Adapter position of the focused tile. RecyclerView gives -1 for a view that
                    // is not bound, and the > 0 test rejects that as well as the first tile.
                    int position = this.recyclerView.getChildAdapterPosition(viewFindFocus);
                    if (position > 0) {
                        FavoritesEditAdapter favoritesAdapter = this.adapter;
                        if (favoritesAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        // Example: focus on index 3 gives i = 2. focusedPosition becomes 2, tiles
                        // 3 and 2 are redrawn, and channels[2] and channels[3] swap, so the
                        // adapter's focused index follows the moved channel.
                        int i = position - 1;
                        favoritesAdapter.focusedPosition = i;
                        favoritesAdapter.notifyItemChanged(position);
                        FavoritesEditAdapter favoritesAdapter2 = this.adapter;
                        if (favoritesAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        favoritesAdapter2.notifyItemChanged(i);
                        ChannelModel channelModel = this.channels.get(position);
                        this.channels.set(position, this.channels.get(i));
                        this.channels.set(i, channelModel);
                        FavoritesEditAdapter favoritesAdapter3 = this.adapter;
                        if (favoritesAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        // Hands the list back and redraws the whole grid, because the swap changed
                        // the contents of two tiles.
                        favoritesAdapter3.items = this.channels;
                        favoritesAdapter3.notifyDataSetChanged();
                        ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.channels, 10));
                        for (ChannelModel channel : this.channels) {
                            names.add(channel.getName());
                        }
                        // Each move is saved at once, so the order is kept even if the activity
                        // ends without the back path.
                        saveFavoriteOrder(names);
                        RecyclerView recyclerView4 = this.recyclerView;
                        if (recyclerView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }
                        // Posted so it runs after the redraw has been laid out. It gets the old
                        // position and 0, where the down branch passes 1.
                        recyclerView4.post(new FocusMoveRunnable(this, position, 0));
                        return true;
                    }
                }
            }
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            // Left and right arrive here and return to default handling, so ordinary focus
            // movement across the grid still works.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(keyEvent);
            }
            // Center / enter: ask to delete the focused channel
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                RecyclerView recyclerView8 = this.recyclerView;
                if (recyclerView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                View viewFindFocus3 = recyclerView8.findFocus();
                if (viewFindFocus3 != null) {
                    if (this.recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    int position3 = this.recyclerView.getChildAdapterPosition(viewFindFocus3);
                    // Rejects a focused view whose position is -1 or no longer inside the list.
                    if (position3 >= 0 && position3 < this.channels.size()) {
                        String name = this.channels.get(position3).getName();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                                .setTitle(getString(R.string.edit_favorites_delete));
                        dialogBuilder.setMessage(getString(R.string.edit_favorites_delete_confirmation, name));
                        dialogBuilder.setPositiveButton(getString(R.string.edit_favorites_delete),
                                new EditFavoritesClickListener(position3, 0, this));
                        dialogBuilder.setNegativeButton(getString(R.string.edit_favorites_cancel), null);
                        dialogBuilder.show();
                        return true;
                    }
                }
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // D-pad down: move the focused channel one place down
            RecyclerView recyclerView5 = this.recyclerView;
            if (recyclerView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            View viewFindFocus2 = recyclerView5.findFocus();
            if (viewFindFocus2 != null) {
                if (this.recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                int position2 = this.recyclerView.getChildAdapterPosition(viewFindFocus2);
                // The upper bound keeps i2 inside the list: with 5 channels, only indices 0 to 3
                // can move down.
                if (position2 >= 0 && position2 < this.channels.size() - 1) {
                    FavoritesEditAdapter favoritesAdapter5 = this.adapter;
                    if (favoritesAdapter5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Example: focus on index 1 gives i2 = 2. The channels at 1 and 2 swap, and
                    // focusedPosition moves to 2 with the channel.
                    int i2 = position2 + 1;
                    favoritesAdapter5.focusedPosition = i2;
                    favoritesAdapter5.notifyItemChanged(position2);
                    FavoritesEditAdapter favoritesAdapter6 = this.adapter;
                    if (favoritesAdapter6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    favoritesAdapter6.notifyItemChanged(i2);
                    ChannelModel channelModel2 = this.channels.get(position2);
                    this.channels.set(position2, this.channels.get(i2));
                    this.channels.set(i2, channelModel2);
                    FavoritesEditAdapter favoritesAdapter7 = this.adapter;
                    if (favoritesAdapter7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    favoritesAdapter7.items = this.channels;
                    favoritesAdapter7.notifyDataSetChanged();
                    ArrayList<String> names2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.channels, 10));
                    for (ChannelModel channel : this.channels) {
                        names2.add(channel.getName());
                    }
                    // Saved immediately, as in the up branch.
                    saveFavoriteOrder(names2);
                    RecyclerView recyclerView7 = this.recyclerView;
                    if (recyclerView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    // Same deferred focus move as the up branch, with 1 instead of 0.
                    recyclerView7.post(new FocusMoveRunnable(this, position2, 1));
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public final void onBackPressed() {
        // The back key saves the current order before closing, whatever input edited it.
        saveOrderAndFinish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int spanCount;
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_favorites);
        // Screens below a size threshold get a fixed orientation; larger screens are left free to
        // rotate.
        if ((getResources().getConfiguration().screenLayout & 15) < 3) {
            setRequestedOrientation(1);
        }
        getWindow().setFlags(8192, 8192);
        View viewFindViewById = findViewById(R.id.toolbar);
        viewFindViewById.getClass();
        Toolbar toolbar = (Toolbar) viewFindViewById;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeButtonEnabled(true);
        }
        // NavigationClickListener tag 3 (out of the build until its screens come in) does this.
        toolbar.setNavigationOnClickListener(v -> saveOrderAndFinish());
        View viewFindViewById2 = findViewById(R.id.recycler_favorites);
        viewFindViewById2.getClass();
        this.recyclerView = (RecyclerView) viewFindViewById2;
        // TV grids use 8 columns, touch grids 2.
        if (isTvMode()) {
            spanCount = 8;
        } else {
            spanCount = 2;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        TextView textView = (TextView) findViewById(R.id.hint_text_mobile);
        TextView textView2 = (TextView) findViewById(R.id.hint_text_tv);
        // Exactly one of the two hints is shown, matching how reordering works on this device.
        if (isTvMode()) {
            textView2.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
        }
        // If no catalogue is cached, the channels are requested asynchronously and this method
        // returns without loading favorites or building the adapter. If a catalogue is cached, the
        // favorites are built and shown right away.
        if (ChannelRepository.channels == null) {
            String string = getString(R.string.url_tv_json);
            string.getClass();
            ApiClient.getService().getChannels(string).enqueue(new ChannelsCallback(21, this));
            return;
        }
        // loadChannels must come first, so the adapter is created over the filled list.
        loadChannels();
        setupAdapter();
    }

    /**
     * Index i must be valid in channels, the list the adapter shows.
     */
    public final void removeChannel(int i) {
        FavoritesEditAdapter favoritesAdapter = this.adapter;
        if (favoritesAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The name is read before removal because it is the key in the stored favorites set.
        String strName = ((ChannelModel) favoritesAdapter.items.get(i)).getName();
        FavoritesEditAdapter favoritesAdapter2 = this.adapter;
        if (favoritesAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The adapter shows the channels list itself, so one removal serves both.
        favoritesAdapter2.items.remove(i);
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", MODE_PRIVATE);
        Set stringSet = sharedPreferences.getStringSet("favorite_channels", Collections.emptySet());
        stringSet.getClass();
        // The set from getStringSet must not be modified in place, so it is copied, changed and
        // written back. Removing a name that is not present changes nothing.
        Set<String> linkedHashSet = new LinkedHashSet(stringSet);
        linkedHashSet.remove(strName);
        sharedPreferences.edit().putStringSet("favorite_channels", linkedHashSet).apply();
        // Rebuilt from the list after the removal, so the saved order no longer contains the
        // deleted channel.
        ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.channels, 10));
        for (ChannelModel channel : this.channels) {
            names.add(channel.getName());
        }
        saveFavoriteOrder(names);
        FavoritesEditAdapter favoritesAdapter3 = this.adapter;
        if (favoritesAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        favoritesAdapter3.items = this.channels;
        favoritesAdapter3.notifyDataSetChanged();
        // Removing the last favorite closes the screen instead of leaving an empty grid.
        if (this.channels.isEmpty()) {
            finish();
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // The focus move is posted with the removed index, after the redraw is laid out.
            recyclerView.post(new FocusMoveRunnable(i, this));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    public final boolean isTvMode() {
        // Reads the lazily computed, cached flag.
        return (Boolean) this.tvModeCheck.getValue();
    }

    /**
     * Builds the display list. It keeps the catalogue channels whose names are in the favorites
     * set, in catalogue order, then applies the saved order. If the catalogue is not loaded, it
     * returns without touching channels.
     */
    public final void loadChannels() {
        List<ChannelModel> list = ChannelRepository.channels;
        if (list == null) {
            return;
        }
        // A missing key yields the empty default, so no channel is kept and the list ends up
        // empty.
        Set stringSet = getSharedPreferences(getString(R.string.shared_prefs_favorites), 0).getStringSet(getString(R.string.favorite_channels_key), Collections.emptySet());
        if (stringSet == null) {
            stringSet = Collections.emptySet();
        }
        Set set = stringSet;
        List savedOrder = Collections.emptyList();
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", MODE_PRIVATE);
        // The order used to be stored as a string set; newer versions store a newline-separated string
        try {
            // If the order was stored as a plain string, getStringSet throws ClassCastException,
            // and the catch reads it as a string instead.
            Set<String> stringSet2 = sharedPreferences.getStringSet("favorite_channels_order", Collections.emptySet());
            if (stringSet2 != null) {
                savedOrder = CollectionsKt.toList(stringSet2);
            }
        } catch (ClassCastException e) {
            String str = "";
            String string = sharedPreferences.getString("favorite_channels_order", "");
            if (string != null) {
                str = string;
            }
            if (!StringsKt.isBlank(str)) {
                // Example: "B\nA" becomes [B, A]. A blank string leaves the order empty, and the
                // catalogue order is kept.
                savedOrder = StringsKt.split(str, new String[]{"\n"}, false, 0);
            }
        }
        List list2 = savedOrder;
        ArrayList arrayList = new ArrayList();
        // Keeps only favorites, in the order the catalogue lists them.
        for (Object obj : list) {
            if (set.contains(((ChannelModel) obj).getName())) {
                arrayList.add(obj);
            }
        }
        List listSorted = arrayList;
        if (!list2.isEmpty()) {
            // Capacity has a floor of 16. If two favorites share a name, the later one wins the
            // map entry.
            int iMapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listSorted, 10));
            if (iMapCapacity < 16) {
                iMapCapacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(iMapCapacity);
            for (Object obj : listSorted) {
                linkedHashMap.put(((ChannelModel) obj).getName(), obj);
            }
            ArrayList arrayList2 = new ArrayList();
            // Walks the saved names in order. A name that is no longer a favorite, or no longer in
            // the catalogue, finds no entry and is dropped.
            Iterator it2 = list2.iterator();
            while (it2.hasNext()) {
                ChannelModel channelModel = (ChannelModel) linkedHashMap.get((String) it2.next());
                if (channelModel != null) {
                    arrayList2.add(channelModel);
                }
            }
            // Favorites not named in the saved order keep their catalogue order.
            ArrayList arrayList3 = new ArrayList();
            for (Object obj2 : listSorted) {
                if (!list2.contains(((ChannelModel) obj2).getName())) {
                    arrayList3.add(obj2);
                }
            }
            // Unlisted favorites come first, then the saved ones. Example: favorites A, B, C in
            // catalogue order with a saved order of "C\nA" give [B, C, A].
            listSorted = CollectionsKt.plus((java.util.Collection) arrayList3, (Iterable) arrayList2);
        }
        // Refilled in place. The field is final, and this list object is the one passed to the
        // adapter.
        this.channels.clear();
        this.channels.addAll(listSorted);
    }

    /**
     * Stores the names as one newline-joined string under the key loadChannels reads. An empty
     * list stores "", which loadChannels treats as no saved order. apply writes in the background
     * and does not report failure.
     */
    public final void saveFavoriteOrder(ArrayList<String> arrayList) {
        String strJoinToString = TextUtils.join("\n", arrayList);
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", MODE_PRIVATE);
        sharedPreferences.edit().putString("favorite_channels_order", strJoinToString).apply();
    }
}
