package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.quarerix.app.MainActivity;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.TVPlayerActivity;

/**
 * Back from the unknown-sources settings (tag 21 MainActivity, tag 27 SettingsActivity, tag 1 TVPlayerActivity): the update
 * check runs again, now that installing may be allowed.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int type;
    public final Object owner;

    public ResultCallback(int i, Object owner) {
        this.type = i;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        UpdateManager manager = type == 21 ? ((MainActivity) owner).updateManager : type == 1 ? ((TVPlayerActivity) owner).getActivityWatcher() : ((SettingsActivity) owner).updateManager;
        if (manager != null) manager.check();
    }
}
