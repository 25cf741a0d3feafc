// Stand-in for the Tuya SDK's SendWiFiInfoRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class SendWiFiInfoRep extends Rep {
    public boolean status;
}
