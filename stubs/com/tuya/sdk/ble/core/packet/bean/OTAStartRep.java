// Stand-in for the Tuya SDK's OTAStartRep (internal: a parsed BLE answer).
package com.tuya.sdk.ble.core.packet.bean;

public class OTAStartRep extends Rep {
    public boolean allowUpdate;
    public long otaVersion;
    public int maxLimit;
}
