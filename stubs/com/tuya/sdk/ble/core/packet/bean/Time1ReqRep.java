// Stand-in for the Tuya SDK's Time1ReqRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class Time1ReqRep extends Rep {
}
