// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceSDCardFormatSettingEX (not in the
// tree): formats a camera's SD card, which empties it (request 0x7006 per tools.CameraLink). Returns 1
// when the camera did it, 0 when not (refused or not reached).
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;

public final class DeviceSDCardFormatSettingEX {

    private DeviceSDCardFormatSettingEX() {
    }

    public static int setSDCardFormat(DeviceInfo info, LoginHandle handle) {
        if (info == null || handle == null) return 0;
        byte[] answer = CameraLink.exchange(info,
                CameraLink.request(CameraLink.FORMAT_SD, info.getnDevID(), handle), CameraLink.REQUEST_SIZE);
        return CameraLink.result(answer, CameraLink.FORMAT_SD) == 256 ? 1 : 0;
    }
}
