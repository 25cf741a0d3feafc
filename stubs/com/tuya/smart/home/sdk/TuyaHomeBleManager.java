// Stand-in for the Tuya SDK's BLE service (TuyaHomeSdk.getBleManager()): the in-memory cloud's
// devices have no radio; this keeps the ids asked to be scanned for and answers local-online
// from the device's bean.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TuyaHomeBleManager {
    private final Set<String> scanTaskIds = new LinkedHashSet<>();

    /** devIds: a JSON array of device ids to connect to when seen. */
    public void addScanLinkTaskIds(String devIds) {
        List<String> ids = JSON.parseArray(devIds, String.class);
        if (ids != null) {
            scanTaskIds.addAll(ids);
        }
    }

    public Set<String> getScanLinkTaskIds() {
        return scanTaskIds;
    }

    public boolean isBleLocalOnline(String devId) {
        DeviceBean bean = TuyaCloud.getDevice(devId);
        return bean != null && bean.getIsLocalOnline();
    }
}
