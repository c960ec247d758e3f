package unnamed;

import kotlin.jvm.functions.Function1;

import org.quarerix.app.models.Event;

/** Tag 0: sort key of the channel page's guide, relative to now: programmes already over go after the others. */
public final class TimeSource implements Function1<Event, Comparable<?>> {
    public final int type;
    public final long now;

    public TimeSource(int type, long now) {
        this.type = type;
        this.now = now;
    }

    @Override
    public final Comparable<?> invoke(Event event) {
        return event.getHf() <= now;
    }
}
