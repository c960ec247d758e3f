package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import org.quarerix.app.R;

/** Text helpers and the permission list for the TV screens. */
public final class TvUiHelper {
    /** Info texts may carry simple HTML; line breaks are kept. */
    public static CharSequence formatText(Context context, String text) {
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The permissions of the manifest: internet and network state are always granted;
     * notifications are asked for from Android 13, and installing updates is allowed per app (Android
     * 8 on) in its settings.
     */
    public static List<PermissionState> getPermissionStates(Context context) {
        List<PermissionState> states = new ArrayList<>();
        states.add(new PermissionState(context.getString(R.string.permission_internet), context.getString(R.string.permission_internet_desc),
                false, true, Manifest.permission.INTERNET, null));
        states.add(new PermissionState(context.getString(R.string.permission_network), context.getString(R.string.permission_network_desc),
                false, true, Manifest.permission.ACCESS_NETWORK_STATE, null));
        boolean runtime = Build.VERSION.SDK_INT >= 33;
        states.add(new PermissionState(context.getString(R.string.permission_notifications), context.getString(R.string.permission_notifications_desc),
                runtime, !runtime || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED,
                Manifest.permission.POST_NOTIFICATIONS, null));
        boolean perApp = Build.VERSION.SDK_INT >= 26;
        states.add(new PermissionState(context.getString(R.string.permission_install), context.getString(R.string.permission_install_desc),
                perApp, !perApp || context.getPackageManager().canRequestPackageInstalls(),
                Manifest.permission.REQUEST_INSTALL_PACKAGES, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        return states;
    }
}
