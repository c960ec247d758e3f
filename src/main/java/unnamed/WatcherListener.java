package unnamed;

import android.widget.Toast;

import org.quarerix.app.TVPlayerActivity;

/**
 * Tag 15: the TV player's update results; a newer version is downloaded and installed at once.
 * DispatchWrapper's checkForUpdate (the same role, in a library file still out of the build) reads
 * the same activityWatcher.
 */
public final class WatcherListener implements UpdateListener {
    public final int type;
    public final TVPlayerActivity activity;

    public WatcherListener(int type, TVPlayerActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void checkForUpdate(String url) {
        activity.getActivityWatcher().startUpdate(url);
    }
}
