// Stand-in for the Tuya SDK's NormalResponseBean (internal: a v1 BLE device's plain answer).
package com.tuya.sdk.ble.core.bean;

public class NormalResponseBean {
    private int type;
    private int data;
    private int version;
    private int maximum;

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public int getMaximum() {
        return maximum;
    }
}
