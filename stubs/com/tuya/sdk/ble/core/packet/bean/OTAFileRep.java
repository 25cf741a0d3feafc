// Stand-in for the Tuya SDK's OTAFileRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class OTAFileRep extends Rep {
    public int state;
}
