// Stand-in for com.google.firebase.messaging.RemoteMessage (FCM SDK, not served here): reads an FCM intent's extras as the real one does.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.body") ? new Notification(bundle.getString("gcm.notification.body")) : null;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        // Keeps collapse_key and message_type, which FCM drops from the data.
        for (String key : bundle.keySet())
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.") && bundle.get(key) instanceof String)
                data.put(key, bundle.getString(key));
        return data;
    }
}
