// Stand-in for the camera SDK class com.ralnoto.sdk.objects.LanSearchReault (not in the tree): one
// answer to a LAN search (the answering address, port, configuration id and the camera ids behind it).
package com.ralnoto.sdk.objects;

public class LanSearchReault {
    private String strIP;
    private int nPort;
    private int nConfigID;
    private int[] subDeviceIDs = new int[0];

    public String getStrIP() { return strIP; }
    public void setStrIP(String value) { strIP = value; }
    public int getnPort() { return nPort; }
    public void setnPort(int value) { nPort = value; }
    public int getnConfigID() { return nConfigID; }
    public void setnConfigID(int value) { nConfigID = value; }
    public int getnSubDeviceCount() { return subDeviceIDs.length; }
    public int getSubDeviceID(int index) { return subDeviceIDs[index]; }
    public void setSubDeviceIDs(int[] ids) { subDeviceIDs = ids == null ? new int[0] : ids; }
}
