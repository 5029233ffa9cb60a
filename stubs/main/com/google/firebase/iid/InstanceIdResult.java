// Stand-in for Firebase Instance ID's InstanceIdResult: the result of getInstanceId().
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
