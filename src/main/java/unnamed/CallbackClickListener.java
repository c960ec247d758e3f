package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Tag 5: a click runs the callback (the guide's category chip opens the category dialog). */
public final class CallbackClickListener implements View.OnClickListener {
    public final int type;
    public final Function0 action;

    public CallbackClickListener(int i, Function0 action) {
        type = i;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
