// Stand-in for the Tuya SDK's OTA2AccessBean (internal: a v1 BLE device's OTA 2.0 file check answer).
package com.tuya.sdk.ble.core.bean;

public class OTA2AccessBean {
    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
