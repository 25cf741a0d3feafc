// Stand-in for the Tuya SDK's ITuyaDeviceUpgradeStatusCallback: firmware upgrade status of a device.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaDeviceUpgradeStatusCallback {
    void onDeviceUpgradeStatus(String devId, int status);
}
