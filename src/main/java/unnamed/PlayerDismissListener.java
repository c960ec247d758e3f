package unnamed;

import android.content.DialogInterface;
import android.view.View;

import org.quarerix.app.TVPlayerActivity;

/** Tags 7, 10 and 11: a TV player dialog closed, the focus goes back to the button that opened it. */
public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
    public final TVPlayerActivity activity;
    public final View anchor;
    public final int type;

    public PlayerDismissListener(TVPlayerActivity activity, View anchor, int type) {
        this.activity = activity;
        this.anchor = anchor;
        this.type = type;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.restoreFocus(anchor);
    }
}
