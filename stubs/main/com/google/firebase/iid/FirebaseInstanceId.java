// Stand-in for Firebase Instance ID's FirebaseInstanceId (the push token needs Google's server):
// the token is made here, once, from 32 random bytes and kept for the life of the process; it is
// handed back through a real play-services Task.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (mToken == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            mToken = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<InstanceIdResult>();
        source.setResult(new InstanceIdResult(mToken));
        return source.getTask();
    }
}
