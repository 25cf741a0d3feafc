// Stand-in for the Tuya SDK's OTA2IndexBean (internal: a v1 BLE device's OTA 2.0 offset answer).
package com.tuya.sdk.ble.core.bean;

public class OTA2IndexBean {
    private int type;
    private int status;
    private int index;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getIndex() {
        return index;
    }
}
