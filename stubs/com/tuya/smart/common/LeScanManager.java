// Stand-in for the Tuya SDK's LeScanManager (internal: BLE scanning; there is no radio here, so scans find nothing).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

public final class LeScanManager {
    private static final LeScanManager instance = new LeScanManager();
    private boolean scanning;

    private LeScanManager() {
    }

    public static LeScanManager getInstance() {
        return instance;
    }

    /** No radio: the scan finds nothing and just ends. */
    public synchronized void startLeScan(int timeout, ScanType scanType, TyBleScanResponse response) {
        scanning = false;
    }

    public synchronized void stopLeScan() {
        scanning = false;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    public void clearCache() {
        DeviceScanCache.INSTANCE.clearCache();
    }
}
