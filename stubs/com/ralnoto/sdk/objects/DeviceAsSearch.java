// Stand-in for the camera SDK class com.ralnoto.sdk.objects.DeviceAsSearch (not in the tree): a camera
// found by a LAN search, with the configuration id it answered with.
package com.ralnoto.sdk.objects;

public class DeviceAsSearch extends DeviceInfo {
    private int nConfigId;

    public DeviceAsSearch(int nID, int nDevID, int nConfigId, String strName, String strIP, int nPort,
                          String strUsername, String strPassword, String strMac, String strDomain, int nSaveType) {
        super(nID, nDevID, strName, strIP, nPort, strUsername, strPassword, strMac, strDomain, nSaveType);
        this.nConfigId = nConfigId;
    }

    public int getnConfigId() { return nConfigId; }
    public void setnConfigId(int value) { nConfigId = value; }
}
