// Stand-in for the Tuya SDK's UnbindRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class UnbindRep extends Rep {
    public boolean status;
}
