// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that takes the
// intents push delivery sends it (action com.google.firebase.MESSAGING_EVENT with the push in the
// extras, or com.google.firebase.messaging.NEW_TOKEN when the push token was made anew) and hands
// them, one at a time on a worker thread, to onMessageReceived or onNewToken with the kept token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        mWorker.execute(new Runnable() {
            public void run() {
                if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
                } else {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }

    /** Overridden by the app; a push is dropped otherwise. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Overridden by the app; the token stays kept here either way. */
    public void onNewToken(String token) {
    }
}
