/*
 * Serializable record of one switch within a scene: mac, kind and value, each held by a plain
 * getter and setter with no checks.
 */
package com.oblator.model;

import java.io.Serializable;

public class JSSceneDetail implements Serializable {
    private String switchMac;             //开关mac
    /**
     * switchKind and switchValue default to 0 until set, which reads the same as an explicit 0.
     */
    private int switchKind;               //开关种类
    private int switchValue;              //开关状态

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public int getSwitchKind() {
        return switchKind;
    }

    public void setSwitchKind(int switchKind) {
        this.switchKind = switchKind;
    }

    public int getSwitchValue() {
        return switchValue;
    }

    public void setSwitchValue(int switchValue) {
        this.switchValue = switchValue;
    }
}
