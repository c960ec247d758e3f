package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.List;

import kotlin.jvm.functions.Function0;

import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;

/**
 * The guide's programme dialog: the channel page's programme detail and its reminder
 * (ActionClickListener 0 over an EpgFormatter of the row's programmes), the reminder carrying the
 * channel. When it opened without the notification or exact-alarm permission, x() opens it again
 * once they are given, so the reminder can be set.
 */
public final class GuideProgramDialog {
    public final EpgFormatter a;
    public final ChannelModel b;
    public Event c;
    public Function0 d;
    public boolean e;

    public GuideProgramDialog(List events, String logo, String name, ChannelModel channel) {
        a = new EpgFormatter(events);
        b = channel;
    }

    public final void z(Activity activity, Event event, Function0 onShown) {
        c = event;
        d = onShown;
        a.prefs = activity.getSharedPreferences("epg_reminders", Context.MODE_PRIVATE);
        activity.getIntent().putExtra("CHANNEL_DATA", b);
        e = !allowed(activity);
        new ActionClickListener(0, a, activity, event).onClick(null);
        onShown.invoke();
    }

    public final void x(Activity activity) {
        if (e && allowed(activity)) z(activity, c, d);
    }

    private static boolean allowed(Activity activity) {
        boolean notify = Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        return notify && (Build.VERSION.SDK_INT < 31
                || ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms());
    }
}
