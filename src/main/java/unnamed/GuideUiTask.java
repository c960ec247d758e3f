package unnamed;

import android.view.View;
import android.widget.Toast;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;

/** The guide's posted tasks, by tag: 0 focuses the grid's first row to show (TV), 1 hides the player overlay, 2 warns that the device clock is off. */
public final class GuideUiTask implements Runnable {
    public final int type;
    public final GuideActivity a;

    public GuideUiTask(int i, GuideActivity activity) {
        type = i;
        a = activity;
    }

    @Override
    public final void run() {
        if (type == 0) {
            GuideGridAdapter adapter = a.channelAdapter();
            if (adapter != null) {
                a.recycler.scrollToPosition(adapter.focusTarget);
                a.recycler.post(new GuideTask(a, adapter.focusTarget, 0));
            }
        } else if (type == 1) {
            a.playerOverlay.setVisibility(View.GONE);
        } else {
            Toast.makeText(a, R.string.guide_clock_skew, Toast.LENGTH_LONG).show();
        }
    }
}
