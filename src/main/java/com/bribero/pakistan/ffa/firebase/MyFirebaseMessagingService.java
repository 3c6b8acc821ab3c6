/*
 * Turns incoming push messages into a system notification, but only while GlobalInstance reports a
 * current user with a positive id. onMessageReceived applies that check, and showNotification
 * reads the payload and sets the shared notificationIntent and contentIntent fields.
 * createNotification then builds the notification from contentIntent, so showNotification must run
 * before it. A "logout" action also logs the user out and opens AndroidLauncher at once.
 */
package com.bribero.pakistan.ffa.firebase;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AndroidLauncher;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Written by showNotification and read by createNotification; calling createNotification on
     * its own uses whatever the last message left here, or null before any message.
     */
    Intent notificationIntent;
    PendingIntent contentIntent;
    Activity  activity = null ;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
// check if user was logged or not
        if (GlobalInstance.getInstance().getCurrentUser().getId() > 0) {
    // if the user is logged in then show notification
            showNotification(remoteMessage);
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
// get data from notification
        String message = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        String subtitle = remoteMessage.getData().get("subtitle");
        // Missing keys come back as null, so a message without an action takes the else branch
        // below, and a missing title or message gives an empty notification line.
        String action = remoteMessage.getData().get("action");
    // log out the current user when the message asks for it
        if ("logout".equals(action)) {
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service,
            // which has no task of its own.
            notificationIntent = new Intent(this, AndroidLauncher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            GlobalInstance.getInstance().logoutOldApplication(activity);
            startActivity(notificationIntent);
        }
        // otherwise just show the notification
        else {
            notificationIntent = new Intent(this, information_notification.class);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
    // call method to create  notification
        createNotification(title,message);

    }

    // function to build notification
    public void createNotification(String title,String message) {
        final String NOTIFICATION_CHANNEL_ID = "notify_001";
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        // Priority is used on versions before O; from O on, the channel importance below decides
        // instead.
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        mBuilder.setVibrate(pattern);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating the same channel id on every message does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
