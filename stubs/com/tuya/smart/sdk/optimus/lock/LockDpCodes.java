// Stand-in for the Tuya SDK's LockDpCodes (a lock's dp ids and codes, read from the device's schema).
package com.tuya.smart.sdk.optimus.lock;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.List;

public final class LockDpCodes {
    private LockDpCodes() {
    }

    /** The code of dp id on this device, or null. */
    public static String getDpCode(String devId, String dpId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean == null ? null : bean.getSchemaMap().get(dpId);
    }

    /** The dp id of code on this device, or null. */
    public static String getDpId(String devId, String code) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean == null ? null : bean.getDpId(code);
    }

    /** The dp ids of the codes the device has. */
    public static List<String> getDpIds(String devId, List<String> codes) {
        List<String> ids = new ArrayList<>();
        for (String code : codes) {
            String id = getDpId(devId, code);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }
}
