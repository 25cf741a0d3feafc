// Stand-in for the Tuya SDK's Timer bean: one timer of a device kept by the in-memory Tuya cloud.
// time is "HH:mm", loops seven '0'/'1' flags Sunday..Saturday ("0000000" = once), value the data
// points to publish as a JSON object keyed by dp id, status 1 = enabled, 0 = disabled.
package com.tuya.smart.sdk.bean;

public class Timer {
    private String timerId;
    private String time;
    private String loops = "0000000";
    private String value;
    private int status = 1;
    private String aliasName;

    public Timer() {
    }

    public Timer(String time, String loops, String value) {
        this.time = time;
        this.loops = loops;
        this.value = value;
    }

    public String getTimerId() {
        return timerId;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLoops() {
        return loops;
    }

    public void setLoops(String loops) {
        this.loops = loops;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Timer copy() {
        Timer t = new Timer(time, loops, value);
        t.timerId = timerId;
        t.status = status;
        t.aliasName = aliasName;
        return t;
    }
}
