// Stand-in for the Tuya SDK's NormalBleConnectManager (internal: plain BLE connections; there is no radio here, so connects fail).
package com.tuya.sdk.ble.core.manager;

import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;
import java.util.HashMap;
import java.util.Map;

public final class NormalBleConnectManager {
    public static final NormalBleConnectManager INSTANCE = new NormalBleConnectManager();

    /** Code answered when there is no Bluetooth link to be had. */
    public static final int CODE_NO_BLUETOOTH = -1;

    private final Map<String, LeConnectStatusResponse> statusListeners = new HashMap<>();

    private NormalBleConnectManager() {
    }

    /** There is no Bluetooth radio behind this stand-in: every connect fails. */
    public void connectBleDevice(String mac, LeConnectResponse response) {
        if (response != null) {
            response.onResponse(CODE_NO_BLUETOOTH);
        }
    }

    public void disconnectBleDevice(String mac) {
    }

    public synchronized void registerBleConnectStatus(String mac, LeConnectStatusResponse response) {
        statusListeners.put(mac, response);
    }

    public synchronized void unregisterBleConnectStatus(String mac) {
        statusListeners.remove(mac);
    }
}
