// Stand-in for Firebase Messaging's RemoteMessage: the data map and an optional notification title.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationTitle) {
        this.data = data;
        this.notification = notificationTitle == null ? null : new Notification(notificationTitle);
    }

    public Map<String, String> getData() {
        // Whatever map was passed comes back, null included; Firebase's getData gives an empty map
        // at worst.
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
