// Stand-in for the camera SDK class com.ralnoto.sdk.objects.AlarmMsgLatestRequest (not in the tree):
// the JSON (by Gson, field names as written here) asking the alarm server for a camera's newest
// alarms from ftime on, count at most.
package com.ralnoto.sdk.objects;

public class AlarmMsgLatestRequest {
    private String usr;
    private String pwd;
    private String key;
    private int did;
    private int type;
    private int count;
    private long ftime;

    public String getUsr() { return usr; }
    public void setUsr(String value) { usr = value; }
    public String getPwd() { return pwd; }
    public void setPwd(String value) { pwd = value; }
    public String getKey() { return key; }
    public void setKey(String value) { key = value; }
    public int getDid() { return did; }
    public void setDid(int value) { did = value; }
    public int getType() { return type; }
    public void setType(int value) { type = value; }
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }
    public long getFtime() { return ftime; }
    public void setFtime(long value) { ftime = value; }
}
