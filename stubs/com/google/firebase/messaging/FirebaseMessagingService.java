// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not served): the
// app subclasses it. deliver(...) is the push side: it addresses a message to this app instance's
// token and starts the app's messaging service (found among the manifest's services) with it,
// which then calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    /** Intent action carrying a message to the service. */
    public static final String ACTION_MESSAGE = "com.google.firebase.messaging.standin.MESSAGE";
    private static final String EXTRA_TOKEN = "standin.token";

    /**
     * Sends message to the app instance holding token. Returns the intent that started the app's
     * service, or null when the token is not this instance's or the app declares no subclass of
     * this service.
     */
    public static Intent deliver(Context context, String token, RemoteMessage message) {
        if (token == null || !token.equals(FirebaseInstanceId.getInstance().getToken())) {
            return null;
        }
        ComponentName service = findAppService(context, FirebaseMessagingService.class);
        if (service == null) {
            return null;
        }
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setComponent(service);
        intent.putExtra(EXTRA_TOKEN, token);
        message.writeTo(intent);
        context.startService(intent);
        return intent;
    }

    /** The app's service (among the manifest's services) that subclasses base, or null. */
    public static ComponentName findAppService(Context context, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo s : info.services) {
                try {
                    Class<?> c = Class.forName(s.name);
                    if (base.isAssignableFrom(c)) {
                        return new ComponentName(context.getPackageName(), s.name);
                    }
                } catch (ClassNotFoundException ignored) {
                    // a service class the build lacks cannot receive messages
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            onMessageReceived(RemoteMessage.readFrom(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
