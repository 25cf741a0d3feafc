package com.oblator.utils;

/**
 * Debug trace helper: Log.init() writes the calling site to logcat.
 */
public final class Log {
    private static final String TAG = "Log";

    private Log() {
    }

    public static void init() {
        android.util.Log.v(TAG, LogUtils.caller());
    }
}
