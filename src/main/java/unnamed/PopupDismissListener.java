package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupOwner owner;
    public final ViewLayoutListener layoutListener;

    public PopupDismissListener(PopupOwner owner, ViewLayoutListener layoutListener) {
        this.owner = owner;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        // Detaches the layout listener from the anchor so it stops firing once the popup is gone.
        // A null observer is tolerated.
        ViewTreeObserver viewTreeObserver = owner.anchorView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }
}
