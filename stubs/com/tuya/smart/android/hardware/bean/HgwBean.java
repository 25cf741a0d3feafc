// Stand-in for the Tuya SDK's HgwBean (a gateway/device found on the LAN).
package com.tuya.smart.android.hardware.bean;

public class HgwBean {
    public String gwId;
    public String ip;
    public String version;

    public String getGwId() {
        return gwId;
    }

    public String getVersion() {
        return version;
    }
}
