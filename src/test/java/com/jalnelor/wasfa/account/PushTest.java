/*
 * Drives the messaging service with one incoming message under Robolectric and inspects what the
 * notification manager's shadow recorded: the posted notification must sit on a created channel,
 * carry the message title and open MainActivity when tapped.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.services.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A push message becomes a notification on its channel that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void messageIsNotifiedOnAChannel() {
        // setupService creates the service and runs onCreate, so the message reaches a service in
        // the state the platform would deliver it to.
        Robolectric.setupService(FirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(new HashMap<>(), "New version", "Update now"));
        NotificationManager nm = context().getSystemService(NotificationManager.class);
        // get(0) fails with an index error if the message posted nothing.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        assertEquals("New version", shadowOf(shown).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
