package com.oblator.utils;

/**
 * Small helpers of the family screens: the user image URL (built as DeviceUtils.buildImageUrl does)
 * and a trace log.
 */
public final class CommonUtils {
    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    public static String buildImageUrl(String path, String fileName) {
        return DeviceUtils.buildImageUrl(path, fileName);
    }

    public static void log() {
        android.util.Log.v(TAG, LogUtils.caller());
    }
}
