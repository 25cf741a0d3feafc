// Stand-in for the Tuya SDK's data cache (TuyaHomeSdk.getDataInstance()): looks devices up in the
// in-memory TuyaCloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaDataManager {

    /** The device's bean (its live state), or null for an unknown id. */
    public DeviceBean getDeviceBean(String devId) {
        return TuyaCloud.getDevice(devId);
    }
}
