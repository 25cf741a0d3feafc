// Stand-in for the Tuya SDK's HomeBinder (internal: binds a newly paired device to a home).
package com.tuya.smart.common;

import java.util.HashMap;
import java.util.Map;

public final class HomeBinder {
    private static final Map<String, Long> homes = new HashMap<>();

    private HomeBinder() {
    }

    /** Notes the home a newly paired device belongs to. */
    public static synchronized void bind(long homeId, String devId) {
        homes.put(devId, homeId);
    }

    public static synchronized Long homeOf(String devId) {
        return homes.get(devId);
    }
}
