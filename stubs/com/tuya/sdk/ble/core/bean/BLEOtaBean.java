// Stand-in for the Tuya SDK's BLEOtaBean (internal: a v1 BLE device's firmware update result).
package com.tuya.sdk.ble.core.bean;

public class BLEOtaBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
