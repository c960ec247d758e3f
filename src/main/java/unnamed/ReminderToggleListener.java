/*
 * Captures the reminder state, event, context and dialog when the button is set up, and passes
 * them all to EpgFormatter.setReminder on a tap. The scheduled flag is fixed at construction, so
 * every tap on the same listener passes the same state.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import org.quarerix.app.models.Event;

/** The EPG detail dialog's reminder button: cancels the reminder when scheduled, else sets one. */
public final class ReminderToggleListener implements View.OnClickListener {
    public final boolean scheduled;
    public final EpgFormatter adapter;
    public final Event event;
    public final Context context;
    public final Dialog dialog;

    public ReminderToggleListener(boolean scheduled, EpgFormatter adapter, Event event, Context context, Dialog dialog) {
        this.scheduled = scheduled;
        this.adapter = adapter;
        this.event = event;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EpgFormatter.setReminder(this.scheduled, this.adapter, this.event, this.context, this.dialog);
    }
}
