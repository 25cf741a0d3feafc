// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceNetworkSettingEX (not in the tree):
// reads and sets a camera's network: its own access point (mode 1001) or joining a Wi-Fi (1002).
// Requests per tools.CameraLink: get 0x7001; set 0x7002 with mode at 13, Wi-Fi name at 17 (32 bytes),
// password at 49 (64 bytes). The get answer: mode at 12, Wi-Fi set at 16, AP name at 20 (32), AP
// password at 52 (32), Wi-Fi name at 84 (32), Wi-Fi password at 116 (64), version at 180.
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

public final class DeviceNetworkSettingEX {

    private DeviceNetworkSettingEX() {
    }

    public static NetworkInformation getNetword(DeviceInfo info, LoginHandle handle) {
        if (info == null || handle == null) return null;
        byte[] answer = CameraLink.exchange(info,
                CameraLink.request(CameraLink.GET_NETWORK, info.getnDevID(), handle), CameraLink.REQUEST_SIZE);
        NetworkInformation network = new NetworkInformation();
        network.setnResult(CameraLink.result(answer, CameraLink.GET_NETWORK));
        if (network.getnResult() == 256) {
            network.setnMode(Functions.BytesToInt(answer, 12));
            network.setbWifiSet(Functions.BytesToInt(answer, 16) != 0);
            network.setStrApName(CameraLink.text(answer, 20, 32));
            network.setStrApPassword(CameraLink.text(answer, 52, 32));
            network.setStrWifiName(CameraLink.text(answer, 84, 32));
            network.setStrWifiPassword(CameraLink.text(answer, 116, 64));
            network.setnDeviceVersion(Functions.BytesToInt(answer, 180));
        }
        return network;
    }

    public static NetworkInformation setNetword(DeviceInfo info, int mode, String wifiName, String wifiPassword,
                                                LoginHandle handle) {
        if (info == null || handle == null) return null;
        byte[] request = CameraLink.request(CameraLink.SET_NETWORK, info.getnDevID(), handle);
        Functions.IntToBytes(mode, request, 13);
        CameraLink.putText(request, 17, 32, wifiName);
        CameraLink.putText(request, 49, 64, wifiPassword);
        byte[] answer = CameraLink.exchange(info, request, CameraLink.REQUEST_SIZE);
        NetworkInformation network = new NetworkInformation();
        network.setnResult(CameraLink.result(answer, CameraLink.SET_NETWORK));
        network.setnMode(mode);
        network.setStrWifiName(wifiName);
        network.setStrWifiPassword(wifiPassword);
        return network;
    }
}
