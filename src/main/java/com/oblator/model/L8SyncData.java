/*
 * Holds one device's pushed state; the six-argument constructor fills every field at once. Only
 * devId and value have setters, so the four data words cannot change after construction and are 0
 * after the no-argument constructor.
 */
package com.oblator.model;

/**
 * State of one device as pushed by the "device_state_action" broadcast: device id, value and four
 * data words.
 */
public class L8SyncData implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String devId;
    private int value;
    private int data0;
    private int data1;
    private int data2;
    private int data3;

    public L8SyncData() {
    }

    /**
     * Arguments follow the field order; this constructor is the only way to set data0 to data3.
     */
    public L8SyncData(String devId, int value, int data0, int data1, int data2, int data3) {
        this.devId = devId;
        this.value = value;
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The data words have getters only.
     */
    public int getData0() {
        return data0;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }

    public int getData3() {
        return data3;
    }
}
