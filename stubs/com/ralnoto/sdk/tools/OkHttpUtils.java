// Stand-in for the camera SDK class com.ralnoto.sdk.tools.OkHttpUtils (not in the tree): the one
// OkHttpClient the SDK's HTTP requests (alarm messages) go through.
package com.ralnoto.sdk.tools;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {
    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
