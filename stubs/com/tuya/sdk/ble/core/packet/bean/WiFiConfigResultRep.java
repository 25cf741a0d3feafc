// Stand-in for the Tuya SDK's WiFiConfigResultRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class WiFiConfigResultRep extends Rep {
    public int type;
}
