package com.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Keeps the push registration token in the preferences "ah_firebase" under "regId" (LoginScreen
 * copies it into the "token" preference sent with each log-in) and announces it with the local
 * broadcast "registrationComplete"; an incoming push message is announced with the local broadcast
 * "pushNotification" carrying its text as the extra "message". LoginScreen starts this service and
 * listens for both broadcasts.
 */
public class MyFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            storeToken(token);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onNewToken(String token) {
        storeToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message;
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        } else {
            message = remoteMessage.getData().get("message");
        }
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    private void storeToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        pref.edit().putString("regId", token).apply();

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
