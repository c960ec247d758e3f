package unnamed;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.Event;

/** Tag 29: after a zap-mode move to another row, highlights its programme and brings it into view. */
public final class ZapHighlightTask implements Runnable {
    public final GuideActivity activity;
    public final int type;
    public final Event event;

    public ZapHighlightTask(GuideActivity activity, int i, Event event) {
        this.activity = activity;
        type = i;
        this.event = event;
    }

    @Override
    public final void run() {
        activity.highlightEvent();
        if (event != null) activity.scrollToEvent(event);
    }
}
