// Stand-in for the Tuya SDK's TimeDpResponseBean (internal: a v1 BLE device's timed dp report).
package com.tuya.sdk.ble.core.bean;

public class TimeDpResponseBean {
    public int type;
    public int subType;
    public int dpTime;
    public BLEDpResponseBean dpResponseBean;
}
