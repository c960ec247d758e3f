package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.quarerix.app.GuideActivity;

/** Tag 3: the device's time or time zone changed; the guide goes back to now. */
public final class TimeChangeReceiver extends BroadcastReceiver {
    public final int type;
    public final GuideActivity activity;

    public TimeChangeReceiver(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.scrollToNow();
        activity.redrawGrid();
    }
}
