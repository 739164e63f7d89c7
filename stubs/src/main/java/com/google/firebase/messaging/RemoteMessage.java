// Stand-in for Firebase Cloud Messaging (firebase-messaging): one push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as delivered in a Bundle: the "gcm.notification.title" and
 * "gcm.notification.body" entries make its notification, the other text entries its data.
 */
public class RemoteMessage {

    private final Map<String, String> data = new HashMap<String, String>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        String title = null;
        String body = null;
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            if (key.equals("gcm.notification.title")) {
                title = (String) value;
                hasNotification = true;
            } else if (key.equals("gcm.notification.body")) {
                body = (String) value;
                hasNotification = true;
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        notification = hasNotification ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
