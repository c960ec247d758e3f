package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.MainActivity;

/**
 * Posted to the channel list to move focus after it has laid out. 0: restore focus to position;
 * 1/2: the favorite at position moved up/down, focus follows it; 3: it was deleted, focus goes to
 * the row now in its place, or the last one.
 */
public final class DeferredChannelUpdate implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final int position;
    public boolean scrolled;

    public DeferredChannelUpdate(MainActivity activity, int position) {
        this(position, activity, 0);
    }

    public DeferredChannelUpdate(int position, MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = activity.channelRecyclerView;
        int count = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        int target;
        switch (type) {
            case 1:
                target = position - 1;
                break;
            case 2:
                target = position + 1;
                break;
            case 3:
                target = Math.min(position, count - 1);
                break;
            default:
                target = position;
        }
        if (target < 0 || target >= count) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(target);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else if (!scrolled) {
            // The row is off screen: scroll to it and try once more after the next layout.
            scrolled = true;
            recyclerView.scrollToPosition(target);
            recyclerView.post(this);
        }
    }
}
