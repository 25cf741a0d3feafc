// Stand-in for the Tuya SDK's WiFiOperateController (internal: cloud online state of a BLE+Wi-Fi device).
package com.tuya.sdk.ble.core.manager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public final class WiFiOperateController {
    public static final WiFiOperateController INSTANCE = new WiFiOperateController();

    private WiFiOperateController() {
    }

    public boolean isBleDeviceCloudOnline(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean != null && bean.isCloudOnline();
    }
}
