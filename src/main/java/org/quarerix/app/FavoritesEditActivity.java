package org.quarerix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.quarerix.app.models.ChannelModel;

import unnamed.StringUtils;
import unnamed.ApiClient;
import unnamed.VorbisUtil;
import unnamed.ChannelsCallback;
import unnamed.FocusMoveRunnable;
import unnamed.DeleteChannelListener;
import unnamed.ChannelRepository;
import unnamed.LazyValue;
import unnamed.FocusedHolder;
import unnamed.MapUtils;
import unnamed.EmptySets;
import unnamed.CollectionUtils2;
import unnamed.RuntimeChecks;
import unnamed.DialogBuilder;
import unnamed.NavigationClickListener;
import unnamed.PlayerHost;
import unnamed.CollectionUtils;
import unnamed.EmptyLists;
import unnamed.ItemDragCallback;
import unnamed.DragSortHelper;
import unnamed.FavoritesAdapter;
import unnamed.TvModeSupplier;

public final class FavoritesEditActivity extends PlayerHost {
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView recyclerView;
    public FavoritesAdapter adapter;
    public final ArrayList<ChannelModel> channels = new ArrayList<>();
    public final LazyValue tvModeCheck = new LazyValue(new TvModeSupplier(1, this));

    /**
     * Builds the name list from the current order, stores it and closes; back and up navigation
     * both end here, so the order is always saved on leave.
     */
    public final void saveOrderAndFinish() {
        ArrayList<String> arrayList = new ArrayList<>(CollectionUtils2.copyOf(this.channels));
        Iterator<ChannelModel> it = this.channels.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getName());
        }
        saveFavoriteOrder(arrayList);
        finish();
    }

    /**
     * Needs recyclerView to be set first and channels to be filled, so onCreate calls it only
     * after loadChannels.
     */
    public final void setupAdapter() {
        FavoritesAdapter favoritesAdapter = new FavoritesAdapter(this.channels, isTvMode(), new FocusedHolder(2, this));
        this.adapter = favoritesAdapter;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            RuntimeChecks.throwUninitialized("recyclerView");
            throw null;
        }
        recyclerView.setAdapter(favoritesAdapter);
        if (isTvMode()) {
            return;
        }
        // Touch devices reorder by dragging
        DragSortHelper dragSortHelper = new DragSortHelper(new ItemDragCallback(this));
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            dragSortHelper.attachToRecyclerView(recyclerView2);
        } else {
            RuntimeChecks.throwUninitialized("recyclerView");
            throw null;
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Fails fast on a null key event before any branch reads it.
        keyEvent.getClass();
        // On touch devices keys pass through untouched; this handling only applies in TV mode.
        if (!isTvMode()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            RuntimeChecks.throwUninitialized("recyclerView");
            throw null;
        }
        // With focus elsewhere, such as the toolbar, keys keep their default handling.
        if (!recyclerView.hasFocus()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        // Key code 19 is D-pad up, 20 is D-pad down, and 23 and 66 are center and enter.
        if (keyCode == 19) {
            // D-pad up: move the focused channel one place up
            if (keyEvent.getAction() == 0) {
                RecyclerView recyclerView2 = this.recyclerView;
                if (recyclerView2 == null) {
                    RuntimeChecks.throwUninitialized("recyclerView");
                    throw null;
                }
                View viewFindFocus = recyclerView2.findFocus();
                if (viewFindFocus != null) {
                    if (this.recyclerView == null) {
                        RuntimeChecks.throwUninitialized("recyclerView");
                        throw null;
                    }
                    int position = RecyclerView.L(viewFindFocus);
                    // The top item has nowhere to go, so the key falls through to the final return
                    // and is swallowed.
                    if (position > 0) {
                        FavoritesAdapter favoritesAdapter = this.adapter;
                        if (favoritesAdapter == null) {
                            RuntimeChecks.throwUninitialized("adapter");
                            throw null;
                        }
                        int i = position - 1;
                        // The focus highlight is set to the target slot before the swap so that
                        // both redrawn rows show the new state.
                        favoritesAdapter.focusedPosition = i;
                        favoritesAdapter.notifyItemChanged(position);
                        FavoritesAdapter favoritesAdapter2 = this.adapter;
                        if (favoritesAdapter2 == null) {
                            RuntimeChecks.throwUninitialized("adapter");
                            throw null;
                        }
                        favoritesAdapter2.notifyItemChanged(i);
                        // Swaps the two channels in place, so the list keeps its size and only
                        // their order changes.
                        ChannelModel channelModel = this.channels.get(position);
                        this.channels.set(position, this.channels.get(i));
                        this.channels.set(i, channelModel);
                        FavoritesAdapter favoritesAdapter3 = this.adapter;
                        if (favoritesAdapter3 == null) {
                            RuntimeChecks.throwUninitialized("adapter");
                            throw null;
                        }
                        // The adapter is pointed back at the same list; a full refresh follows
                        // because two rows changed.
                        favoritesAdapter3.items = this.channels;
                        favoritesAdapter3.notifyDataSetChanged();
                        ArrayList<String> names = new ArrayList<>(CollectionUtils2.copyOf(this.channels));
                        for (ChannelModel channel : this.channels) {
                            names.add(channel.getName());
                        }
                        // Every move is stored at once, so the order survives even if the activity
                        // is killed before back is pressed.
                        saveFavoriteOrder(names);
                        RecyclerView recyclerView4 = this.recyclerView;
                        if (recyclerView4 == null) {
                            RuntimeChecks.throwUninitialized("recyclerView");
                            throw null;
                        }
                        // The focus move is posted to run after the refreshed layout; moving it
                        // now would target views about to be rebound.
                        recyclerView4.post(new FocusMoveRunnable(this, position, 0));
                        return true;
                    }
                }
            }
        } else if (keyCode != 20) {
            if (keyCode != 23 && keyCode != 66) {
                return super.dispatchKeyEvent(keyEvent);
            }
            // Center / enter: ask to delete the focused channel
            if (keyEvent.getAction() == 0) {
                RecyclerView recyclerView8 = this.recyclerView;
                if (recyclerView8 == null) {
                    RuntimeChecks.throwUninitialized("recyclerView");
                    throw null;
                }
                View viewFindFocus3 = recyclerView8.findFocus();
                if (viewFindFocus3 != null) {
                    if (this.recyclerView == null) {
                        RuntimeChecks.throwUninitialized("recyclerView");
                        throw null;
                    }
                    int position3 = RecyclerView.L(viewFindFocus3);
                    // Bounds check guards against a focused view whose position is stale or no
                    // longer bound.
                    if (position3 >= 0 && position3 < this.channels.size()) {
                        String name = this.channels.get(position3).getName();
                        DialogBuilder dialogBuilder = new DialogBuilder(this, R.style.CustomAlertDialog)
                                .setTitle(getString(R.string.edit_favorites_delete));
                        dialogBuilder.params.message = getString(R.string.edit_favorites_delete_confirmation, name);
                        dialogBuilder.setPositiveButton(getString(R.string.edit_favorites_delete),
                                new DeleteChannelListener(position3, 0, this));
                        dialogBuilder.setNegativeButton(getString(R.string.edit_favorites_cancel), null);
                        dialogBuilder.show();
                        return true;
                    }
                }
            }
        } else if (keyEvent.getAction() == 0) {
            // D-pad down: move the focused channel one place down
            RecyclerView recyclerView5 = this.recyclerView;
            if (recyclerView5 == null) {
                RuntimeChecks.throwUninitialized("recyclerView");
                throw null;
            }
            View viewFindFocus2 = recyclerView5.findFocus();
            if (viewFindFocus2 != null) {
                if (this.recyclerView == null) {
                    RuntimeChecks.throwUninitialized("recyclerView");
                    throw null;
                }
                int position2 = RecyclerView.L(viewFindFocus2);
                // The last item cannot move down; for a list of 5, positions 0 to 3 can move.
                if (position2 < this.channels.size() - 1) {
                    FavoritesAdapter favoritesAdapter5 = this.adapter;
                    if (favoritesAdapter5 == null) {
                        RuntimeChecks.throwUninitialized("adapter");
                        throw null;
                    }
                    int i2 = position2 + 1;
                    favoritesAdapter5.focusedPosition = i2;
                    favoritesAdapter5.notifyItemChanged(position2);
                    FavoritesAdapter favoritesAdapter6 = this.adapter;
                    if (favoritesAdapter6 == null) {
                        RuntimeChecks.throwUninitialized("adapter");
                        throw null;
                    }
                    favoritesAdapter6.notifyItemChanged(i2);
                    ChannelModel channelModel2 = this.channels.get(position2);
                    this.channels.set(position2, this.channels.get(i2));
                    this.channels.set(i2, channelModel2);
                    FavoritesAdapter favoritesAdapter7 = this.adapter;
                    if (favoritesAdapter7 == null) {
                        RuntimeChecks.throwUninitialized("adapter");
                        throw null;
                    }
                    favoritesAdapter7.items = this.channels;
                    favoritesAdapter7.notifyDataSetChanged();
                    ArrayList<String> names2 = new ArrayList<>(CollectionUtils2.copyOf(this.channels));
                    for (ChannelModel channel : this.channels) {
                        names2.add(channel.getName());
                    }
                    saveFavoriteOrder(names2);
                    RecyclerView recyclerView7 = this.recyclerView;
                    if (recyclerView7 == null) {
                        RuntimeChecks.throwUninitialized("recyclerView");
                        throw null;
                    }
                    recyclerView7.post(new FocusMoveRunnable(this, position2, 1));
                    return true;
                }
            }
        }
        // In TV mode, any key not handled above is consumed whenever the grid has focus, including
        // key-up events and moves at either edge.
        return true;
    }

    @Override
    public final void onBackPressed() {
        saveOrderAndFinish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int spanCount;
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_favorites);
        // Screen layout size bits 0 to 2, small and normal, fix the orientation to portrait; large
        // and xlarge screens may rotate.
        if ((getResources().getConfiguration().screenLayout & 15) < 3) {
            setRequestedOrientation(1);
        }
        // Flag 8192 is FLAG_SECURE, which blocks screenshots and screen recording of this screen.
        getWindow().setFlags(8192, 8192);
        View viewFindViewById = findViewById(R.id.toolbar);
        viewFindViewById.getClass();
        Toolbar toolbar = (Toolbar) viewFindViewById;
        setToolbarActionBar(toolbar);
        VorbisUtil actionBar = getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        VorbisUtil actionBar2 = getToolbarActionBar();
        if (actionBar2 != null) {
            actionBar2.enableHomeButton();
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(3, this));
        View viewFindViewById2 = findViewById(R.id.recycler_favorites);
        viewFindViewById2.getClass();
        this.recyclerView = (RecyclerView) viewFindViewById2;
        // TV shows 8 columns and touch devices 2.
        if (isTvMode()) {
            spanCount = 8;
        } else {
            spanCount = 2;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            RuntimeChecks.throwUninitialized("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(spanCount));
        TextView textView = (TextView) findViewById(R.id.hint_text_mobile);
        TextView textView2 = (TextView) findViewById(R.id.hint_text_tv);
        if (isTvMode()) {
            textView2.setVisibility(0);
            textView.setVisibility(8);
        } else {
            textView.setVisibility(0);
            textView2.setVisibility(8);
        }
        // If the shared channel list has not been loaded yet, it is fetched first and the callback
        // carries on; otherwise setup runs at once.
        if (ChannelRepository.channels == null) {
            String string = getString(R.string.url_tv_json);
            string.getClass();
            ApiClient.getService().getChannels(string).enqueue(new ChannelsCallback(21, this));
            return;
        }
        loadChannels();
        setupAdapter();
    }

    /**
     * Index i must be valid in both the adapter items and channels; both are removed at the same
     * index so they stay in step.
     */
    public final void removeChannel(int i) {
        FavoritesAdapter favoritesAdapter = this.adapter;
        if (favoritesAdapter == null) {
            RuntimeChecks.throwUninitialized("adapter");
            throw null;
        }
        String strName = ((ChannelModel) favoritesAdapter.items.get(i)).getName();
        FavoritesAdapter favoritesAdapter2 = this.adapter;
        if (favoritesAdapter2 == null) {
            RuntimeChecks.throwUninitialized("adapter");
            throw null;
        }
        CollectionUtils.asMutable(favoritesAdapter2.items).remove(i);
        this.channels.remove(i);
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", 0);
        Set stringSet = sharedPreferences.getStringSet("favorite_channels", EmptySets.EMPTY_SET);
        stringSet.getClass();
        // A copy is edited, because the set returned by getStringSet must not be changed in place.
        Set<String> linkedHashSet = new LinkedHashSet(stringSet);
        linkedHashSet.remove(strName);
        sharedPreferences.edit().putStringSet("favorite_channels", linkedHashSet).apply();
        ArrayList<String> names = new ArrayList<>(CollectionUtils2.copyOf(this.channels));
        for (ChannelModel channel : this.channels) {
            names.add(channel.getName());
        }
        saveFavoriteOrder(names);
        FavoritesAdapter favoritesAdapter3 = this.adapter;
        if (favoritesAdapter3 == null) {
            RuntimeChecks.throwUninitialized("adapter");
            throw null;
        }
        favoritesAdapter3.items = this.channels;
        favoritesAdapter3.notifyDataSetChanged();
        // Removing the last favorite closes the screen, since there is nothing left to edit.
        if (this.channels.isEmpty()) {
            finish();
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Focus moves after layout, onto the item that now fills index i.
            recyclerView.post(new FocusMoveRunnable(i, this));
        } else {
            RuntimeChecks.throwUninitialized("recyclerView");
            throw null;
        }
    }

    /**
     * The TV check is computed once lazily and reused from then on.
     */
    public final boolean isTvMode() {
        return (Boolean) this.tvModeCheck.getValue();
    }

    public final void loadChannels() {
        List<ChannelModel> list = ChannelRepository.channels;
        if (list == null) {
            return;
        }
        // Favorites are read through resource keys, while removeChannel writes the literal
        // "favorites"/"favorite_channels" names.
        Set stringSet = getSharedPreferences(getString(R.string.shared_prefs_favorites), 0).getStringSet(getString(R.string.favorite_channels_key), EmptySets.EMPTY_SET);
        if (stringSet == null) {
            stringSet = EmptySets.EMPTY_SET;
        }
        Set set = stringSet;
        List savedOrder = EmptyLists.EMPTY_LIST;
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", 0);
        // The order used to be stored as a string set; newer versions store a newline-separated string
        try {
            Set<String> stringSet2 = sharedPreferences.getStringSet("favorite_channels_order", EmptySets.EMPTY_SET);
            if (stringSet2 != null) {
                savedOrder = CollectionUtils.toList(stringSet2);
            }
        } catch (ClassCastException e) {
            String str = "";
            String string = sharedPreferences.getString("favorite_channels_order", "");
            if (string != null) {
                str = string;
            }
            // A blank string leaves savedOrder empty, so the plain repository order is kept.
            if (!StringUtils.isBlank(str)) {
                savedOrder = StringUtils.split(str, new String[]{"\n"});
            }
        }
        List list2 = savedOrder;
        ArrayList arrayList = new ArrayList();
        // Keeps only repository channels whose name is in the favorites set, in repository order.
        for (Object obj : list) {
            if (set.contains(((ChannelModel) obj).getName())) {
                arrayList.add(obj);
            }
        }
        List listSorted = arrayList;
        if (!list2.isEmpty()) {
            int iMapCapacity = MapUtils.mapCapacity(CollectionUtils2.copyOf(listSorted));
            // Map capacity is at least 16, the LinkedHashMap default.
            if (iMapCapacity < 16) {
                iMapCapacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(iMapCapacity);
            for (Object obj : listSorted) {
                linkedHashMap.put(((ChannelModel) obj).getName(), obj);
            }
            ArrayList arrayList2 = new ArrayList();
            Iterator it2 = list2.iterator();
            while (it2.hasNext()) {
                // Saved names with no matching favorite, such as removed or renamed channels, are
                // skipped.
                ChannelModel channelModel = (ChannelModel) linkedHashMap.get((String) it2.next());
                if (channelModel != null) {
                    arrayList2.add(channelModel);
                }
            }
            ArrayList arrayList3 = new ArrayList();
            for (Object obj2 : listSorted) {
                if (!list2.contains(((ChannelModel) obj2).getName())) {
                    arrayList3.add(obj2);
                }
            }
            // Favorites missing from the saved order come first, then the saved ones in their
            // stored order. For example, saved [B, A] with favorites A, B, C gives [C, B, A].
            listSorted = CollectionUtils.plus(arrayList3, arrayList2);
        }
        this.channels.clear();
        this.channels.addAll(listSorted);
    }

    public final void saveFavoriteOrder(ArrayList<String> arrayList) {
        // Names are joined with newlines, so a channel name that contains a newline would split
        // into two entries when read back.
        String strJoinToString = CollectionUtils.joinToString(arrayList, "\n", null, null, null, 62);
        SharedPreferences sharedPreferences = getSharedPreferences("favorites", 0);
        sharedPreferences.edit().putString("favorite_channels_order", strJoinToString).apply();
    }
}
