package unnamed;

import android.view.View;
import android.widget.TextView;

/** Tag 0: once the favourites hint has slid in, its text scrolls if too long and the hint hides after 5 s; 3: a cut synopsis opens on tap. */
public final class EllipsizeRunnable implements Runnable {
    public final TextView view;
    public final int type;

    public EllipsizeRunnable(TextView view, int i) {
        this.view = view;
        this.type = i;
    }

    @Override
    public final void run() {
        // 3: a synopsis cut to three lines opens and closes on tap (NavigationClickListener 13)
        if (type == 3) {
            android.text.Layout layout = view.getLayout();
            if (layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                view.setOnClickListener(new NavigationClickListener(13, view));
            }
            return;
        }
        view.setSelected(true);
        view.postDelayed(() -> view.setVisibility(View.GONE), 5_000L);
    }
}
