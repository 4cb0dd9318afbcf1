/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload is shown as a
 * local notification. A refreshed registration token is passed to App.onFirebaseTokenUpdated
 * before the base class handles it. Notifications use one channel, created on demand, and one
 * fixed notification id.
 */
package com.lanvaria.kuryer326917;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService {

    public static final String TAG = "Firebase";
    /**
     * The same id names the channel created below and the channel the builder targets. On API 26
     * and later the two must match for the notification to appear.
     */
    private static final String CHANNEL_ID = "yacurier_messages";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i(TAG,"Message received");
        // A data-only message carries no notification payload, so there is nothing to show.
        if (message.getNotification() != null) showNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        Log.i("APP","Firebase token updated, new token:"+ token);
        App.onFirebaseTokenUpdated(token);
        super.onNewToken(token);
    }

    private void showNotification(RemoteMessage message) {
        // From API 26 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps the existing channel, so repeating
            // this for every message adds no second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Уведомления", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(4)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The fixed id 123 means a new message replaces the notification still shown instead of
        // adding another one.
        notificationManager.notify(123, notification);
    }
}
