// Stand-in for the Tuya SDK's BleConfigBusiness (internal: cloud calls made while pairing a BLE device).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.interior.config.bean.ConfigDevResp;

public class BleConfigBusiness extends Business {

    /** The cloud's clock, in seconds. */
    public void getTime(Business.ResultListener<Long> listener) {
        succeed(listener, System.currentTimeMillis() / 1000L, "tuya.m.timestamp.get");
    }

    /** The in-memory cloud keeps no keys for pairing BLE devices. */
    public void getAuthKey(String uuid, Business.ResultListener<AuthKeyBean> listener) {
        fail(listener, "NOT_SUPPORTED", "the in-memory cloud pairs no BLE devices", "tuya.m.device.auth.key");
    }

    /** Devices that joined with this token; BLE-assisted pairing never completes here. */
    public void queryDevicesByToken(String token, Business.ResultListener<ConfigDevResp> listener) {
        fail(listener, "NOT_SUPPORTED", "the in-memory cloud pairs no BLE devices", "tuya.m.device.list.token");
    }
}
