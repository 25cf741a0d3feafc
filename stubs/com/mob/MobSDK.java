// Stand-in for com.mob.MobSDK (MobTech SDK, not served): keeps the application context and the app
// key/secret the app registers at start-up.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    private MobSDK() {
    }

    public static synchronized void init(Context ctx, String key, String secret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }
}
