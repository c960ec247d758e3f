package unnamed;

import android.view.View;

import org.quarerix.app.TVPlayerActivity;

/** Tag 0: the TV player's view that had the focus gets it back once the overlay is showing. */
public final class ViewFocusRunnable implements Runnable {
    public final View view;
    public final TVPlayerActivity activity;
    public final int type;

    public ViewFocusRunnable(View view, TVPlayerActivity activity, int type) {
        this.view = view;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        view.requestFocus();
    }
}
