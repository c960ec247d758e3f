/*
 * Keeps VodActivity's title and logo in step with its fragment back stack. On each change, an
 * empty stack restores the main VOD title, and otherwise the top entry's name and the shown
 * fragment's group id are used. In TV mode, focus then moves to the shown fragment's list.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/** VodActivity's back stack: the title and logo follow the top entry (its name, the shown fragment's group); on TV the list takes focus. */
public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    public final VodActivity activity;

    public BackStackChangeListener(VodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (count == 0) {
            activity.setTitleAndLogo(activity.getString(R.string.vod_main_title), "");
        } else {
            Bundle args = fragment != null ? fragment.getArguments() : null;
            // groupId wins and parent_group_id is its fallback; with neither, the logo key is
            // empty.
            String groupId = args == null ? null : args.getString("groupId", args.getString("parent_group_id"));
            // count - 1 is the top entry, the one just pushed or now uncovered.
            activity.setTitleAndLogo(fm.getBackStackEntryAt(count - 1).getName(), groupId == null ? "" : groupId);
        }
        if (activity.isTvMode() && fragment != null && fragment.getView() != null) {
            View list = VodActivity.findRecyclerView(fragment.getView());
            // Posted, so focus is asked for on a later pass of the view's queue rather than inside
            // this callback.
            if (list != null) list.post(list::requestFocus);
        }
    }
}
