// Stand-in for the Tuya SDK's DeviceDpMessage (internal: a dp report arriving over the SDK's MQTT link).
package com.tuya.smart.common;

public class DeviceDpMessage {
    private final String devId;
    private final String meshId;
    private final String dps;

    public DeviceDpMessage(String devId, String meshId, String dps) {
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
