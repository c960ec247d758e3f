package unnamed;

import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.SettingsActivity;

/**
 * 5: the channel adapter's drag starter (owner ItemTouchHelper); 9: SettingsActivity's update
 * checker listener (owner SettingsActivity).
 */
public final class FocusedHolder {
    public final int type;
    public final Object owner;

    public FocusedHolder(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    /** Tag 5: a long press in favorites mode starts dragging the row. */
    public final void onHolderLongPressed(RecyclerView.ViewHolder holder) {
        ((ItemTouchHelper) owner).startDrag(holder);
    }

    /** Tag 9: shows an update error in SettingsActivity; may be called from any thread. */
    public final void onError(String message) {
        SettingsActivity activity = (SettingsActivity) owner;
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }
}
