// Stand-in for the Tuya SDK's Time2ReqRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class Time2ReqRep extends Rep {
}
