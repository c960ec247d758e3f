package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quarerix.app.models.ChannelModel;

/** Favorites editor list: channel names; a long press offers delete (ChannelLongClickListener mode 1). */
public final class FavoritesEditAdapter extends RecyclerView.Adapter<FavoritesEditViewHolder> {
    public final List<ChannelModel> items;

    public FavoritesEditAdapter(List<ChannelModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FavoritesEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setFocusable(true);
        return new FavoritesEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoritesEditViewHolder holder, int position) {
        ChannelModel channel = items.get(position);
        holder.tvName.setText(channel.getName());
        holder.itemView.setOnLongClickListener(new ChannelLongClickListener(this, holder, position, channel));
    }

    public final void removeChannel(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Later rows shift up; rebinding them refreshes the positions their listeners hold.
        notifyItemRangeChanged(position, items.size() - position);
    }
}
