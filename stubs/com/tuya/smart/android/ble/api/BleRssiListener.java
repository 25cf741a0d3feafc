// Stand-in for the Tuya SDK's BleRssiListener (the answer to a BLE signal strength request).
package com.tuya.smart.android.ble.api;

public interface BleRssiListener {
    void onResult(boolean success, Integer rssi);
}
