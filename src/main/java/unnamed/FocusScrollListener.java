/*
 * Global focus listener that keeps a focused descendant of scrollView in view with an extraPx
 * margin. It maps the view's rectangle into the scroll view's content coordinates and
 * smooth-scrolls only when that rectangle plus the margin falls outside the visible window.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/** Tag 1: scrolls so that a newly focused view inside scrollView shows with extraPx to spare above and below. */
public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final ScrollView scrollView;
    public final int extraPx;
    public final int type;

    public FocusScrollListener(ScrollView scrollView, int extraPx, int i) {
        this.scrollView = scrollView;
        this.extraPx = extraPx;
        this.type = i;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null || !isInside(newFocus)) return;
        Rect rect = new Rect();
        newFocus.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(newFocus, rect);
        int top = scrollView.getScrollY();
        int bottom = top + scrollView.getHeight();
        // Overflow below is checked first. With height 1000, scrollY 0, a rectangle bottom of 980
        // and extraPx 40, the check gives 1020 > 1000, so it scrolls to 20.
        if (rect.bottom + extraPx > bottom) {
            scrollView.smoothScrollTo(0, rect.bottom + extraPx - scrollView.getHeight());
        } else if (rect.top - extraPx < top) {
            scrollView.smoothScrollTo(0, Math.max(0, rect.top - extraPx));
        }
    }

    public final boolean isInside(View view) {
        // Walks up the parent chain until a parent that is not a View, such as the view root, ends
        // the loop.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == scrollView) return true;
        }
        return false;
    }
}
