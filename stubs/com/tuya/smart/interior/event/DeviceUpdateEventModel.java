// Stand-in for the Tuya SDK's DeviceUpdateEventModel (internal event: a device was removed or changed).
package com.tuya.smart.interior.event;

public class DeviceUpdateEventModel {
    /** 1 removed, 2 info changed. */
    private final int mode;
    private final String devId;

    public DeviceUpdateEventModel(String devId, int mode) {
        this.devId = devId;
        this.mode = mode;
    }

    public String getDevId() {
        return devId;
    }

    public int getMode() {
        return mode;
    }
}
