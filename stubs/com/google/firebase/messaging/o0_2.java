package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: the data map and the notification part, if any.
 */
public class o0_2 {
    private final Map<String, String> data;
    private final Notification notification;

    public o0_2(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> F() {
        return data;
    }

    /**
     * The notification part, or null.
     */
    public Notification H() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
