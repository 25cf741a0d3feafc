// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceAccountMessageSettingEX (not in the
// tree): changes the login (user name and password) of a camera the caller is logged in to (request
// 0x7004 per tools.CameraLink: user name at 13 (32 bytes), new password at 45 (32), mode at 77).
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

public final class DeviceAccountMessageSettingEX {

    private DeviceAccountMessageSettingEX() {
    }

    public static AccountInfo setAccountMessage(DeviceInfo info, String userName, String newPassword, int mode,
                                                LoginHandle handle) {
        if (info == null || handle == null) return null;
        byte[] request = CameraLink.request(CameraLink.SET_ACCOUNT, info.getnDevID(), handle);
        CameraLink.putText(request, 13, 32, userName);
        CameraLink.putText(request, 45, 32, newPassword);
        Functions.IntToBytes(mode, request, 77);
        AccountInfo account = new AccountInfo();
        account.setnResult(CameraLink.result(CameraLink.exchange(info, request, CameraLink.REQUEST_SIZE),
                CameraLink.SET_ACCOUNT));
        account.setStrUsername(userName);
        account.setStrPassword(newPassword);
        return account;
    }
}
