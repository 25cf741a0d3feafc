// Stand-in for the camera SDK class com.ralnoto.sdk.setting.IPConfigInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class IPConfigInfo {
    private int nResult;
    private boolean disableDHCP;
    private String strIP;
    private String strMask;
    private String strGateway;
    private String strDNS1;
    private String strDNS2;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public boolean isDisableDHCP() { return disableDHCP; }
    public void setDisableDHCP(boolean value) { this.disableDHCP = value; }
    public String getStrIP() { return strIP; }
    public void setStrIP(String value) { this.strIP = value; }
    public String getStrMask() { return strMask; }
    public void setStrMask(String value) { this.strMask = value; }
    public String getStrGateway() { return strGateway; }
    public void setStrGateway(String value) { this.strGateway = value; }
    public String getStrDNS1() { return strDNS1; }
    public void setStrDNS1(String value) { this.strDNS1 = value; }
    public String getStrDNS2() { return strDNS2; }
    public void setStrDNS2(String value) { this.strDNS2 = value; }
}
