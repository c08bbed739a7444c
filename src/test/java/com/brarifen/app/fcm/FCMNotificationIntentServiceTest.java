/*
 * Feeds FCMNotificationIntentService messages and reads back the notification it posts under
 * NOTIFICATION_ID, checking its title, text and the activity its content intent starts. A message
 * with type 1 opens OrdersHistoryActivity; one with only the gcm.notification title and body opens
 * MainActivity.
 */
package com.brarifen.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brarifen.app.activity.MainActivity;
import com.brarifen.app.activity.OrdersHistoryActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMNotificationIntentServiceTest {

    private Notification receive(Bundle message) {
        // setupService creates the service so onMessageReceived can be called directly with a
        // RemoteMessage built from the bundle.
        Robolectric.setupService(FCMNotificationIntentService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages post under the same id, so the second receive reads the notification that
        // replaced the first.
        return shadowOf(manager).getNotification(FCMNotificationIntentService.NOTIFICATION_ID);
    }

    private String opens(Notification notification) {
        // The saved intent inside the content PendingIntent names the screen a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aMessageNotifiesAndOpensTheScreenItsDataNames() {
        Bundle payment = new Bundle();
        payment.putString("type", "1");
        payment.putString("title", "Pago recibido");
        payment.putString("body", "Tu pedido #9002 fue pagado.");
        Notification notification = receive(payment);
        assertEquals("Pago recibido", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tu pedido #9002 fue pagado.", shadowOf(notification).getContentText().toString());
        assertEquals(OrdersHistoryActivity.class.getName(), opens(notification));

        Bundle promotion = new Bundle();
        promotion.putString("gcm.notification.title", "Promoción");
        promotion.putString("gcm.notification.body", "Arroz con descuento");
        assertEquals(MainActivity.class.getName(), opens(receive(promotion)));
    }
}
