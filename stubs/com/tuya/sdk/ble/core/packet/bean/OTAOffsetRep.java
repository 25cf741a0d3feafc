// Stand-in for the Tuya SDK's OTAOffsetRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class OTAOffsetRep extends Rep {
    public int offset;
}
