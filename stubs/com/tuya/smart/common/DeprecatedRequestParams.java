// Stand-in for the Tuya SDK's DeprecatedRequestParams (internal: a dp command to send over the LAN (old protocol)).
package com.tuya.smart.common;

import java.util.Map;

public class DeprecatedRequestParams {
    private final String devId;
    private final int type;
    private final String version;
    private final String localKey;
    private final Map<String, Object> dps;

    public DeprecatedRequestParams(String devId, int type, String version, String localKey, Map<String, Object> dps) {
        this.devId = devId;
        this.type = type;
        this.version = version;
        this.localKey = localKey;
        this.dps = dps;
    }

    public String getDevId() {
        return devId;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalKey() {
        return localKey;
    }

    public Map<String, Object> getDps() {
        return dps;
    }
}
