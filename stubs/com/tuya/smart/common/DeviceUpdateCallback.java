// Stand-in for the Tuya SDK's DeviceUpdateCallback (internal: a LAN device's details changed).
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface DeviceUpdateCallback {
    void onDeviceUpdate(HgwBean bean, boolean success);
}
