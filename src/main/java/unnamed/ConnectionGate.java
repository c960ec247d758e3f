package unnamed;

import android.content.Context;

/** GuideActivity's gate on resume: it works only with a connection; without one MainActivity, which shows the no-connection screen and its retry, takes over. */
public final class ConnectionGate {
    public static boolean isOnline(Context context) {
        return PermissionHelper.isOnline(context);
    }
}
