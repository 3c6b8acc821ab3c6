/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a push service that can't be had here.
 * Not the real library: written from the app's calls. There is no push server to subscribe with, so a topic
 * subscription does nothing; messages reach the app only through FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
