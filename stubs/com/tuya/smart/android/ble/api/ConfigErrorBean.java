// Stand-in for the Tuya SDK's ConfigErrorBean (why pairing a BLE device failed).
package com.tuya.smart.android.ble.api;

public class ConfigErrorBean {
    public String devId;
    public String errorCode;
    public String errorMsg;
    public String iconUrl;
    public String name;
}
