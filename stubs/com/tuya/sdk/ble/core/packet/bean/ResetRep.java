// Stand-in for the Tuya SDK's ResetRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class ResetRep extends Rep {
    public boolean status;
}
