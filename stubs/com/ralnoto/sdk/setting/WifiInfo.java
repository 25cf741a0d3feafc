// Stand-in for the camera SDK class com.ralnoto.sdk.setting.WifiInfo (not in the tree): one Wi-Fi
// network a camera sees.
package com.ralnoto.sdk.setting;

public class WifiInfo {
    private final String ssid;
    private final int signal;
    private final int security;

    public WifiInfo(String ssid, int signal, int security) {
        this.ssid = ssid;
        this.signal = signal;
        this.security = security;
    }

    public String getSsid() { return ssid; }
    public int getSignal() { return signal; }
    public int getSecurity() { return security; }
}
