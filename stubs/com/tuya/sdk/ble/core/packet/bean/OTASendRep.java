// Stand-in for the Tuya SDK's OTASendRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class OTASendRep extends Rep {
    public int state;
}
