// Stand-in for the Tuya SDK's ZigbeeSubDevDpUpdateEventModel (internal event: a sub-device reported data points).
package com.tuya.smart.interior.event;

public class ZigbeeSubDevDpUpdateEventModel {
    private final String devId;
    private final String meshId;
    private final String dps;

    public ZigbeeSubDevDpUpdateEventModel(String devId, String meshId, String dps) {
        this.devId = devId;
        this.meshId = meshId;
        this.dps = dps;
    }

    public String getDevId() {
        return devId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getDps() {
        return dps;
    }
}
