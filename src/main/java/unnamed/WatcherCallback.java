package unnamed;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.TVPlayerActivity;

/** Tag 10: the TV player's update may not be installed yet: the unknown-sources settings open, and the check runs again on return. */
public final class WatcherCallback implements Function1<String, Unit> {
    public final int type;
    public final TVPlayerActivity activity;

    public WatcherCallback(int type, TVPlayerActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(String apkUrl) {
        activity.getResultLauncher().launch(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
        return Unit.INSTANCE;
    }
}
