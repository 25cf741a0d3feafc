/*
 * Holds one control outcome: a device macId, a state string, an integer value and kind, and a
 * success flag, each read and written through plain accessors.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class ControlCallBack implements Serializable{

    /**
     * macId : String
     * state : String
     * value : 0
     * kind : 0
     * success : false
     */

    private String macId;
    private String state;
    private int value;
    private int kind;
    /**
     * Starts false and neither constructor touches it, so a result built with the four-argument
     * constructor reads as failed until setSuccess(true) is called.
     */
    private boolean success = false;

    /**
     * Leaves macId and state null and value and kind at 0.
     */
    public ControlCallBack() {
    }

    public ControlCallBack(String macId,String state,int value,int kind){
        this.macId = macId;
        this.state = state;
        this.value = value;
        this.kind = kind;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getMacId() {
        return macId;
    }

    public String getState() {
        return state;
    }

    public int getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }
}
