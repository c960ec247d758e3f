package unnamed;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One horizontal offset for the hours header and every row of the guide: a user's scroll of one
 * moves the others, scrollAll(x) moves them all. onScroll is told each new offset. On TV (tvMode) the rows don't take
 * focus themselves; the zap mode moves them.
 */
public final class GuideScrollSync {
    public int offset;
    public boolean tvMode;
    public Function1 onScroll;
    private final List<HorizontalScrollView> views = new ArrayList<>();

    public final void scrollAll(int x) {
        offset = x;
        for (HorizontalScrollView view : views) {
            if (view.getScrollX() != x) view.scrollTo(x, 0);
        }
        if (onScroll != null) onScroll.invoke(x);
    }

    public final void register(HorizontalScrollView view) {
        if (!views.contains(view)) {
            views.add(view);
            view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (x != offset) scrollAll(x);
            });
            // A row not laid out yet can't scroll that far; it follows once it is
            view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                if (v.getScrollX() != offset) v.scrollTo(offset, 0);
            });
        }
        if (tvMode) {
            view.setFocusable(false);
            view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        view.scrollTo(offset, 0);
    }
}
