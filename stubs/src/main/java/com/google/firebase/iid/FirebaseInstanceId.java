// Stand-in for Firebase Cloud Messaging (firebase-iid): the app instance's push token, made locally since no push service can be reached.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this app instance's push token: a random token made on first request and kept for the
 * life of the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
