package unnamed;

import android.view.View;

/** Tag 3: a TV settings row grows a little while it has the focus. */
public final class RowFocusListener implements View.OnFocusChangeListener {
    public final int type;

    public RowFocusListener(int i) {
        this.type = i;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.03f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
