/*
 * Handles a long press on a channel row in one of two list adapters, chosen by which constructor
 * built the listener. For the channel list (mode 0) it does one of three things: ask the adapter's
 * selection callback to enter edit mode, hand the row to the focused holder for dragging, or
 * toggle the channel's name in the stored favorites set and notify the favorite listener. For the
 * favorites editor (mode 1) it shows a dialog titled with the channel name, with delete and cancel
 * items whose clicks go to an EditFavoritesClickListener. Every long press is reported as handled.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

public final class ChannelLongClickListener implements
        View.OnLongClickListener {
    /**
     * Adapter position captured when the listener was built; it is passed unchanged to the
     * selection callback and to the dialog's click listener.
     */
    public final int position;
    /**
     * Stored as a plain adapter and cast back to ChannelAdapter or FavoritesEditAdapter according
     * to mode.
     */
    public final RecyclerView.Adapter<?> target;
    public final RecyclerView.ViewHolder holder;
    public final ChannelModel channel;

    /**
     * Set to 1 by the favorites-edit constructor and 0 by the channel-adapter constructor; any
     * value other than 0 takes the dialog branch.
     */
    public final int mode;

    public ChannelLongClickListener(
            final FavoritesEditAdapter editAdapter,
            final FavoritesEditViewHolder editHolder,
            final int position,
            final ChannelModel channel
    ) {
        super();

        this.mode = 1;

        this.target = editAdapter;
        this.holder = editHolder;
        this.position = position;
        this.channel = channel;
    }

    public ChannelLongClickListener(
            final ChannelAdapter adapter,
            final int i,
            final RecyclerView.ViewHolder holder,
            final ChannelModel ch
    ) {
        super();

        this.mode = 0;

        this.target = adapter;
        this.position = i;
        this.holder = holder;
        this.channel = ch;

    }

    @Override
    public boolean onLongClick(
            final View view
    ) {
        Context context;
        boolean contains;
        String string;

        ChannelModel channelModel;

        switch (this.mode) {
            case 0: {
                var adapter = (ChannelAdapter) this.target;

                channelModel = this.channel;

                int position = this.position;

                RecyclerView.ViewHolder holder2;

                holder2 = this.holder;

                final boolean tvLayout;
                tvLayout = adapter.tvLayout;

                final boolean favoritesMode;
                favoritesMode = adapter.favoritesMode;

                // In the TV layout in favorites mode, a long press opens the edit options and does
                // not toggle favorites.
                if (tvLayout && favoritesMode) {
                    final ChannelActionHandler selectionCallback;
                    selectionCallback = adapter.selectionCallback;

                    if (selectionCallback != null) {
                        selectionCallback.invoke(
                                position,
                                "enter_edit_mode"
                        );
                    } // endif

                } else if (adapter.dragEnabled) {
                    final FocusedHolder focusedHolder;
                    focusedHolder = adapter.focusedHolder;

                    if (focusedHolder != null) {
                        focusedHolder.onHolderLongPressed(holder2);
                    } // endif

                } else {
                    context = holder2.itemView.getContext();

                    final String nameFavorites = "favorites";
                    final int modeMode = 0; // Mode.PRIVATE: 0.

                    final SharedPreferences prefs;
                    prefs = context.getSharedPreferences(
                            nameFavorites,
                            modeMode
                    );

                    // With an empty default, the first toggle starts from no favorites.
                    Set<String> staticStringSet = Collections.emptySet();

                    String name = "favorite_channels";
                    // The stored set is copied into a new LinkedHashSet before editing, because a
                    // set returned by getStringSet must not be changed in place; the edited copy
                    // is what gets written back.
                    Set<String> favArray = new LinkedHashSet<>(prefs.getStringSet(name, staticStringSet));
                    // Favorites are keyed by channel name, so two channels with the same name
                    // share one entry.
                    contains = favArray.contains(channelModel.getName());

                    if (contains) {
                        favArray.remove(channelModel.getName());

                        ((ChannelItemViewHolder) holder2).ivFavorite
                                .setVisibility(View.GONE);
                                // 8: View.GONE as int.

                        String removedMessage = context.getString(R.string.detail_favorite_removed, channelModel.getName());

                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(
                                context,
                                removedMessage,
                                0
                        ).show();
                    } else {
                        favArray.add(channelModel.getName());

                        // The value is VISIBLE (0) in browse mode and GONE (8) otherwise, so after
                        // adding, the favorite icon shows only while browsing.
                        int iconVisibility = (adapter.browseMode ? 0 : 8);

                        var item = (ChannelItemViewHolder) holder2;
                        item.ivFavorite.setVisibility(iconVisibility);

                        String putIt;
                        putIt = context.getString(R.string.detail_favorite_added, channelModel.getName());

                        Toast.makeText(
                                context,
                                putIt,
                                0
                        ).show();
                    } // endif

                    // The edited set replaces the stored one under the same key; apply writes to
                    // disk in the background.
                    prefs.edit()
                            .putStringSet(name, favArray)
                            .apply();

                    // The listener is notified only on the toggle path, after the edit has been
                    // applied.
                    FavoriteListener listener = adapter.favoriteListener;
                    if (listener != null) {
                        listener.onFavoritesChanged();

                    } // endif

                } // endif

            } // Close scope: Mode.0
            break;

            default: {
                final FavoritesEditAdapter editAdapter;
                editAdapter = (FavoritesEditAdapter) this.target;

                // Item 0 is the delete label and item 1 is cancel; the dialog reports the chosen
                // index to the click listener.
                final String[] options = new String[2];

                var editHolder = (FavoritesEditViewHolder) this.holder;

                context = editHolder.itemView.getContext();

                channelModel = this.channel;
                String channelName = channelModel.getName();

                int resId = R.string.edit_favorites_delete;

                String deleteLabel = context.getString(resId);

                options[0] = deleteLabel;

                resId = R.string.edit_favorites_cancel;

                string = context.getString(resId);

                options[1] = string;

                resId = R.style.CustomAlertDialog;


                AlertDialog.Builder builder = new AlertDialog.Builder(context, resId).setTitle(channelName);
                CharSequence[] items = (CharSequence[]) options;

                int clickedPosition = this.position;

                // The click listener gets the row position, the constant 1 and the adapter, so a
                // dialog choice can act on that row.
                final EditFavoritesClickListener listener = new EditFavoritesClickListener(clickedPosition, 1, editAdapter);

                builder.setItems(items, listener);

                builder.show();

            } // Close scope: Mode.1
            break;

        } // fin switch

        // Returning true in both modes tells the view that the long press was consumed.
        return true;
    } // fin

} // fin
