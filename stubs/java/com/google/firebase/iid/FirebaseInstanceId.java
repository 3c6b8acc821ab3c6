/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), a push service that can't be had here.
 * Not the real library: written from the app's calls. The token is made locally, one per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's can be null before registration.
     */
    public String getToken() {
        return token;
    }
}
