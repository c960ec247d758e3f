/*
 * Routes two kinds of callbacks into MainActivity: kind 0 forwards a push title and body to a
 * UI-thread task, and every other kind edits the favorites list at a row position. Edits change
 * filteredChannels in place, rebuild the adapter's item list from it, save the name order through
 * saveFavoritesOrder, and post a deferred update to the recycler view. Stored favorites membership
 * is a separate string set in preferences, so a delete updates both it and the saved order.
 * showEditOptions feeds the chosen action back into invoke, the same entry point used for direct
 * actions.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/**
 * kind 0 shows an in-app push message (title, body); any other kind handles row actions on
 * favorites (position, action).
 */
public final class ChannelActionHandler implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction; 0 selects push display, any other value selects favorites editing.
     */
    public final int kind;
    /**
     * Holds the lists, adapter, preferences and recycler view that every branch reads and changes;
     * the handler keeps no other state.
     */
    public final MainActivity activity;

    /**
     * Arguments are untyped to satisfy Function2, and their casts depend on kind, so passing the
     * pair meant for the other kind throws ClassCastException.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        MainActivity mainActivity = activity;
        switch (kind) {
            case 0:
                String title = (String) first;
                String body = (String) second;

                // Runs on the UI thread because the push service calls in from a background
                // thread.
                mainActivity.runOnUiThread(new UiTask(11, mainActivity, title, body));
                return Unit.INSTANCE;

            default:
                // A null position fails here with NullPointerException while unboxing.
                int position = ((Integer) first).intValue();
                String action = (String) second;

                // Out-of-range positions are ignored without any change, and invoke still returns
                // Unit.
                if (position >= 0 && position < mainActivity.filteredChannels.size()) {
                    // A long press on TV in favorites mode offers the row actions handled below.
                    if (action.equals("enter_edit_mode")) {
                        // Only opens the chooser; the chosen action arrives later through a second
                        // invoke call.
                        showEditOptions(position);
                        break;
                    }
                    // Each case re-checks the string with equals, so a different action sharing
                    // the same hash reaches break without any change.
                    switch (action.hashCode()) {
                        case -1335458389:
                            if (action.equals("delete")) {
                                // The name is read before removal because it is the key into the
                                // stored favorites set.
                                String channelToRemove = ((ChannelModel) mainActivity.filteredChannels.get(position)).getName();
                                mainActivity.filteredChannels.remove(position);

                                // Remove from SharedPreferences
                                SharedPreferences prefs = mainActivity.getSharedPreferences("favorites", Context.MODE_PRIVATE);
                                // The stored set is copied before editing, since a set returned by
                                // getStringSet must not be modified in place; storing a new
                                // instance also ensures the change is written.
                                Set<String> favorites = new LinkedHashSet<>(prefs.getStringSet("favorite_channels", Collections.emptySet()));
                                favorites.remove(channelToRemove);
                                prefs.edit().putStringSet("favorite_channels", favorites).apply();

                                // Save the order
                                mainActivity.saveFavoritesOrder(new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelModel::getName)
                                                .collect(Collectors.toList())
                                ));

                                // Update adapter with a fresh list
                                mainActivity.adapter.channels = new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelItem::new)
                                                .collect(Collectors.toList()));
                                // A full refresh is needed because the adapter's list was replaced
                                // rather than edited item by item.
                                mainActivity.adapter.notifyDataSetChanged();

                                // Reload favorites
                                mainActivity.loadFavorites();

                                // Schedule UI update
                                mainActivity.channelRecyclerView.post(new DeferredChannelUpdate(position, mainActivity, 3));
                            }
                            break;
                        case 1067998288:
                            // The bound keeps the last row from swapping past the end; with 5
                            // rows, position 4 fails 4 < 4 and nothing changes.
                            if (action.equals("move_down") && position < mainActivity.filteredChannels.size() - 1) {
                                ChannelModel channel = (ChannelModel) mainActivity.filteredChannels.get(position);
                                // Swaps rows p and p+1 through the saved channel; with [A, B, C]
                                // and position 0 the list becomes [B, A, C].
                                mainActivity.filteredChannels.set(position, mainActivity.filteredChannels.get(position + 1));
                                mainActivity.filteredChannels.set(position + 1, channel);

                                // Update adapter and save the order
                                mainActivity.adapter.channels = new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelItem::new)
                                                .collect(Collectors.toList()));
                                mainActivity.adapter.notifyDataSetChanged();
                                mainActivity.saveFavoritesOrder(new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelModel::getName)
                                                .collect(Collectors.toList())
                                ));

                                // Schedule UI update
                                mainActivity.channelRecyclerView.post(new DeferredChannelUpdate(position, mainActivity, 2));
                            }
                            break;
                        case 1243568585:
                            // position > 0 leaves the first row alone, since there is no row above
                            // it to swap with.
                            if (action.equals("move_up") && position > 0) {
                                ChannelModel channel = (ChannelModel) mainActivity.filteredChannels.get(position);
                                mainActivity.filteredChannels.set(position, mainActivity.filteredChannels.get(position - 1));
                                mainActivity.filteredChannels.set(position - 1, channel);

                                // Update adapter and save the order
                                mainActivity.adapter.channels = new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelItem::new)
                                                .collect(Collectors.toList()));
                                mainActivity.adapter.notifyDataSetChanged();
                                mainActivity.saveFavoritesOrder(new ArrayList<>(
                                        mainActivity.filteredChannels.stream()
                                                .map(ChannelModel::getName)
                                                .collect(Collectors.toList())
                                ));

                                // Schedule UI update
                                mainActivity.channelRecyclerView.post(new DeferredChannelUpdate(position, mainActivity, 1));
                            }
                            break;
                    }
                }
                break;
        }
        // Every path, including ignored positions and unmatched actions, returns Unit.
        return Unit.INSTANCE;
    }

    /** Called by MyFirebaseMessagingService while MainActivity lives. */
    public final void showInAppNotification(String title, String body) {
        // Expects a handler built with kind 0, since invoke casts its arguments according to kind.
        invoke(title, body);
    }

    /** Asks which row action to run on the favorite at position; the last label only closes. */
    public final void showEditOptions(int position) {
        MainActivity mainActivity = activity;
        String[] labels = {
                mainActivity.getString(R.string.channel_edit_move_up),
                mainActivity.getString(R.string.channel_edit_move_down),
                mainActivity.getString(R.string.edit_favorites_delete),
                mainActivity.getString(R.string.edit_favorites_cancel)};
        // Indices line up with labels, so both arrays must keep the same order for a click to run
        // the matching action.
        String[] actions = {"move_up", "move_down", "delete"};
        new AlertDialog.Builder(mainActivity, R.style.CustomAlertDialog)
                .setTitle(((ChannelModel) mainActivity.filteredChannels.get(position)).getName())
                .setItems(labels, (dialog, which) -> {
                    if (which < actions.length) {
                        // Re-enters invoke with the captured position; if the list changed while
                        // the dialog was open, invoke's range check still guards the access.
                        invoke(position, actions[which]);
                    }
                })
                .show();
    }

    /**
     * The kind cannot change later, so one instance serves only one of the two roles.
     */
    public ChannelActionHandler(MainActivity mainActivity, int i) {
        kind = i;
        activity = mainActivity;
    }
}
