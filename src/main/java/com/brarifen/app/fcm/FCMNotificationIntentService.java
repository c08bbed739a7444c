/*
 * Receives Firebase Cloud Messaging messages, turns each into a key/value map, broadcasts it on
 * the default EventBus and posts a system notification. Tapping the notification opens an activity
 * chosen by the message type. Data payloads are used as they arrive, while a notification-only
 * payload is copied into a map with body, title and type 4. sendNotification(Map) picks the target
 * activity and builds the MessageEvent, then hands off to sendNotification(Intent, ...), which
 * builds the channel and the notification.
 */
package com.brarifen.app.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brarifen.app.R;
import com.brarifen.app.activity.MainActivity;
import com.brarifen.app.activity.OrdersHistoryActivity;
import com.brarifen.app.model.entity.Enumerators;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Clase para manejar las notificaciones
 */
public class FCMNotificationIntentService extends FirebaseMessagingService {

    private static final String TAG = "FCMNotification";

    /**
     * Every notification uses this one id, so each new message replaces the previous notification
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // When a message carries both a data payload and a notification, only the data payload is
        // used.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            sendNotification(remoteMessage.getData());
        } else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Map<String, String> message = new HashMap<>();
            message.put("body", remoteMessage.getNotification().getBody());
            message.put("title", remoteMessage.getNotification().getTitle());
            // Supplies the "type" key that sendNotification parses, so notification-only messages
            // never lack it.
            message.put("type","4");

            sendNotification(message);
        }
    }

    private void sendNotification(Map<String, String> message) {
        Intent intent;
        // A data message with no "type" key, or one that is not numeric, makes parseLong throw,
        // and then neither the event nor the notification is sent.
        Long typeMessage = Long.parseLong(message.get("type"));

        if (typeMessage == Enumerators.NotificationType.payment) {
            intent = new Intent(this, OrdersHistoryActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        MessageEvent event = new MessageEvent();
        event.setBody(message.get("body"));
        event.setTitle(message.get("title"));
        event.setType(message.get("type"));
        // orderId can only come from a data payload; for notification-only messages it is null.
        event.setOrderId(message.get("orderId"));

        // If the target activity is already on the task's stack, the activities above it are
        // closed instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The event reaches in-app subscribers whether or not the user ever taps the notification.
        EventBus.getDefault().post(event);

        sendNotification(intent, message.get("body"), message.get("title"));
    }

    private void sendNotification(Intent intent, String messageBody, String messageTitle) {
        // Uses request code 0 and an immutable intent; recent Android versions require mutability
        // to be declared explicitly.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle((messageTitle == null || messageTitle.isEmpty()) ? getString(R.string.app_name) : messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Configurar NotificationChannel
        NotificationChannel channel = new NotificationChannel(channelId, "Mixo", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Promociones|Anuncios|Notificaciones");
        mNotificationManager.createNotificationChannel(channel);

        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
