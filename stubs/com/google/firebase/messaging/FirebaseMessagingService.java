package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service. The messaging host calls o when a message arrives
 * and q when the device gets a new token.
 */
public class FirebaseMessagingService extends Service {

    public void o(o0_2 message) {
    }

    public void q(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
