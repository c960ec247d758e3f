/*
 * One click listener shared by several screens, which dispatches on type and casts owner and arg
 * to fit that case. The pair passed to the constructor must match the type, or the cast throws at
 * click time. Besides taps on channels, catch-up programmes and categories, it shows the pending
 * EPG reminders, where picking one cancels its alarm and updates the epg_reminders preferences and
 * the count view.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.quarerix.app.MainActivity;
import org.quarerix.app.NotificationReceiver;
import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.models.ChannelModel;

/**
 * 1: channel row tap (adapter, channel); 2: "continue watching" banner (MainActivity, channel
 * name); 4: manage EPG reminders, then refresh the count (SettingsActivity, count view);
 * 5: clear favorites (SettingsActivity, favorites preferences); 8: catch-up programme tap (ContentAdapter,
 * CatchupVideo); 9: VOD category row tap (ContentAdapter, category).
 */
public final class ChannelClickAction implements View.OnClickListener {
    /**
     * Cast per type in onClick: an adapter, MainActivity or SettingsActivity.
     */
    public final Object owner;
    public final int type;
    /**
     * The payload for that type: a channel, a name, a view, preferences, a video or a category.
     */
    public final Object arg;

    public ChannelClickAction(Object owner, int type, Object arg) {
        this.owner = owner;
        this.type = type;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 1:
                ((ChannelAdapter) owner).listener.invoke((ChannelModel) arg);
                return;
            case 2: {
                MainActivity activity = (MainActivity) owner;
                // Exact name match; the first match is opened, and no match does nothing.
                for (ChannelModel channel : activity.allChannels) {
                    if (channel.getName().equals(arg)) {
                        // Hands the channel to ChannelClickListener with type 0.
                        new ChannelClickListener(activity, 0).invoke(channel);
                        return;
                    }
                }
                return;
            }
            case 4:
                manageReminders((SettingsActivity) owner, (TextView) arg);
                return;
            case 8:
                ((kotlin.jvm.functions.Function1) ((ContentAdapter) owner).clickListener).invoke(arg);
                return;
            case 9:
                ((FocusedHolder) ((ContentAdapter) owner).clickListener).openCategory((Category) arg);
                return;
            // Type 5 and any other unlisted type land here.
            default: {
                // Both the favourite set and its stored order are removed; apply writes them
                // asynchronously.
                SettingsActivity activity = (SettingsActivity) owner;
                ((SharedPreferences) arg).edit()
                        .remove(activity.getString(R.string.favorite_channels_key))
                        .remove("favorite_channels_order")
                        .apply();
                Toast.makeText(activity, R.string.favorites_cleared, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Lists the scheduled reminders ("epg_reminders"/scheduled_ids); tapping one cancels it. */
    public static void manageReminders(SettingsActivity activity, TextView countView) {
        // Drops stale ids first, so only upcoming reminders are listed.
        activity.refreshRemindersCount(countView);
        SharedPreferences sp = activity.getSharedPreferences("epg_reminders", Context.MODE_PRIVATE);
        // Copied into a list so it can be sorted and indexed by the dialog's position.
        List<String> ids = new ArrayList<>(sp.getStringSet("scheduled_ids", Collections.emptySet()));
        if (ids.isEmpty()) {
            Toast.makeText(activity, R.string.reminders_manage_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Ids are programme start times in Unix seconds.
        ids.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
        String[] labels = new String[ids.size()];
        for (int i = 0; i < labels.length; i++) {
            String id = ids.get(i);
            // Seconds times 1000 gives the Date's milliseconds; each label is the time, two
            // spaces, then the stored title, or just the time when there is no title.
            labels[i] = format.format(new Date(Long.parseLong(id) * 1000L)) + "  " + sp.getString("title_" + id, "");
        }
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(R.string.reminders_manage_title)
                .setItems(labels, (dialog, which) -> {
                    // which indexes the same sorted list that built the labels, so the picked row
                    // and its id agree.
                    String id = ids.get(which);
                    String title = sp.getString("title_" + id, "");
                    // Same request code and receiver as when the alarm was scheduled.
                    Intent intent = new Intent(activity, NotificationReceiver.class);
                    // AlarmManager.cancel matches by request code and Intent.filterEquals, which
                    // ignores extras, so an intent without extras still finds the alarm.
                    PendingIntent pi = PendingIntent.getBroadcast(activity, id.hashCode(), intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
                    // Read again rather than reusing ids, so ids changed after the dialog opened
                    // are kept, and put into a new set that is stored in place of the old one.
                    Set<String> left = new LinkedHashSet<>(sp.getStringSet("scheduled_ids", Collections.emptySet()));
                    left.remove(id);
                    // The title goes with its id, so no orphan title_ keys stay behind.
                    sp.edit().putStringSet("scheduled_ids", left).remove("title_" + id).apply();
                    // Recounted so the settings row shows the new total.
                    activity.refreshRemindersCount(countView);
                    Toast.makeText(activity, activity.getString(R.string.epg_remind_cancelled, title), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.epg_close, null)
                .show();
    }
}
