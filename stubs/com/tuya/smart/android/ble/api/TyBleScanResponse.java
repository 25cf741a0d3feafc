// Stand-in for the Tuya SDK's TyBleScanResponse (devices a BLE scan found).
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(String mac);
}
