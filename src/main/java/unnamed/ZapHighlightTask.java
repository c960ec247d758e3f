package unnamed;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.Event;

/** Tag 29: after a zap-mode move to another row, highlights its programme and brings it into view. */
public final class ZapHighlightTask implements Runnable {
    public final GuideActivity a;
    public final int type;
    public final Event b;

    public ZapHighlightTask(GuideActivity activity, int i, Event event) {
        a = activity;
        type = i;
        b = event;
    }

    @Override
    public final void run() {
        a.highlightEvent();
        if (b != null) a.scrollToEvent(b);
    }
}
