/*
 * Reorders favourites by dragging and deletes one dropped on the trash zone, with dragState and
 * overTrash carrying one drag's state between the callbacks. onSelectedChanged records the start
 * position and shows the zone. onMove swaps rows and follows the row's index, and onChildDraw
 * decides on each frame whether the row is over the zone. clearView hides the zone, saves the
 * shown order and, for a drop on the zone, removes that name from the favorite_channels preference
 * and reloads the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/**
 * Favorites mode: drag a row to reorder (the order is saved on drop), or drop it on the trash
 * zone, shown while dragging, to remove it from favorites. Drags start from the adapter's long
 * press (FocusedHolder tag 5), not from ItemTouchHelper's own long-press detection.
 */
public final class DragCallback extends ItemTouchHelper.Callback {
    public final MainActivity activity;
    /**
     * Its position is the dragged row's current adapter index during a drag and -1 after
     * clearView.
     */
    public final DragState dragState;
    public final LinearLayout trashZone;
    /**
     * Recomputed on every active drag frame and read once on drop. It is cleared when a drag
     * starts and after a deletion.
     */
    public boolean overTrash;

    public DragCallback(MainActivity activity, DragState dragState, LinearLayout trashZone) {
        this.activity = activity;
        this.dragState = dragState;
        this.trashZone = trashZone;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so rows can't be swiped away and onSwiped has nothing to do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A holder that is being removed or isn't bound has no position, and refusing the move
        // leaves both lists untouched.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // Moves one step at a time, so a swap keeps both lists in the shown order.
        Collections.swap(activity.filteredChannels, from, to);
        Collections.swap(activity.adapter.channels, from, to);
        activity.adapter.notifyItemMoved(from, to);
        // Following the row means clearView removes the row that was actually dropped, not
        // whichever row now sits at the starting index.
        dragState.position = to;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragState.position = viewHolder.getBindingAdapterPosition();
            overTrash = false;
            trashZone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // The row counts as over the trash once its centre is below the zone's top edge.
            int[] item = new int[2];
            int[] trash = new int[2];
            viewHolder.itemView.getLocationOnScreen(item);
            trashZone.getLocationOnScreen(trash);
            // With the row's top at 900 px and a height of 120, its centre is at 960. A trash top
            // at 950 counts as over it, and one at 980 does not. Full alpha marks the armed zone.
            overTrash = item[1] + viewHolder.itemView.getHeight() / 2 >= trash[1];
            trashZone.setAlpha(overTrash ? 1.0f : 0.6f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        trashZone.setVisibility(View.GONE);
        // The position is taken before the reset to -1, because the deletion below still needs it.
        int position = dragState.position;
        dragState.position = -1;
        ArrayList<String> order = new ArrayList<>();
        for (ChannelModel channel : activity.filteredChannels) {
            order.add(channel.getName());
        }
        // The order is saved on every drop, even one on the trash, using the names as onMove left
        // them in filteredChannels.
        activity.saveFavoritesOrder(order);
        // The range check skips a missing or stale position, such as -1 when no drag start was
        // recorded.
        if (overTrash && position >= 0 && position < activity.filteredChannels.size()) {
            overTrash = false;
            String name = activity.filteredChannels.get(position).getName();
            SharedPreferences prefs = activity.getSharedPreferences("favorites", Context.MODE_PRIVATE);
            // A copy is edited because the set returned by getStringSet must not be changed in
            // place. LinkedHashSet keeps the copy's iteration order.
            Set<String> favorites = new LinkedHashSet<>(prefs.getStringSet("favorite_channels", Collections.emptySet()));
            favorites.remove(name);
            prefs.edit().putStringSet("favorite_channels", favorites).apply();
            Toast.makeText(activity, activity.getString(R.string.detail_favorite_removed, name), Toast.LENGTH_SHORT).show();
            // Posted so the list is rebuilt after ItemTouchHelper has finished with this row.
            recyclerView.post(activity::loadFavorites);
        }
    }
}
