/*
 * Serializable command bean for one key press: target device id, user uid, send type, an optional
 * byte value and the pressed state as a string, each stored and returned unchanged.
 */
package com.oblator.model;

import java.io.Serializable;

/**
 * 超级3A7键
 */
public class L7Control implements Serializable {
    private String deviceId;
    private String userUid;
    private int sendType;                             //发送类型

    /**
     * Java bytes are signed, so a value above 127 reads back negative; mask with 0xFF for the
     * unsigned value.
     */
    private byte deviceValue;                         //如果为开关需要使用
    private String state;                             //按钮按下的状态

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public byte getDeviceValue() {
        return deviceValue;
    }

    public void setDeviceValue(byte deviceValue) {
        this.deviceValue = deviceValue;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


}
