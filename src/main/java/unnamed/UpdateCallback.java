package unnamed;

import android.widget.Toast;

import org.quarerix.app.MainActivity;

/** Tag 0: MainActivity's update results; a newer version is downloaded and installed at once. */
public final class UpdateCallback implements UpdateListener {
    public final int type;
    public final MainActivity activity;

    public UpdateCallback(int i, MainActivity mainActivity) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void checkForUpdate(String url) {
        activity.updateManager.startUpdate(url);
    }
}
