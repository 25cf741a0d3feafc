/*
 * Serializable bean for one IR detail entry holding switchMac and irName, an integer irKind,
 * learnData and locateIndex, plus a detailName string. It has only the implicit no-argument
 * constructor, so every field must be set through its setter; unset strings stay null and integers
 * 0.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class JSIRSwitchDetail implements Serializable {

    /**
     * switchMac : String
     * irName : String
     * irKind : 0
     * learnData : 0
     * locateIndex : 0
     * detailName : String
     */

    private String switchMac;
    private String irName;
    private int irKind;
    /**
     * learnData is an int here, unlike the irValue string kept by JSIRScene.
     */
    private int learnData;
    private int locateIndex;
    private String detailName;

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public String getIrName() {
        return irName;
    }

    public void setIrName(String irName) {
        this.irName = irName;
    }

    public int getIrKind() {
        return irKind;
    }

    public void setIrKind(int irKind) {
        this.irKind = irKind;
    }

    public int getLearnData() {
        return learnData;
    }

    public void setLearnData(int learnData) {
        this.learnData = learnData;
    }

    public int getLocateIndex() {
        return locateIndex;
    }

    public void setLocateIndex(int locateIndex) {
        this.locateIndex = locateIndex;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }
}
