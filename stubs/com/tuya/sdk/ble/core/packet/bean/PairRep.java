// Stand-in for the Tuya SDK's PairRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class PairRep extends Rep {
    public boolean bindStatus;
}
