/*
 * Holds one fingerprint record as a serializable bean: an integer fingerId, a name, an integer
 * controlNum, a URL string, a templeFingerPath string and a learned flag. Values come either from
 * the six-argument constructor or from individual setters, and are read back through matching
 * getters.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class FingerPrintInfo implements Serializable {

    /**
     * fingerId : 0
     * fingerName : String
     * controlNum : 0
     * fingerUrl : String
     * templeFingerPath : String
     * learned : false
     */

    private int fingerId;
    private String fingerName;
    private int controlNum;
    private String fingerUrl;
    private String templeFingerPath;
    /**
     * Read with isLeanred and written with setLeanred; false by default.
     */
    private boolean learned;

    /**
     * Leaves the strings null, the integers at 0 and learned false until setters run.
     */
    public FingerPrintInfo() {
    }

    /**
     * Copies all six values in order without checking any of them, so null strings are stored as
     * given.
     */
    public FingerPrintInfo(int fingerId, String fingerName, int controlNum, String fingerUrl, String templeFingerPath, boolean learned) {
        this.fingerId = fingerId;
        this.fingerName = fingerName;
        this.controlNum = controlNum;
        this.fingerUrl = fingerUrl;
        this.templeFingerPath = templeFingerPath;
        this.learned = learned;
    }

    public boolean isLeanred() {
        return learned;
    }

    public String getTempleFingerPath() {
        return templeFingerPath;
    }

    public void setTempleFingerPath(String templeFingerPath) {
        this.templeFingerPath = templeFingerPath;
    }

    public void setLeanred(boolean learned) {
        this.learned = learned;
    }

    public int getFingerId() {
        return fingerId;
    }

    public void setFingerId(int fingerId) {
        this.fingerId = fingerId;
    }

    public String getFingerName() {
        return fingerName;
    }

    public void setFingerName(String fingerName) {
        this.fingerName = fingerName;
    }

    public int getControlNum() {
        return controlNum;
    }

    public void setControlNum(int controlNum) {
        this.controlNum = controlNum;
    }

    public String getFingerUrl() {
        return fingerUrl;
    }

    public void setFingerUrl(String fingerUrl) {
        this.fingerUrl = fingerUrl;
    }
}
