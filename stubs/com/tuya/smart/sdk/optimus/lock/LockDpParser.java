// Stand-in for the Tuya SDK's LockDpParser (converts a lock's data points between dp ids and dp codes).
package com.tuya.smart.sdk.optimus.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.HashMap;
import java.util.Map;

public final class LockDpParser {
    private LockDpParser() {
    }

    /** The device's schema: dp id -> dp code (empty for an unknown device). */
    public static Map<String, String> getDpCodeMap(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean == null ? new HashMap<String, String>() : new HashMap<>(bean.getSchemaMap());
    }

    /** A dp report (JSON keyed by dp id) keyed by dp code instead. */
    public static Map<String, Object> parseDpStr(String dpStr, Map<String, String> dpCodeMap) {
        JSONObject json = JSON.parseObject(dpStr);
        return json == null ? new HashMap<String, Object>() : convertDpData(new HashMap<String, Object>(json), dpCodeMap);
    }

    /** Values keyed by dp id, keyed by dp code instead (ids the schema lacks are dropped). */
    public static HashMap<String, Object> convertDpData(HashMap<String, Object> byId, Map<String, String> dpCodeMap) {
        HashMap<String, Object> byCode = new HashMap<>();
        for (Map.Entry<String, Object> e : byId.entrySet()) {
            String code = dpCodeMap.get(e.getKey());
            if (code != null) {
                byCode.put(code, e.getValue());
            }
        }
        return byCode;
    }

    /** Values keyed by dp code as a dps JSON keyed by dp id (codes the schema lacks are dropped). */
    public static String buildDpStr(Map<String, Object> byCode, Map<String, String> dpCodeMap) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : dpCodeMap.entrySet()) {
            if (byCode.containsKey(e.getValue())) {
                json.put(e.getKey(), byCode.get(e.getValue()));
            }
        }
        return json.toJSONString();
    }
}
