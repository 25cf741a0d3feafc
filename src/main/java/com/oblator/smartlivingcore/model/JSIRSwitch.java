/*
 * Serializable bean naming one IR device: a deviceName string, an integer deviceKind and a
 * switchMac string, each with a plain getter and setter; unset fields stay null or 0.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class JSIRSwitch implements Serializable {

    /**
     * deviceName : String
     * deviceKind : 0
     * switchMac : String
     */

    private String deviceName;
    private int deviceKind;
    private String switchMac;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }
}
