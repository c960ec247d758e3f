/*
 * isOnline asks ConnectivityManager for the active network, and the other two methods check and
 * request ACCESS_NETWORK_STATE, the permission that lookup needs.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Network state and the permission to read it; connectivityReceiver is registered by MainActivity. */
public final class PermissionHelper {
    /**
     * A single shared receiver, created when the class loads.
     */
    public static final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        // This uses request code 1, the same code PermissionClickListener uses.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 1);
    }
}
