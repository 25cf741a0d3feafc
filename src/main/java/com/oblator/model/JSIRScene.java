/*
 * A serializable description of one IR scene entry: a scene name, an IR kind and name, an IR
 * value, an IR locate string, the switchMac it belongs to, a time and an srId. The locate value is
 * a String here, unlike the int locateIndex in IRSwitchDetail.
 */
package com.oblator.model;

import java.io.Serializable;

public class JSIRScene implements Serializable {

    private String scenenName;
    private int irKind;
    private String irName;
    private String irValue;
    private String irLocate;
    private String switchMac;
    private long time;
    private int srId;

    public JSIRScene() {
    }

    /**
     * Sets six fields. time stays 0 until setTime is called, and srId stays 0 because the class
     * has no setter for it.
     */
    public JSIRScene(String scenenName, int irKind,String irName, String irValue, String irLocate, String switchMac) {
        this.scenenName = scenenName;
        this.irKind=irKind;
        this.irName = irName;
        this.irValue = irValue;
        this.irLocate = irLocate;
        this.switchMac = switchMac;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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
        return scenenName;
    }

    public void setScenenName(String scenenName) {
        this.scenenName = scenenName;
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
