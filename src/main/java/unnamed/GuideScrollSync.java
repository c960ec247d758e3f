package unnamed;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One horizontal offset for the hours header and every row of the guide: a user's scroll of one
 * moves the others, a(x) moves them all. e is told each new offset. On TV (b) the rows don't take
 * focus themselves; the zap mode moves them.
 */
public final class GuideScrollSync {
    public int a;
    public boolean b;
    public Function1 e;
    private final List<HorizontalScrollView> views = new ArrayList<>();

    public final void a(int x) {
        a = x;
        for (HorizontalScrollView view : views) {
            if (view.getScrollX() != x) view.scrollTo(x, 0);
        }
        if (e != null) e.invoke(x);
    }

    public final void b(HorizontalScrollView view) {
        if (!views.contains(view)) {
            views.add(view);
            view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (x != a) a(x);
            });
            // A row not laid out yet can't scroll that far; it follows once it is
            view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                if (v.getScrollX() != a) v.scrollTo(a, 0);
            });
        }
        if (b) {
            view.setFocusable(false);
            view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        view.scrollTo(a, 0);
    }
}
