/*
 * ItemTouchHelper callback for vertical drag only, and the drag must be started elsewhere because
 * long-press drag is off. Each move swaps two rows in the guide adapter and tracks the dragged
 * row's index in the shared IntRef. During an active drag, the row's screen position is compared
 * with the trash zone. On release, the row order is saved by channel name; a row dropped over the
 * trash has its favourite toggled off and the filters are reapplied.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/**
 * The guide's favourites on a phone: a row dragged (from the channel cell's long press) takes a new
 * place, saved on drop as the favourites' order; dropped on the trash zone, shown while dragging,
 * it leaves the favourites. draggedPosition holds the dragged row's place.
 */
public final class FavoritesDragCallback extends ItemTouchHelper.Callback {
    public final GuideActivity activity;
    public final Ref.IntRef draggedPosition;
    public boolean overTrash;

    public FavoritesDragCallback(GuideActivity activity, Ref.IntRef dragState) {
        this.activity = activity;
        draggedPosition = dragState;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down with no swipe directions, so no swipe is ever started.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        GuideGridAdapter adapter = activity.channelAdapter();
        if (adapter == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false;
        // Each call swaps the dragged row with its target. A drag from 2 to 4 arrives as swaps 2↔3
        // and then 3↔4, leaving draggedPosition at 4.
        Collections.swap(adapter.rows, from, to);
        adapter.notifyItemMoved(from, to);
        draggedPosition.element = to;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // Records the starting index and resets overTrash, so an earlier drop cannot mark this
            // row for removal.
            draggedPosition.element = viewHolder.getBindingAdapterPosition();
            overTrash = false;
            activity.trashZone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            int[] item = new int[2];
            int[] trash = new int[2];
            viewHolder.itemView.getLocationOnScreen(item);
            activity.trashZone.getLocationOnScreen(trash);
            // The row counts as over the trash once its vertical centre reaches the zone's top.
            // For example, a row at y=900 with height 100 has its centre at 950, which is over a
            // zone starting at 950.
            overTrash = item[1] + viewHolder.itemView.getHeight() / 2 >= trash[1];
            activity.trashZone.setAlpha(overTrash ? 1.0F : 0.6F);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        activity.trashZone.setVisibility(View.GONE);
        // The index is read and reset to -1 before the adapter check, so no drag leaves a stale
        // position behind.
        int position = draggedPosition.element;
        draggedPosition.element = -1;
        GuideGridAdapter adapter = activity.channelAdapter();
        if (adapter == null) return;
        List<String> order = new ArrayList<>();
        // Every row must be a GuideRow or this cast throws. The order is saved before any trash
        // removal, so it still includes the dropped channel.
        for (Object row : adapter.rows) order.add(((GuideRow) row).channel.getName());
        FavoritesStore.saveOrder(activity, order);
        if (overTrash && position >= 0 && position < adapter.rows.size()) {
            overTrash = false;
            ChannelModel channel = ((GuideRow) adapter.rows.get(position)).channel;
            FavoritesStore.toggle(activity, channel);
            Toast.makeText(activity, activity.getString(R.string.detail_favorite_removed, channel.getName()), Toast.LENGTH_SHORT).show();
            // Posted, so the filter rebuild runs after clearView has returned.
            recyclerView.post(activity::applyFilters);
        }
    }
}
