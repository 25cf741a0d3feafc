// Stand-in for the Tuya SDK's DeviceScanCache (internal: devices recent BLE scans saw).
package com.tuya.sdk.ble.core.manager;

import java.util.HashMap;
import java.util.Map;

public final class DeviceScanCache {
    public static final DeviceScanCache INSTANCE = new DeviceScanCache();

    private final Map<String, Long> seen = new HashMap<>();

    private DeviceScanCache() {
    }

    /** Remembers when a device was last seen by a scan. */
    public synchronized void put(String mac) {
        seen.put(mac, System.currentTimeMillis());
    }

    public synchronized void clearCache() {
        seen.clear();
    }
}
