// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push as it arrives in the extras of a
// messaging-event intent. "from" names the sender, "notification.body" carries a notification
// payload, every other string extra is the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }

    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public String getFrom() {
        return mExtras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : mExtras.keySet()) {
            if (!key.equals("from") && !key.startsWith("notification.") && mExtras.get(key) instanceof String) {
                data.put(key, mExtras.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return mExtras.containsKey("notification.body") ? new Notification(mExtras.getString("notification.body")) : null;
    }
}
