/*
 * Handles incoming push messages. It works out a title and body, then either passes them to an
 * in-app listener or posts a system notification. On TV, tapping that notification opens the
 * player, optionally with a channel to play; elsewhere it opens the main screen. The static
 * inAppListener is state shared across the app: while it is non-null, no system notification is
 * posted. Token refreshes are only logged.
 */
package org.quarerix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.ChannelActionHandler;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * When non-null, every message goes to it instead of the notification tray. Being static, it
     * is shared by all instances of this service.
     */
    public static ChannelActionHandler inAppListener;

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM_Service", "Mensaje recibido desde: " + remoteMessage.getFrom());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        String notificationTitle;
        // The title comes from the notification payload, then the data field "title", then a fixed
        // app name. Example: a data-only message with title "News" shows News.
        if (notification == null || (notificationTitle = notification.getTitle()) == null) {
            notificationTitle = data.get("title");
            if (notificationTitle == null) {
                notificationTitle = "Videomundo";
            }
        }
        String notificationBody;
        // The body follows the same order but falls back to an empty string.
        if (notification == null || (notificationBody = notification.getBody()) == null) {
            notificationBody = data.get("body");
            if (notificationBody == null) {
                notificationBody = "";
            }
        }
        final String actionUrl = data.get("action_url");
        final String channelNameToOpen = data.get("channel_name");
        ChannelActionHandler listener = inAppListener;
        if (listener != null) {
            listener.showInAppNotification(notificationTitle, notificationBody);
            Log.d("FCM_Service", "Notificaci\u00f3n mostrada in-app");
            return;
        }

        // The leanback system feature decides whether the TV branch is used.
        final boolean isTv = getPackageManager().hasSystemFeature("android.software.leanback");

        Intent intent;
        // The channel name is passed only on TV and only when non-empty; other devices always open
        // MainActivity.
        if (isTv && channelNameToOpen != null && channelNameToOpen.length() != 0) {
            intent = new Intent(this, TVPlayerActivity.class).putExtra("CHANNEL_NAME_TO_PLAY", channelNameToOpen);
        } else if (isTv) {
            intent = new Intent(this, TVPlayerActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // A new task is needed when starting from a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the current time in milliseconds truncated to int, so it normally
        // differs per message. That keeps FLAG_UPDATE_CURRENT from overwriting the intent of an
        // earlier notification still in the tray.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm_broadcast_channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(-1);
        Object systemService = getSystemService("notification");
        systemService.getClass();
        NotificationManager notificationManager = (NotificationManager) systemService;
        // From API 26 a notification must belong to a channel. Creating one that already exists
        // with the same id has no effect, so this runs on every message.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("fcm_broadcast_channel", "Notificaciones Videomundo", 4);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A time-based id gives each message its own entry instead of replacing the previous
        // notification.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        Log.d("FCM_Service", "Notificaci\u00f3n mostrada en sistema");
    }

    /**
     * Called when a new token for the device is generated.
     */
    @Override
    public final void onNewToken(String str) {
        // Only the arrival is logged; the token value is neither logged, stored nor sent.
        str.getClass();
        Log.d("FCM_Service", "Nuevo FCM token recibido");
    }
}
