/*
 * Holds one scene entry tying an IR command to a switch: a scene name, an integer irKind, IR name,
 * value and locate strings, and a switchMac string. Field srId has a getter but no setter, so
 * nothing in this class changes it from 0.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class JSIRScene implements Serializable {

    /**
     * srId : 0
     * scenenName : String
     * irKind : 0
     * irName : String
     * irValue : String
     * irLocate : String
     * switchMac : String
     */

    private int srId;
    /**
     * Reached through getScenenName and setScenenName, matching the scenenName key listed above,
     * while the field itself is named sceneName.
     */
    private String sceneName;
    private int irKind;
    private String irName;
    private String irValue;
    private String irLocate;
    private String switchMac;

    public JSIRScene(){

    }

    /**
     * Sets every field except srId, which keeps its default of 0.
     */
    public JSIRScene(String sceneName, int irKind, String irName, String irValue, String irLocate, String switchMac) {
        this.sceneName = sceneName;
        this.irKind = irKind;
        this.irName = irName;
        this.irValue = irValue;
        this.irLocate = irLocate;
        this.switchMac = switchMac;
    }

    public int getIrKind() {
        return irKind;
    }

    public void setIrKind(int irKind) {
        this.irKind = irKind;
    }

    public int getSrId() {
        return srId;
    }

    public String getScenenName() {
        return sceneName;
    }

    public void setScenenName(String scenenName) {
        this.sceneName = scenenName;
    }

    public String getIrName() {
        return irName;
    }

    public void setIrName(String irName) {
        this.irName = irName;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public String getIrValue() {
        return irValue;
    }

    public void setIrValue(String irValue) {
        this.irValue = irValue;
    }

    public String getIrLocate() {
        return irLocate;
    }

    public void setIrLocate(String irLocate) {
        this.irLocate = irLocate;
    }
}
