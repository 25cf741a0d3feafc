// Stand-in for the Tuya SDK's BleReadRssiResponse (internal: the answer to a GATT signal strength read).
package com.tuya.sdk.blelib.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, Object rssi);
}
