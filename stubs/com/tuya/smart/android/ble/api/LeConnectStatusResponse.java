// Stand-in for the Tuya SDK's LeConnectStatusResponse (BLE connection state changes).
package com.tuya.smart.android.ble.api;

public interface LeConnectStatusResponse {
    void onConnectStatusChanged(String mac, int status);
}
