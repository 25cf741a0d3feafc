// Stand-in for the Tuya SDK's ServiceNotification (the notification of the SDK's background service).
package com.tuya.smart.sdk.constant;

import android.app.Notification;

public final class ServiceNotification {
    private static final ServiceNotification instance = new ServiceNotification();
    private int notificationId;
    private Notification notification;

    private ServiceNotification() {
    }

    public static ServiceNotification getInstance() {
        return instance;
    }

    /** The notification the SDK's background service shows (none unless set). */
    public void setNotification(int id, Notification notification) {
        this.notificationId = id;
        this.notification = notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
