/*
 * Click listener that dismisses the PopupWindow it was given whenever a click arrives, whichever
 * view it came from.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/** Tag 0: a close button that dismisses its popup. */
public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final int type;

    public PopupDismissListener(PopupWindow popup, int i) {
        this.popup = popup;
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
    }
}
