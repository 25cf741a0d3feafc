// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase, not served): a push message
// with a sender, a data map and an optional notification part. Built with RemoteMessage.Builder
// and carried to the app's service inside an Intent (see FirebaseMessagingService.deliver).
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String EXTRA_FROM = "standin.from";
    private static final String EXTRA_DATA = "standin.data";
    private static final String EXTRA_TITLE = "standin.notification.title";
    private static final String EXTRA_BODY = "standin.notification.body";
    private static final String EXTRA_ICON = "standin.notification.icon";
    private static final String EXTRA_HAS_NOTIFICATION = "standin.notification";

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String icon;

        Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** Builds a message; from is the sender. */
    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        /**
         * In this stub the argument becomes the message's sender, read back with getFrom; in
         * Firebase, the Builder's argument is the destination address of an upstream message.
         */
        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /**
         * Firebase's RemoteMessage.Builder has no such method; this stub adds it so that a built
         * message can carry a notification part.
         */
        public Builder setNotification(String title, String body, String icon) {
            notification = new Notification(title, body, icon);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, new HashMap<>(data), notification);
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_FROM, from);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        intent.putExtra(EXTRA_DATA, bundle);
        if (notification != null) {
            intent.putExtra(EXTRA_HAS_NOTIFICATION, true);
            intent.putExtra(EXTRA_TITLE, notification.title);
            intent.putExtra(EXTRA_BODY, notification.body);
            intent.putExtra(EXTRA_ICON, notification.icon);
        }
    }

    static RemoteMessage readFrom(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(EXTRA_DATA);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
        }
        Notification notification = null;
        if (intent.getBooleanExtra(EXTRA_HAS_NOTIFICATION, false)) {
            notification = new Notification(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_BODY), intent.getStringExtra(EXTRA_ICON));
        }
        return new RemoteMessage(intent.getStringExtra(EXTRA_FROM), data, notification);
    }
}
