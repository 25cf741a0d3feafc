// Stand-in for the camera SDK class com.ralnoto.sdk.media.LoginHelperEX (not in the tree): logs in to
// a camera at its LAN address with the login request the tree's RecordFileHelper also sends (command
// 154: user name at 4, password at 36, camera id at 68, 128 bytes). The camera answers 254 and a
// handle (or -1001 unknown user, -1002 wrong password, -1003 refused), then its protocol version,
// kind, what it can do (bits: 1 sound, 2 talk, 4 pan/tilt, 8 presets, 16 reversed), its preset
// count and light state. See tools.CameraLink.
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

import java.nio.charset.StandardCharsets;

public final class LoginHelperEX {

    /** Key of the current login session (a random text made at each login). */
    public static String sRandomKey = Functions.getCharAndNumr(16);

    private LoginHelperEX() {
    }

    /** Logs in; mode is the caller's retry index (unused). Null for a camera with no id or port. */
    public static LoginHandle getDeviceParamEX(DeviceInfo info, int mode) {
        if (info == null || info.getnDevID() <= 0 || info.getnPort() <= 0) return null;
        LoginHandle handle = new LoginHandle();
        handle.setnResult(-257);
        if (!Functions.isIpAddress(info.getStrIP())) return handle;
        byte[] request = new byte[128];
        Functions.IntToBytes(CameraLink.LOGIN, request, 0);
        if (info.getStrUsername() != null) {
            byte[] user = info.getStrUsername().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(user, 0, request, 4, Math.min(user.length, 32));
        }
        if (info.getStrPassword() != null) {
            byte[] pwd = info.getStrPassword().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(pwd, 0, request, 36, Math.min(pwd.length, 32));
        }
        Functions.IntToBytes(info.getnDevID(), request, 68);
        byte[] answer = CameraLink.exchange(info, request, 32);
        if (answer == null) return handle;
        if (Functions.BytesToInt(answer, 0) != CameraLink.LOGIN_OK) {
            handle.setnResult(-102);
            return handle;
        }
        int value = Functions.BytesToInt(answer, 4);
        if (value == -1001) {
            handle.setnResult(-260);
            return handle;
        }
        if (value == -1002) {
            handle.setnResult(-261);
            return handle;
        }
        if (value <= 0) {
            handle.setnResult(-259);
            return handle;
        }
        sRandomKey = Functions.getCharAndNumr(16);
        int flags = Functions.BytesToInt(answer, 16);
        handle.setnResult(256);
        handle.setlHandle(value);
        handle.setVersion(Functions.BytesToInt(answer, 8));
        handle.setCamType(Functions.BytesToInt(answer, 12));
        handle.setbAudio((flags & 1) != 0);
        handle.setbSpeak((flags & 2) != 0);
        handle.setbPTZ((flags & 4) != 0);
        handle.setbPTZX((flags & 8) != 0);
        handle.setbReversePRI((flags & 16) != 0);
        handle.setnPTZXCount(Functions.BytesToInt(answer, 20));
        handle.setLightStatus(Functions.BytesToInt(answer, 24));
        handle.setnDeviceID(info.getnDevID());
        handle.setStrUsername(info.getStrUsername());
        handle.setStrPassword(info.getStrPassword());
        handle.setStrDomain(info.getStrDomain());
        handle.setStrIP(info.getStrIP());
        handle.setStrLanIP(info.getStrIP());
        handle.setnPort(info.getnPort());
        handle.setMRMode(false);
        handle.setbInLan(true);
        return handle;
    }
}
