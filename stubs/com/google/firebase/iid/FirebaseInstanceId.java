// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served): hands out this
// app instance's push token. The token is made on first request and kept for the life of the
// process; FirebaseMessagingService.deliver addresses messages by it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "standin-" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
