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
 * channel. When it opened without the notification or exact-alarm permission, reopenIfAllowed() opens it again
 * once they are given, so the reminder can be set.
 */
public final class GuideProgramDialog {
    public final EpgFormatter formatter;
    public final ChannelModel channel;
    public Event event;
    public Function0 onShown;
    public boolean awaitingPermission;

    public GuideProgramDialog(List events, String logo, String name, ChannelModel channel) {
        formatter = new EpgFormatter(events);
        this.channel = channel;
    }

    public final void show(Activity activity, Event event, Function0 onShown) {
        this.event = event;
        this.onShown = onShown;
        formatter.prefs = activity.getSharedPreferences("epg_reminders", Context.MODE_PRIVATE);
        activity.getIntent().putExtra("CHANNEL_DATA", channel);
        awaitingPermission = !allowed(activity);
        new ActionClickListener(0, formatter, activity, event).onClick(null);
        onShown.invoke();
    }

    public final void reopenIfAllowed(Activity activity) {
        if (awaitingPermission && allowed(activity)) show(activity, event, onShown);
    }

    private static boolean allowed(Activity activity) {
        boolean notify = Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        return notify && (Build.VERSION.SDK_INT < 31
                || ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms());
    }
}
