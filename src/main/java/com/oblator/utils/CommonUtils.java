package com.oblator.utils;

/**
 * Trace log of the family screens.
 */
public final class CommonUtils {
    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    public static void log() {
        android.util.Log.v(TAG, LogUtils.caller());
    }
}
