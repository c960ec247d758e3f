package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.GuideActivity;

/**
 * The guide's posted tasks, by tag: 0 focuses the row b (the grid when it isn't laid out), 1 is a
 * load's timeout (the empty state, if load b is still running), 2 restores the timeline offset b,
 * 3 parses the user's lists for load b off the UI thread.
 */
public final class GuideTask implements Runnable {
    public final GuideActivity a;
    public final int b;
    public final int c;

    public GuideTask(int generation, GuideActivity activity) {
        this(activity, generation, 1);
    }

    public GuideTask(GuideActivity activity, int value, int type) {
        a = activity;
        b = value;
        c = type;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0:
                RecyclerView.ViewHolder holder = a.recycler.findViewHolderForAdapterPosition(b);
                if (holder instanceof GuideRowHolder) ((GuideRowHolder) holder).channelCell.requestFocus();
                else a.recycler.requestFocus();
                return;
            case 1:
                if (b == a.loadGeneration && a.loadingChannels) a.showEmptyState();
                return;
            case 2:
                a.timelineScroll.scrollAll(b);
                return;
            default:
                a.recycler.post(new UserListsReadyTask(a, CustomLists.download(a), b, 0));
        }
    }
}
