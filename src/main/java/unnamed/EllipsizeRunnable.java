package unnamed;

import android.view.View;
import android.widget.TextView;

/** Tag 0: once the favourites hint has slid in, its text scrolls if too long and the hint hides after 5 s. */
public final class EllipsizeRunnable implements Runnable {
    public final TextView view;
    public final int type;

    public EllipsizeRunnable(TextView view, int i) {
        this.view = view;
        this.type = i;
    }

    @Override
    public final void run() {
        view.setSelected(true);
        view.postDelayed(() -> view.setVisibility(View.GONE), 5_000L);
    }
}
