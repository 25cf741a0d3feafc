/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a device notification through
 * DeviceUtils.showDeviceNotification. From the data payload it takes a command flag (1 when dpCode
 * contains "unlock_request") and the device id from devId. The title and text come from the
 * notification part when present, or else from the data keys title and description. A message with
 * neither shows nothing. Most lifecycle callbacks only call DeviceUtils.init() next to the
 * framework's own handling.
 */
package com.oblator.swit.oblator;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.oblator.utils.DeviceUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String tag = "Google_index";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtils.init();
    }

    @Override
    public final void onDeletedMessages() {
        DeviceUtils.init();
        super.onDeletedMessages();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DeviceUtils.init();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        DeviceUtils.init();
    }

    @Override
    public void onLowMemory() {
        DeviceUtils.init();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        DeviceUtils.init();
        super.onDestroy();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        new StringBuilder("onMessageReceived:").append(remoteMessage.getFrom());
        DeviceUtils.init();
        int cmd = 0;
        String id = null;
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            new StringBuilder("onMessageReceived_data:").append(data);
            DeviceUtils.init();
            // cmd stays 0 when there is no data payload, when dpCode is missing, or when it does
            // not mention an unlock request.
            cmd = data.containsKey("dpCode")
                    && data.get("dpCode").contains("unlock_request") ?
                    1 : 0;
            // The device id is null when the payload has no devId key.
            id = data.containsKey("devId") ? data.get("devId") : null;
        }
        // The notification block takes priority; the data title and description are used only when
        // the message has none.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle(); //通知标题
            String body = remoteMessage.getNotification().getBody(); //通知详情
            new StringBuilder("Thread_Current:").append(Thread.currentThread().getName());
            DeviceUtils.init();
            new StringBuilder("onMessageReceived_title:").append(title).append(",body:").append(body).append(",icon:")
                    .append(remoteMessage.getNotification().getIcon());
            DeviceUtils.init();
            showNotification(cmd, id, title, body);
        } else if (data != null && data.containsKey("title") && data.containsKey("description")) {
            showNotification(cmd, id, data.get("title"), data.get("description"));
        }
    }

    @Override
    public final void onMessageSent(String s) {
        super.onMessageSent(s);
        new StringBuilder("onMessageSent:").append(s);
        DeviceUtils.init();
    }

    /**
     * Passes this service as the context along with the command flag and device id, so how the
     * notification looks and acts depends on those values.
     */
    private void showNotification(int cmd, String deviceId, String title, String body) {
        DeviceUtils.showDeviceNotification(this, cmd, deviceId, title, body);
    }
}
