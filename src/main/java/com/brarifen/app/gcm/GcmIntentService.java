/*
 * Builds notifications that open MainActivity when tapped. A message, or the message and type
 * extras of a payload, goes to sendNotification, which wraps the intent in a PendingIntent and
 * posts it on a notification channel. sendNotificationWithoutChannel posts the same kind of
 * notification without a channel, with its own vibration, light and large-icon settings. Both
 * paths post under NOTIFICATION_ID, so a new notification replaces the one on screen instead of
 * adding a second.
 */
package com.brarifen.app.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.brarifen.app.R;
import com.brarifen.app.activity.MainActivity;

public class GcmIntentService extends IntentService {
    /**
     * Every notify call here uses this id, so at most one of these notifications is shown at a
     * time.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getExtras();
    }

    /**
     * Opens MainActivity with no extras attached, unlike the Bundle overload.
     */
    private void sendNotification(String msg) {
        Intent intent = new Intent(this, MainActivity.class);
        sendNotification(intent, msg);
    }

    private void sendNotification(Bundle extras) {

        Intent intent = new Intent(this, MainActivity.class);
        // The message and type strings are copied onto the intent so MainActivity can read them
        // when the notification is tapped.
        intent.putExtra("message", extras.getString("message"));
        intent.putExtra("type", extras.getString("type"));
        // If MainActivity is already in the back stack, the activities above it are closed so it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendNotification(intent, extras.getString("message"));

        if (extras.getString("type").equals("Backup")
                || extras.getString("type").equals("Update")) {

        } else if (extras.getString("type").equals("Notification")) {

        }
    }

    /**
     * Uses the builder with no channel id and sets sound, vibration and lights on the notification
     * itself.
     */
    private void sendNotificationWithoutChannel(Intent intent, String message) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        // FLAG_IMMUTABLE stops whoever fires the PendingIntent from filling in or changing the
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(icon);
        mBuilder.setContentTitle(getString(R.string.app_name));
        // BigTextStyle lets a long message expand to its full length, and setContentText gives the
        // one-line collapsed form.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message));
        mBuilder.setContentText(message);
        // The values are in milliseconds and alternate between waiting and vibrating: wait 1 s,
        // vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
        mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
        // The LED shows red for 3000 ms and then stays off for 3000 ms, repeating.
        mBuilder.setLights(Color.RED, 3000, 3000);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void sendNotification(Intent intent, String message) {

        // Request code 0 and the fixed NOTIFICATION_ID mean each new message replaces the previous
        // notification rather than adding another; FLAG_UPDATE_CURRENT gives it the new extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id comes from a string resource, so the builder and the channel created
        // below refer to the same channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not reset the settings the user changed,
        // so repeating this for each message leaves an existing channel as it is.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationManager.createNotificationChannel(channel);

        mNotificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());

    }
}
