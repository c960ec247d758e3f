/*
 * RecyclerView adapter over a replaceable list of channels, each bound to a single-line text row.
 * In TV mode, the row at focusedPosition gets a translucent accent background, and a change to
 * focusedPosition shows only after a rebind. On touch devices, each row gets a long-click
 * listener, and removeChannel forwards a position to the editor's listener.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quarerix.app.models.ChannelModel;

/**
 * Favourites editor list: channel names. On TV the row being moved (focusedPosition) is
 * highlighted; on touch devices a long press offers delete (ChannelLongClickListener mode 1), which
 * the editor carries out through its listener (FocusedHolder tag 2).
 */
public final class FavoritesEditAdapter extends RecyclerView.Adapter<FavoritesEditViewHolder> {
    public List<ChannelModel> items;
    public final boolean tvMode;
    public final FocusedHolder listener;
    public int focusedPosition = -1;

    public FavoritesEditAdapter(List<ChannelModel> items, boolean tvMode, FocusedHolder listener) {
        this.items = items;
        this.tvMode = tvMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FavoritesEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // Rows are made focusable so D-pad navigation can land on them.
        view.setFocusable(true);
        return new FavoritesEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoritesEditViewHolder holder, int position) {
        ChannelModel channel = items.get(position);
        holder.tvName.setText(channel.getName());
        if (tvMode) {
            // Transparent is set explicitly because a recycled view keeps the background of the
            // row it showed before.
            holder.itemView.setBackgroundColor(position == focusedPosition ? 0x66FF6F00 : Color.TRANSPARENT);
        } else {
            holder.itemView.setOnLongClickListener(new ChannelLongClickListener(this, holder, position, channel));
        }
    }

    public final void removeChannel(int position) {
        listener.removeChannel(position);
    }
}
