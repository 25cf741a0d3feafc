// Stand-in for the camera SDK class com.ralnoto.sdk.objects.DeviceInfo (not in the tree): how to reach
// one camera (its id, address, port, login) as the app's screens fill it in and the SDK classes read it.
package com.ralnoto.sdk.objects;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private int nID;
    private int nDevID;
    private String strName;
    private String strIP;
    private int nPort;
    private String strUsername;
    private String strPassword;
    private String strMac;
    private String strDomain;
    private int nSaveType;
    private String strMRServer;
    private int nMRPort;
    private int nOnLineStat;
    private long lOnLineStatChaneTime;

    public DeviceInfo() {
    }

    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strMac, String strDomain, int nSaveType) {
        this.nID = nID;
        this.nDevID = nDevID;
        this.strName = strName;
        this.strIP = strIP;
        this.nPort = nPort;
        this.strUsername = strUsername;
        this.strPassword = strPassword;
        this.strMac = strMac;
        this.strDomain = strDomain;
        this.nSaveType = nSaveType;
    }

    public int getnID() { return nID; }
    public void setnID(int value) { nID = value; }
    public int getnDevID() { return nDevID; }
    public void setnDevID(int value) { nDevID = value; }
    public String getStrName() { return strName; }
    public void setStrName(String value) { strName = value; }
    public String getStrIP() { return strIP; }
    public void setStrIP(String value) { strIP = value; }
    public int getnPort() { return nPort; }
    public void setnPort(int value) { nPort = value; }
    public String getStrUsername() { return strUsername; }
    public void setStrUsername(String value) { strUsername = value; }
    public String getStrPassword() { return strPassword; }
    public void setStrPassword(String value) { strPassword = value; }
    public String getStrMac() { return strMac; }
    public void setStrMac(String value) { strMac = value; }
    public String getStrDomain() { return strDomain; }
    public void setStrDomain(String value) { strDomain = value; }
    public int getnSaveType() { return nSaveType; }
    public void setnSaveType(int value) { nSaveType = value; }
    public String getStrMRServer() { return strMRServer; }
    public void setStrMRServer(String value) { strMRServer = value; }
    public int getnMRPort() { return nMRPort; }
    public void setnMRPort(int value) { nMRPort = value; }
    public int getnOnLineStat() { return nOnLineStat; }
    public void setnOnLineStat(int value) { nOnLineStat = value; }
    public long getlOnLineStatChaneTime() { return lOnLineStatChaneTime; }
    public void setlOnLineStatChaneTime(long value) { lOnLineStatChaneTime = value; }
}
