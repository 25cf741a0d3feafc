// Stand-in for the Tuya SDK's BleConnectListener (internal: pairing/connection outcome of a BLE+Wi-Fi device).
package com.tuya.smart.common;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface BleConnectListener {
    void onConfigSuccess(String uuid, DeviceBean deviceBean);

    void onConfigFailed(String devId, String uuid, String devName, boolean isForce, String code, String message, ConfigErrorBean error);

    void onDisconnected(String devId, String uuid, String devName, boolean isForce);
}
