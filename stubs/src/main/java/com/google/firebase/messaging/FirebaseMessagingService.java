// Stand-in for Firebase Cloud Messaging (firebase-messaging): the service that receives push messages and new tokens; nothing pushes in this build.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service: override onMessageReceived for incoming messages and
 * onNewToken for a new push token.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
