/*
 * Posts a notification with the default notification sound when a countdown broadcast arrives;
 * tapping it opens fasNew and the notification clears itself. It goes to channel notify_001, which
 * is created first on Android O and later. It always uses id 0, so a new broadcast replaces the
 * previous notification.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class ItemCountDownTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resultIntent = new Intent(context, fasNew.class);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing fasNew and removes the activities
        // above it, instead of stacking another copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "notify_001");
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(notification);
        mBuilder.setContentTitle("FAS Countdown")
                .setAutoCancel(true)
                .setContentText("Timer has finished!")
                .setSmallIcon(android.R.drawable.ic_notification_clear_all)
                .setContentIntent(resultPendingIntent);
        Notification builtNotification = mBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id does not duplicate it, so this can
        // run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("notify_001", "Channel FFA-TF", NotificationManager.IMPORTANCE_DEFAULT));

        notificationManager.notify(0, builtNotification);
    }
}
