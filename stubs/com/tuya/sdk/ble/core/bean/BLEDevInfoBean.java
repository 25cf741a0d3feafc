// Stand-in for the Tuya SDK's BLEDevInfoBean (internal: a v1 BLE device's info answer).
package com.tuya.sdk.ble.core.bean;

public class BLEDevInfoBean {
    private String deviceVersion;
    private String protocolVersion;
    private byte[] random;
    private String authKey;

    public String getDeviceVersionString() {
        return deviceVersion;
    }

    public String getProtocalVersionString() {
        return protocolVersion;
    }

    public byte[] getRandom() {
        return random;
    }

    public String getAuthKeyString() {
        return authKey;
    }
}
