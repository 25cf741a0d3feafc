// Stand-in for the Tuya SDK's HResponse (internal: a frame a device sent over the LAN).
package com.tuya.sdk.hardware.bean;

public class HResponse {
    private String devId;
    private int type;
    private int code;
    private int seq;
    private String version;
    private byte[] dataBinary;

    public String getDevId() {
        return devId;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getSeq() {
        return seq;
    }

    public String getVersion() {
        return version;
    }

    public byte[] getDataBinary() {
        return dataBinary;
    }
}
