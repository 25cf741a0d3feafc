// Stand-in for the Tuya SDK's DpResponseCallback (internal: a decoded LAN dp report).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;

public interface DpResponseCallback {
    void onResponse(HDpResponse response);

    void onDpValue(String devId, int dpId, JSONObject value);

    void onError(String code, String error);
}
