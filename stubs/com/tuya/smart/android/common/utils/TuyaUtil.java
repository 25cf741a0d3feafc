// Stand-in for the Tuya SDK's TuyaUtil: compares a gateway's dotted version with a minimum.
package com.tuya.smart.android.common.utils;

public final class TuyaUtil {
    private TuyaUtil() {
    }

    /** True when version (e.g. "3.3") is at least min. */
    public static boolean checkHgwVersion(String version, float min) {
        if (version == null) {
            return false;
        }
        try {
            return Float.parseFloat(version) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
