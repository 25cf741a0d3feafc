// Stand-in for the Tuya SDK's BleConnectStatusListener (internal: BLE connection state changes (32 = disconnected)).
package com.tuya.sdk.blelib.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
