// Stand-in for the Tuya SDK's RequestPackage (internal: one packet the BLE library built).
package com.tuya.sdk.ble.core.bean;

public class RequestPackage {
    private final byte[] data;

    public RequestPackage(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return data == null ? 0 : data.length;
    }
}
