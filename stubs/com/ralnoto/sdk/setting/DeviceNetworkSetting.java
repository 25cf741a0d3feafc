// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceNetworkSetting (not in the tree): the
// Wi-Fi networks a camera sees (request 0x7003 per tools.CameraLink; answer: count at 12, then per
// network 40 bytes: name (32), signal, security).
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

import java.util.ArrayList;

public final class DeviceNetworkSetting {
    /** Networks an answer carries at most. */
    public static final int MAX_NETWORKS = 24;

    private DeviceNetworkSetting() {
    }

    /** The networks (empty when the camera gives none), or null when the camera can't be asked. */
    public static ArrayList<WifiInfo> getVisibleWifiListFormDevice(LoginHandle handle, DeviceInfo info, boolean fetch) {
        if (info == null || handle == null || !fetch) return null;
        byte[] answer = CameraLink.exchange(info,
                CameraLink.request(CameraLink.GET_WIFI_LIST, info.getnDevID(), handle), 16 + MAX_NETWORKS * 40);
        if (CameraLink.result(answer, CameraLink.GET_WIFI_LIST) != 256) return null;
        int count = Math.min(Functions.BytesToInt(answer, 12), MAX_NETWORKS);
        ArrayList<WifiInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int at = 16 + i * 40;
            list.add(new WifiInfo(CameraLink.text(answer, at, 32), Functions.BytesToInt(answer, at + 32),
                    Functions.BytesToInt(answer, at + 36)));
        }
        return list;
    }
}
