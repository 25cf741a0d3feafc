package com.oblator.smartlivingcore;

/**
 * One timer of a device as read from its LAN timer reply: start time, repeat days (bit per day),
 * enabled flag, close time, group and the value it switches to.
 */
public class TimerInfo {
    private byte startHour;
    private byte startMin;
    private byte repeat;
    private boolean enable;
    private byte closeTime;
    private int groupIndex;
    private int value;

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getStartMin() {
        return startMin;
    }

    public void setStartMin(byte startMin) {
        this.startMin = startMin;
    }

    public byte getRepeat() {
        return repeat;
    }

    public void setRepeat(byte repeat) {
        this.repeat = repeat;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(byte closeTime) {
        this.closeTime = closeTime;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
