// Stand-in for the Tuya SDK's DeviceInfoRep (internal: a BLE device's answer to the device-info query).
package com.tuya.sdk.ble.core.packet.bean;

public class DeviceInfoRep extends Rep {
    public String deviceVersion;
    public String protocolVersion;
    public String mcuVersion;
    public byte[] srand;
    public String authKey;
    public String devId;
    public boolean newAuthKey;
    public boolean isBind;
}
