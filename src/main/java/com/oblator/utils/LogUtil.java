package com.oblator.utils;

/**
 * Debug trace helper of the custom views: LogUtil.log() writes the calling site to logcat.
 */
public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void log() {
        android.util.Log.v(TAG, LogUtils.caller());
    }
}
