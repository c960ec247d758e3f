package unnamed;

import android.view.View;
import android.widget.Toast;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;

/** The guide's posted tasks, by tag: 0 focuses the grid's first row to show (TV), 1 hides the player overlay, 2 warns that the device clock is off. */
public final class GuideUiTask implements Runnable {
    public final int type;
    public final GuideActivity activity;

    public GuideUiTask(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (type == 0) {
            GuideGridAdapter adapter = activity.channelAdapter();
            if (adapter != null) {
                activity.recycler.scrollToPosition(adapter.focusTarget);
                activity.recycler.post(new GuideTask(activity, adapter.focusTarget, 0));
            }
        } else if (type == 1) {
            activity.playerOverlay.setVisibility(View.GONE);
        } else {
            Toast.makeText(activity, R.string.guide_clock_skew, Toast.LENGTH_LONG).show();
        }
    }
}
