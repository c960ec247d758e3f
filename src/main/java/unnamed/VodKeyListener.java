/*
 * Acts only on key-down events of a toolbar button. Enter or D-pad centre activates the button,
 * and D-pad down moves focus into the list of the fragment currently in fragment_container.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/** TV keys of VodActivity's toolbar: 0 the back button, 1 the info button; Enter presses them, Down moves to the list. */
public final class VodKeyListener implements View.OnKeyListener {
    public final VodActivity activity;
    public final int type;

    public VodKeyListener(VodActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns false for key-up events, so the system still handles the release itself.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // The back button navigates up directly; any other type simply clicks its view.
            if (type == 0) activity.onSupportNavigateUp();
            else view.performClick();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            View list = fragment != null && fragment.getView() != null ? VodActivity.findRecyclerView(fragment.getView()) : null;
            // The key is consumed only when a list exists and takes the focus; otherwise the
            // default focus search runs.
            return list != null && list.requestFocus();
        }
        return false;
    }
}
