// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DateTimeConfigInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class DateTimeConfigInfo {
    private int nResult;
    private boolean timeZoneEnable;
    private String strTime;
    private int nTimeOffset;
    private int nTimeType;
    private int nTimeZoneIndex;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public boolean isTimeZoneEnable() { return timeZoneEnable; }
    public void setTimeZoneEnable(boolean value) { this.timeZoneEnable = value; }
    public String getStrTime() { return strTime; }
    public void setStrTime(String value) { this.strTime = value; }
    public int getnTimeOffset() { return nTimeOffset; }
    public void setnTimeOffset(int value) { this.nTimeOffset = value; }
    public int getnTimeType() { return nTimeType; }
    public void setnTimeType(int value) { this.nTimeType = value; }
    public int getnTimeZoneIndex() { return nTimeZoneIndex; }
    public void setnTimeZoneIndex(int value) { this.nTimeZoneIndex = value; }
}
