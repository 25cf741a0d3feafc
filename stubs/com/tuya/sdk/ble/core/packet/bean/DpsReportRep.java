// Stand-in for the Tuya SDK's DpsReportRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class DpsReportRep extends Rep {
    public com.tuya.sdk.ble.core.bean.BLEDpResponseBean bleDpResponseBean;
}
