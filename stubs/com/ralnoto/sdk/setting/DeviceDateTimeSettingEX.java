// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceDateTimeSettingEX (not in the tree):
// sets a camera's clock (request 0x7005 per tools.CameraLink: the time text at 13 (32 bytes), its type
// at 45, time zone given at 49, zone hours at 53; the answer echoes the camera's time text at 12).
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

public final class DeviceDateTimeSettingEX {

    private DeviceDateTimeSettingEX() {
    }

    public static DateTimeInfo setDateTime(DeviceInfo info, String time, int timeType, boolean hasZone, int zoneHours,
                                           LoginHandle handle) {
        if (info == null || handle == null) return null;
        byte[] request = CameraLink.request(CameraLink.SET_DATETIME, info.getnDevID(), handle);
        CameraLink.putText(request, 13, 32, time);
        Functions.IntToBytes(timeType, request, 45);
        Functions.IntToBytes(hasZone ? 1 : 0, request, 49);
        Functions.IntToBytes(zoneHours, request, 53);
        byte[] answer = CameraLink.exchange(info, request, CameraLink.REQUEST_SIZE);
        DateTimeInfo dateTime = new DateTimeInfo();
        dateTime.setnResult(CameraLink.result(answer, CameraLink.SET_DATETIME));
        dateTime.setnTimeType(timeType);
        dateTime.setTimeZoneEnable(hasZone);
        dateTime.setnTimeZoneIndex(zoneHours);
        dateTime.setStrTime(dateTime.getnResult() == 256 ? CameraLink.text(answer, 12, 32) : time);
        return dateTime;
    }
}
