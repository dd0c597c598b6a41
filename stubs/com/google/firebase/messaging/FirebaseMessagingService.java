// Stand-in for Firebase's FirebaseMessagingService; b handles one incoming message intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Handles one message intent; no messages are delivered to the stand-in. */
    public void b(Intent intent) {
    }
}
