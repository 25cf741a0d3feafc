// Stand-in for the Tuya SDK's BLEDpResponseBean (internal: data points a BLE device reported).
package com.tuya.sdk.ble.core.bean;

public class BLEDpResponseBean {
    private int type;
    private String dps;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
