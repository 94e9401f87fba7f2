/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging): push
 * delivery needs Google's servers, so the host calls onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
