// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not served): the app
// subclasses it; starting it with ACTION_TOKEN_REFRESH calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Intent action that makes the service run onTokenRefresh. */
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.iid.standin.TOKEN_REFRESH";

    /** Called when the token is handed out or changes; read it with FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
