package com.oblator.model;

/**
 * One automation rule of the cloud: request fields (method, uid, pwd) and the rule itself (cid,
 * name, on, repeat days, start/stop time, the trigger source and the task, both JSON text).
 * fastjson writes it as the request body and reads the rule list back into it.
 */
public class Automation implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String method;
    private String uid;
    private String pwd;
    private int cid;
    private String name;
    private boolean on;
    private int repeat;
    private String startTime;
    private String stopTime;
    private String source;
    private String task;

    public Automation() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
