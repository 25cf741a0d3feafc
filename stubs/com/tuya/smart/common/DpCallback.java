// Stand-in for the Tuya SDK's DpCallback (internal: data points arriving over the LAN).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;

public interface DpCallback {
    String getLocalKey(String devId);

    String getVersion(String devId);

    boolean filterDp(String devId, int dpId);

    boolean filterDpValue(String devId, int dpId, int value);

    void onDpUpdate(String devId, String dps);

    void onSubDeviceDpUpdate(String devId, String cid, int ctype, String dps);

    void onMbDpUpdate(String devId, String mbId, String dps);

    void onDpValue(String devId, int dpId, JSONObject value);

    void onError(String devId, String code, String error);
}
