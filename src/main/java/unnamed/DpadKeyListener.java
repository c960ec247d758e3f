package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/**
 * D-pad on TV. Tags 0 and 1: Up moves to the given view. Tag 2 (MainActivity's top buttons): Down
 * into the channel list focuses its first card.
 */
public final class DpadKeyListener implements View.OnKeyListener {
    public final Object target;
    public final int type;

    public DpadKeyListener(Object target, int i) {
        this.target = target;
        this.type = i;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (type != 2) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) return false;
            return ((View) target).requestFocus();
        }
        RecyclerView list = ((MainActivity) target).channelRecyclerView;
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || list == null || view.getNextFocusDownId() != R.id.recycler_view_channels
                || list.getChildCount() == 0) {
            return false;
        }
        return list.getChildAt(0).requestFocus();
    }
}
