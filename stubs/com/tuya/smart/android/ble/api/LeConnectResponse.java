// Stand-in for the Tuya SDK's LeConnectResponse (the answer to a BLE connect request).
package com.tuya.smart.android.ble.api;

public interface LeConnectResponse {
    void onResponse(int code);
}
