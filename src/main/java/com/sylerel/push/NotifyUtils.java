/*
 * Posts a PushBean as a system notification. Tapping it broadcasts "notification_clicked" with the
 * bean to NotificationBroadcastReceiver.
 */
package com.sylerel.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sylerel.model.PushBean;

public class NotifyUtils {
    private static final String CHANNEL_ID = "dkm_push";

    /** Posts the push as a system notification, one per message id; a tap goes to NotificationBroadcastReceiver. */
    public static void sendNotification(Context context, PushBean pushBean) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26 on. Creating a channel whose id already exists does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("pushbean", pushBean);
        // Using the message id as the request code keeps each message's PendingIntent separate.
        // FLAG_UPDATE_CURRENT puts the newest bean into an existing PendingIntent with the same
        // id.
        PendingIntent tap = PendingIntent.getBroadcast(context, pushBean.getMessageID(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The app's own icon serves as the small icon, and auto-cancel removes the notification
        // when it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(pushBean.getTitle())
                .setContentText(pushBean.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(pushBean.getMessageID(), builder.build());
    }
}
