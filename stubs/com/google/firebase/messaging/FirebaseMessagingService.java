// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a Google service, not served
// here), written from its one subclass: the app overrides the two callbacks; nothing here connects
// to a push service, so a message reaches the subclass only when onMessageReceived is called.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
