/*
 * Turns a program-reminder broadcast into a notification. It reads the program title, channel
 * name, start time and an optional channel object from the intent extras. It then posts one
 * notification on the reminder channel, in a group keyed by a time bucket derived from the start.
 * Tapping opens the channel details when a channel object was sent, and the main screen otherwise.
 * On API 24 and later it counts the active notifications in that group and posts a summary when
 * there is more than one.
 */
package org.quarerix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.quarerix.app.models.ChannelModel;

import androidx.core.app.NotificationCompat;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        // Missing extras fall back to a generic program title and an empty channel name. A missing
        // start time reads as 0.
        String stringExtra = intent.getStringExtra("program_title");
        if (stringExtra == null) {
            stringExtra = "Programa";
        }
        String stringExtra2 = intent.getStringExtra("channel_name");
        if (stringExtra2 == null) {
            stringExtra2 = "";
        }
        long longExtra = intent.getLongExtra("program_start", 0L);
        Serializable serializableExtra = intent.getSerializableExtra("CHANNEL_DATA");
        // Anything in CHANNEL_DATA that is not a ChannelModel is treated as absent.
        ChannelModel channelModel = serializableExtra instanceof ChannelModel ? (ChannelModel) serializableExtra : null;
        Log.d("NotificationReceiver", "onReceive: programa='" + stringExtra + "', canal='" + stringExtra2 + "', start=" + longExtra);
        Object systemService = context.getSystemService("notification");
        systemService.getClass();
        NotificationManager notificationManager = (NotificationManager) systemService;
        int i = Build.VERSION.SDK_INT;
        // The channel is created, or left as is if it exists, before anything is posted to it.
        if (i >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("epg_reminders", "Recordatorios EPG", 4);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(1);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Reminders are grouped in 300-unit time buckets
        long interval_ = longExtra > 0 ? longExtra / 300 : System.currentTimeMillis() / 1000L / 300;
        String summaryIntent = "org.quarerix.app.EPG_GROUP_" + interval_;
        Intent intent2;
        // With channel data, the tap opens that channel's details and carries the object along.
        if (channelModel != null) {
            intent2 = new Intent(context, ChannelDetailActivity.class);
            intent2.putExtra("CHANNEL_DATA", channelModel);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent2 = new Intent(context, MainActivity.class);
            // MainActivity opens as a fresh task.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // A time-based request code keeps each reminder's pending intent separate, so
        // FLAG_UPDATE_CURRENT does not replace another reminder's channel extra.
        PendingIntent activity = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id hashes the start time and title joined as a string, for example 3000 and "News"
        // give "3000News". A repeated broadcast for the same program therefore replaces its
        // notification instead of adding a second one.
        int iHashCode = (longExtra + stringExtra).hashCode();
        NotificationCompat.Builder cqNotification = new NotificationCompat.Builder(context, "epg_reminders")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("¡Va a empezar!")
                .setContentText(stringExtra + " está a punto de comenzar en " + stringExtra2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(-1)
                .setAutoCancel(true)
                .setGroup(summaryIntent)
                .setContentIntent(activity)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationManager.notify(iHashCode, cqNotification.build());
        if (i >= 24) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            // The summary id is the bucket plus 999, for example 1009 for bucket 10. It is
            // excluded from the count so the summary never counts itself.
            int i2 = (int) (interval_ + 999L);
            activeNotifications.getClass();
            ArrayList arrayList = new ArrayList();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                // areEqual accepts a null group, so ungrouped notifications simply fail the match.
                if (Intrinsics.areEqual(statusBarNotification.getNotification().getGroup(), summaryIntent) && statusBarNotification.getId() != i2) {
                    arrayList.add(statusBarNotification);
                }
            }
            int size = arrayList.size();
            // Several reminders in the same bucket get a group summary
            if (size > 1) {
                Intent intent3 = new Intent(context, MainActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The summary's request code is its own id, so re-posting for the same bucket
                // updates the same pending intent.
                PendingIntent summaryActivity = PendingIntent.getActivity(context, i2, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                cqNotification = new NotificationCompat.Builder(context, "epg_reminders")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.epg_reminders_multiple_title))
                        .setContentText(context.getString(R.string.epg_reminders_multiple_msg, Integer.valueOf(size)))
                        .setGroup(summaryIntent)
                        .setGroupSummary(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(summaryActivity);
                // Always the same id for a bucket, so later reminders update one summary instead
                // of stacking new ones.
                notificationManager.notify(i2, cqNotification.build());
            }
        }
    }
}
