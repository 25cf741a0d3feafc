// Stand-in for the Tuya SDK's DpsSendRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class DpsSendRep extends Rep {
    public boolean status;
}
