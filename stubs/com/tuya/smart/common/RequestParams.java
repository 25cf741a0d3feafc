// Stand-in for the Tuya SDK's RequestParams (internal: a dp command to send over the LAN).
package com.tuya.smart.common;

import java.util.Map;

public class RequestParams {
    private String devId;
    private String gwId;
    private String cid;
    private String mbId;
    private int type;
    private int seq;
    private String version;
    private String localKey;
    private Map<String, Object> dps;

    public RequestParams(String devId, int type, String version, String localKey, Map<String, Object> dps) {
        this.devId = devId;
        this.gwId = devId;
        this.type = type;
        this.version = version;
        this.localKey = localKey;
        this.dps = dps;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getCid() {
        return cid;
    }

    public String getMbId() {
        return mbId;
    }

    public int getType() {
        return type;
    }

    public int getSeq() {
        return seq;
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
