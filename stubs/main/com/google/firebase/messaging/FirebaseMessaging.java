// Stand-in for Firebase Cloud Messaging's FirebaseMessaging.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /** Turning auto-init on makes the push token at once. */
    public void setAutoInitEnabled(boolean enable) {
        if (enable) {
            FirebaseInstanceId.getInstance().getInstanceId();
        }
    }
}
