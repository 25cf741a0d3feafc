// Stand-in for the camera SDK class com.ralnoto.sdk.tools.ConnectNetworkInfo (not in the tree): the
// phone's current network (kind and name) as the player hands it to the native library.
package com.ralnoto.sdk.tools;

public class ConnectNetworkInfo {
    private int nType;
    private String strName;

    public ConnectNetworkInfo(int type, String name) {
        this.nType = type;
        this.strName = name;
    }

    public int getnType() { return nType; }
    public String getStrName() { return strName; }

    /** "type:name" of the given network (the player passes itself). */
    public String getNetworkDetail(ConnectNetworkInfo info) {
        if (info == null) return "";
        return info.nType + ":" + (info.strName == null ? "" : info.strName);
    }
}
