// Stand-in for the Tuya SDK's HDpResponse (internal: data points a LAN frame carried).
package com.tuya.sdk.hardwareprotocol.bean;

public class HDpResponse {
    private String cid;
    private int ctype;
    private String dps;
    private String mbid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }
}
