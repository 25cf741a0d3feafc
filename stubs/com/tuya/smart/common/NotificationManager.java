// Stand-in for the Tuya SDK's NotificationManager (internal: the notification of the SDK's LAN service).
package com.tuya.smart.common;

import android.app.Notification;

public final class NotificationManager {
    private static final NotificationManager instance = new NotificationManager();
    private int id;
    private Notification notification;

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        return instance;
    }

    /** The notification the SDK's background service shows. */
    public void setNotification(int id, Notification notification) {
        this.id = id;
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
