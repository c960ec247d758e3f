/*
 * Adapts a Kotlin two-argument callback to the guide. It casts the row and event to GuideRow and
 * Event, passes them to showEventDetail, and returns Unit as the function type requires.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.Event;

/** Tag 0: a programme tapped in the guide's grid opens its dialog. */
public final class ProgramTapCallback implements Function2<Object, Object, Object> {
    public final int type;
    public final GuideActivity activity;

    public ProgramTapCallback(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object row, Object event) {
        activity.showEventDetail((GuideRow) row, (Event) event);
        return Unit.INSTANCE;
    }
}
