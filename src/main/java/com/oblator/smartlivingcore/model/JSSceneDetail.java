/*
 * Holds one scene entry for a single switch: its switchMac string with integer switchKind and
 * switchValue, matching the element shape listed in JSScene's sceneList. Unset fields stay null or
 * 0.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class JSSceneDetail implements Serializable {

    /**
     * switchMac : String
     * switchKind : 0
     * switchValue : 0
     */

    private String switchMac;
    private int switchKind;
    private int switchValue;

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
