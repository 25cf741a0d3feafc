// Stand-in for the Tuya SDK's SafeHandler: a Handler that hands messages to a Handler.Callback.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public void postDelayed(Runnable r, int delayMillis) {
        postDelayed(r, (long) delayMillis);
    }

    public void sendEmptyMessageDelayed(int what, int delayMillis) {
        sendEmptyMessageDelayed(what, (long) delayMillis);
    }
}
