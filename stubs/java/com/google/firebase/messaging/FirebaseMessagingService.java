/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging), a push service that can't be
 * had here. Not the real library: written from the app's calls. A message is delivered by calling
 * onMessageReceived on the service with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
