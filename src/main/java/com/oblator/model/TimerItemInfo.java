/*
 * Carries one device timer as four plain fields, with the start time, stop time and repeat rule
 * held as text and enablement as a flag. Values are stored exactly as given, with no parsing or
 * range checks.
 */
package com.oblator.model;

/**
 * One timer row of a device: start time, stop time (null for a plain timer), repeat text and
 * whether it is enabled.
 */
public class TimerItemInfo implements java.io.Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible as long as the field set
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String startTime;
    private String stopTime;
    private String repeat;
    private boolean enable;

    public TimerItemInfo() {
    }

    /**
     * Arguments are stored unchecked, so a null stopTime or repeat passes straight through.
     */
    public TimerItemInfo(String startTime, String stopTime, String repeat, boolean enable) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.repeat = repeat;
        this.enable = enable;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
