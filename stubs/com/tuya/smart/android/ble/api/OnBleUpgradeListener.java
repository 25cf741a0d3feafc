// Stand-in for the Tuya SDK's OnBleUpgradeListener (the outcome of a BLE firmware upgrade).
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {
    void onFail(String code, String message);
}
