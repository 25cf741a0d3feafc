// Stand-in for the camera SDK class com.ralnoto.sdk.objects.ObjectAlarmMessage (not in the tree): one
// alarm of a camera as the alarm log shows it.
package com.ralnoto.sdk.objects;

public class ObjectAlarmMessage {
    private int nDevID;
    private int nAlarmType;
    private String strAlarmMsg;
    private String strAlarmTime;

    public int getnDevID() { return nDevID; }
    public void setnDevID(int value) { nDevID = value; }
    public int getnAlarmType() { return nAlarmType; }
    public void setnAlarmType(int value) { nAlarmType = value; }
    public String getStrAlarmMsg() { return strAlarmMsg; }
    public void setStrAlarmMsg(String value) { strAlarmMsg = value; }
    public String getStrAlarmTime() { return strAlarmTime; }
    public void setStrAlarmTime(String value) { strAlarmTime = value; }
}
