// Stand-in for the Tuya SDK's DeviceStatusSendRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class DeviceStatusSendRep extends Rep {
    public boolean status;
}
