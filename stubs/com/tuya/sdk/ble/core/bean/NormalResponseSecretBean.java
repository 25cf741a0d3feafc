// Stand-in for the Tuya SDK's NormalResponseSecretBean (internal: a v1 BLE device's encrypted answer).
package com.tuya.sdk.ble.core.bean;

public class NormalResponseSecretBean {
    private int type;
    private byte[] data;

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
