// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served): hands out this
// app instance's push token. The token is made on first request and kept in the app's data, as
// Firebase keeps it; making it starts the app's FirebaseInstanceIdService (found among the
// manifest's services) with ACTION_TOKEN_REFRESH, as Firebase does when it issues a token.
// FirebaseMessagingService.deliver addresses messages by it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        SharedPreferences data = app.getSharedPreferences("standin.firebase.iid", Context.MODE_PRIVATE);
        String token = data.getString("token", null);
        if (token == null) {
            token = "standin-" + UUID.randomUUID().toString().replace("-", "");
            data.edit().putString("token", token).commit();
            ComponentName service = FirebaseMessagingService.findAppService(app, FirebaseInstanceIdService.class);
            if (service != null) {
                app.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).setComponent(service));
            }
        }
        return token;
    }
}
