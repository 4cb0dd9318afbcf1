package com.lanvaria.kuryer326917;

import android.app.Notification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService {

    public static final String TAG = "Firebase";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i(TAG,"Message received");
        showNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        Log.i("APP","Firebase token updated, new token:"+ token);
        // Hands the refreshed token to App before the superclass call.
        App.onFirebaseTokenUpdated(token);
        super.onNewToken(token);
    }

    private void showNotification(RemoteMessage message) {
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(4)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // With a fixed id of 123, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(123, notification);
    }
}
