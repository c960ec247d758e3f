package unnamed;

import android.view.View;

/** Tag 0: TV channel row, highlighted while focused and transparent otherwise. */
public final class FocusChangeAction implements View.OnFocusChangeListener {
    public final int type;
    public final View view;

    public FocusChangeAction(int type, View view) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        this.view.setBackgroundColor(hasFocus ? ChannelAdapter.FOCUSED_ACCENT_COLOR : 0);
    }
}
