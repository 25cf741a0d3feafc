// Stand-in for the camera SDK class com.ralnoto.sdk.setting.VersionConfigInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class VersionConfigInfo {
    private int nResult;
    private String strAPPVersion;
    private String strAPPVersionDate;
    private String strHWVersion;
    private String strHWVersionDate;
    private String strKelVersion;
    private String strKelVersionDate;
    private String strDeviceNewVersionName;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public String getStrAPPVersion() { return strAPPVersion; }
    public void setStrAPPVersion(String value) { this.strAPPVersion = value; }
    public String getStrAPPVersionDate() { return strAPPVersionDate; }
    public void setStrAPPVersionDate(String value) { this.strAPPVersionDate = value; }
    public String getStrHWVersion() { return strHWVersion; }
    public void setStrHWVersion(String value) { this.strHWVersion = value; }
    public String getStrHWVersionDate() { return strHWVersionDate; }
    public void setStrHWVersionDate(String value) { this.strHWVersionDate = value; }
    public String getStrKelVersion() { return strKelVersion; }
    public void setStrKelVersion(String value) { this.strKelVersion = value; }
    public String getStrKelVersionDate() { return strKelVersionDate; }
    public void setStrKelVersionDate(String value) { this.strKelVersionDate = value; }
    public String getStrDeviceNewVersionName() { return strDeviceNewVersionName; }
    public void setStrDeviceNewVersionName(String value) { this.strDeviceNewVersionName = value; }

    public String getStrNewVersionName() { return strDeviceNewVersionName; }
}
