package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/** When the connection comes back while MainActivity shows no channels, it retries as its retry button does. */
public final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context instanceof MainActivity && ((MainActivity) context).allChannels.isEmpty() && PermissionHelper.isOnline(context)) {
            ((MainActivity) context).findViewById(R.id.btn_update_app).performClick();
        }
    }
}
