// Stand-in for the Tuya SDK's BleLinkEventModel (internal event: a device's BLE link came or went).
package com.tuya.smart.common;

public class BleLinkEventModel {
    private final String devId;
    private final boolean online;

    public BleLinkEventModel(String devId, boolean online) {
        this.devId = devId;
        this.online = online;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isOnline() {
        return online;
    }
}
