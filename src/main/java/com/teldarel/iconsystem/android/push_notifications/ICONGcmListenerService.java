/*
 * Turns incoming Firebase messages into system notifications. The title and body come from the
 * message's notification payload, and the numeric type and id come from its data map.
 * sendNotification then builds a notification whose tap starts NotificationPressedService with
 * those two values, and whose small icon depends on the type.
 */
package com.teldarel.iconsystem.android.push_notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teldarel.iconsystem.R;

import java.util.Map;

public class ICONGcmListenerService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {


        message.getFrom();
        Map data = message.getData();
        String notification = message.getNotification().getBody();
        String title = message.getNotification().getTitle();
        // Both data keys must be present and hold decimal integers; a non-numeric value makes
        // parseInt throw NumberFormatException.
        int type = Integer.parseInt(data.get("notifType").toString());
        int id = Integer.parseInt(data.get("notifId").toString());
        sendNotification(title, notification, id, type);

    }

    private void sendNotification(String title, String message, int notificationId, int notificationType) {

        Intent intent = new Intent(this, NotificationPressedService.class);
        // NotificationPressedService reads back these same extra names, "type" and "id", and gets
        // 0 when either is absent.
        intent.putExtra("type", notificationType);
        intent.putExtra("id", notificationId);
        // The value comes from the current time, so notifications posted at different moments get
        // different ids. It serves as both the PendingIntent request code and the notification id,
        // which keeps each tap intent separate.
        int messageId = ((int) System.currentTimeMillis() << 4) + 1987;

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, messageId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(pendingIntent);
        switch (notificationType) {
            case 1:
                notificationBuilder.setSmallIcon(R.drawable.ic_tab_docs);
                break;
            case 2:
                notificationBuilder.setSmallIcon(R.drawable.ic_projects);
                break;
            case 3:
                notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_email);
                break;
            case 4:
                notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_email);
                break;

        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(messageId, notificationBuilder.build());
    }

}
