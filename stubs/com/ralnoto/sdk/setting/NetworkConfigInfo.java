// Stand-in for the camera SDK class com.ralnoto.sdk.setting.NetworkConfigInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class NetworkConfigInfo {
    private int nResult;
    private int nMode;
    private boolean bWifiSet;
    private String strApName;
    private String strApPassword;
    private String strWifiName;
    private String strWifiPassword;
    private int nDeviceVersion;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public int getnMode() { return nMode; }
    public void setnMode(int value) { this.nMode = value; }
    public boolean isbWifiSet() { return bWifiSet; }
    public void setbWifiSet(boolean value) { this.bWifiSet = value; }
    public String getStrApName() { return strApName; }
    public void setStrApName(String value) { this.strApName = value; }
    public String getStrApPassword() { return strApPassword; }
    public void setStrApPassword(String value) { this.strApPassword = value; }
    public String getStrWifiName() { return strWifiName; }
    public void setStrWifiName(String value) { this.strWifiName = value; }
    public String getStrWifiPassword() { return strWifiPassword; }
    public void setStrWifiPassword(String value) { this.strWifiPassword = value; }
    public int getnDeviceVersion() { return nDeviceVersion; }
    public void setnDeviceVersion(int value) { this.nDeviceVersion = value; }
}
