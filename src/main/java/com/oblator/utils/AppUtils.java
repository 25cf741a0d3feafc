package com.oblator.utils;

/**
 * Other name of DeviceUtils used by the automation screen: each member hands over to DeviceUtils,
 * which holds the logic.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void init() {
        DeviceUtils.init();
    }

    public static String getGmtOffsetString() {
        return DeviceUtils.getGmtOffsetString();
    }

    public static byte[] hexToBytes(String hex) {
        return DeviceUtils.hexToBytes(hex);
    }

    public static boolean isIntervalElapsed() {
        return DeviceUtils.isIntervalElapsed();
    }
}
