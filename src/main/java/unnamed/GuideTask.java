package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.GuideActivity;

/**
 * The guide's posted tasks, by tag (type) and value: 0 focuses the row at value (the grid when it isn't laid out), 1 is a
 * load's timeout (the empty state, if load value is still running), 2 restores the timeline offset value,
 * 3 parses the user's lists for load value off the UI thread.
 */
public final class GuideTask implements Runnable {
    public final GuideActivity activity;
    public final int value;
    public final int type;

    public GuideTask(int generation, GuideActivity activity) {
        this(activity, generation, 1);
    }

    public GuideTask(GuideActivity activity, int value, int type) {
        this.activity = activity;
        this.value = value;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                RecyclerView.ViewHolder holder = activity.recycler.findViewHolderForAdapterPosition(value);
                if (holder instanceof GuideRowHolder) ((GuideRowHolder) holder).channelCell.requestFocus();
                else activity.recycler.requestFocus();
                return;
            case 1:
                if (value == activity.loadGeneration && activity.loadingChannels) activity.showEmptyState();
                return;
            case 2:
                activity.timelineScroll.scrollAll(value);
                return;
            default:
                activity.recycler.post(new UserListsReadyTask(activity, CustomLists.download(activity), value, 0));
        }
    }
}
