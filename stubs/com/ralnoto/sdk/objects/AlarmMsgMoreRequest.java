// Stand-in for the camera SDK class com.ralnoto.sdk.objects.AlarmMsgMoreRequest (not in the tree): the
// JSON (by Gson) asking the alarm server for a camera's alarms between stime and etime, newest first,
// count at most.
package com.ralnoto.sdk.objects;

public class AlarmMsgMoreRequest {
    private String usr;
    private String pwd;
    private String key;
    private int did;
    private int type;
    private int count;
    private long stime;
    private long etime;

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
    public long getStime() { return stime; }
    public void setStime(long value) { stime = value; }
    public long getEtime() { return etime; }
    public void setEtime(long value) { etime = value; }
}
