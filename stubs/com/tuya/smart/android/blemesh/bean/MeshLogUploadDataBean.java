// Stand-in for the Tuya SDK's MeshLogUploadDataBean (internal: one BLE/mesh log entry).
package com.tuya.smart.android.blemesh.bean;

import java.util.LinkedHashMap;

public class MeshLogUploadDataBean {
    private int type;
    private String devId;
    private String des;
    private LinkedHashMap<String, Object> dps;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public LinkedHashMap<String, Object> getDps() {
        return dps;
    }

    public void setDps(LinkedHashMap<String, Object> dps) {
        this.dps = dps;
    }
}
