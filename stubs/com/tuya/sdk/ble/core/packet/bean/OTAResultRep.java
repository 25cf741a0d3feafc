// Stand-in for the Tuya SDK's OTAResultRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class OTAResultRep extends Rep {
    public int state;
}
