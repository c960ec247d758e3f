package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.quarerix.app.FavoritesEditActivity;
import org.quarerix.app.models.ChannelModel;

/** Touch devices: dragging a favourite over another swaps them, and the new order is saved at once. */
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
        Collections.swap(activity.channels, from, to);
        activity.adapter.notifyItemMoved(from, to);
        ArrayList<String> names = new ArrayList<>();
        for (ChannelModel channel : activity.channels) {
            names.add(channel.getName());
        }
        activity.saveFavoriteOrder(names);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
