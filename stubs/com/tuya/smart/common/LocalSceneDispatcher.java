// Stand-in for the Tuya SDK's LocalSceneDispatcher (internal: runs one action of a local scene).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import java.util.Map;

public class LocalSceneDispatcher {
    /** Publishes the task's data points to its device in the in-memory cloud. */
    public void execute(String devId, Map<String, Object> dps, IResultCallback callback) {
        ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        device.publishDps(JSON.toJSONString(dps), callback);
    }
}
