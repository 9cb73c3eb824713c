/*
 * Turns incoming Firebase Cloud Messaging events into one system notification that opens
 * MainActivity. A message with a notification payload uses its title and body. A data-only
 * message, or a report that pending messages were deleted, posts fixed placeholder text instead.
 * Every notification goes through showNotification.
 */
package com.jalnelor.wasfa.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        } else {
            showNotification("title", "message");
        }
    }

    @Override
    public void onDeletedMessages() {

        showNotification("title", "message");
    }

    public void showNotification(final String title, final String message) {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and removes activities
        // above it. FLAG_ONE_SHOT lets the pending intent fire only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "messages")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since Android 8 a notification shows only on a channel.
        nm.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));

        // The fixed id 0 makes each new notification replace the last one rather than stacking.
        nm.notify(0, notificationBuilder.build());
    }
}
