// Stand-in for the Tuya SDK's TimeDpsReportRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class TimeDpsReportRep extends Rep {
    public int dpTime;
    public com.tuya.sdk.ble.core.bean.BLEDpResponseBean bleDpResponseBean;
}
