package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.quarerix.app.FavoritesEditActivity;
import org.quarerix.app.models.ChannelModel;

/** Touch devices: dragging a favourite moves it to the place it is dropped on, and the new order is saved at once. */
public final class ItemDragCallback extends ItemTouchHelper.SimpleCallback {
    public final FavoritesEditActivity activity;

    public ItemDragCallback(FavoritesEditActivity activity) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.activity = activity;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        activity.channels.add(to, activity.channels.remove(from));
        activity.adapter.notifyItemMoved(from, to);
        ArrayList<String> names = new ArrayList<>();
        for (ChannelModel channel : activity.channels) {
            names.add(channel.getName());
        }
        activity.saveFavoriteOrder(names);
        return true;
    }

    /** Rows rebound after the drop, so their long-press delete knows their new places. */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        recyclerView.post(activity.adapter::notifyDataSetChanged);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
