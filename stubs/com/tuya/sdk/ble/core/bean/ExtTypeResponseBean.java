// Stand-in for the Tuya SDK's ExtTypeResponseBean (internal: a v1 BLE device's extended-type answer).
package com.tuya.sdk.ble.core.bean;

public class ExtTypeResponseBean {
    public int type;
    public int subType;
}
