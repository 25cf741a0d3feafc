/*
 * Reads and writes a device's PIR, light and photo sensitivity settings over raw TCP, using fixed
 * binary request and reply layouts built in one shared static byte buffer. Each public entry point
 * first tries a direct connection to the device's IP when it is a plain address. It falls back to
 * a relay (MR) connection when the direct attempt ends with result -257. Every helper fills the
 * buffer, writes a fixed-size request, polls up to about five seconds for a fixed-size reply, maps
 * the reply's command, status and error code to a result code, and closes its socket. The helpers
 * share that one buffer and are reached only through the two synchronized public methods, which
 * serialize them on the class lock.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceXParam;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Has only static members; results are int codes where 256 is success and -257 means no usable
 * reply was obtained.
 */
public class DeviceParamSetting {
    private static final String TAG = "DeviceNetworkSettingEX";

    private static boolean bWifiSwitchs = false;
    /**
     * Reply size read by the direct set path.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE_EX = 32;
    /**
     * Size of each direct request, and of the reply read on the direct query path; bytes past the
     * written fields stay zero from the fill.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE_EX = 256;
    /**
     * Reply size read on both MR paths; it equals the shared buffer's length, so those reads fill
     * the whole buffer.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE = 412;
    /**
     * Size of each MR request; the furthest field written, a 112-byte password's tail ending at
     * byte 233, lies within it.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE = 256;

    private static final int SERVER_RETURN_BUFFER_SIZE = 412;
    /**
     * Scratch buffer used by all four helpers for both request and reply; each helper zeroes it
     * before building a request and again before reading, so unwritten fields read as zero.
     */
    private static byte[] buffer = new byte[SERVER_RETURN_BUFFER_SIZE];

    /**
     * 获取设备的PIR及灯光参数，先直连设备，失败后经MR服务器获取
     *
     * @param deviceInfo 设备信息
     * @param loginInfo 登录Handle
     */
    public static synchronized DeviceXParam getDeviceParam(DeviceInfo deviceInfo, LoginHandle loginInfo) {
        DeviceXParam deviceXParam = null;
        // A missing device, or a non-positive ID or port, yields null rather than a result object,
        // so callers must check for null before reading the result code.
        if (deviceInfo == null) {
            return null;
        }
        if (deviceInfo.getnDevID() <= 0) {
            return null;
        }
        if (deviceInfo.getnPort() <= 0) {
            return null;
        }
        // An empty username is reported as result -273 inside an object, unlike the earlier
        // checks, which return null.
        if (null == deviceInfo.getStrUsername() || deviceInfo.getStrUsername().length() <= 0) {
            deviceXParam = new DeviceXParam();
            deviceXParam.setnResult(-273);
            return deviceXParam;
        }
        // loginInfo is dereferenced here, so it must be non-null even when only the MR path ends
        // up being used.
        LogUtils.w("DeviceParam", " version" + loginInfo.getVersion());
        // The direct path runs only when the IP string passes Functions.isIpAddress; otherwise
        // deviceXParam stays null and the MR path below is taken.
        if (Functions.isIpAddress(deviceInfo.getStrIP())) {
            deviceXParam = getDeviceParamServerEX(deviceInfo.getStrIP(), deviceInfo.getnPort(), loginInfo, deviceInfo.getnDevID());

        }
        // Every helper's result starts at -257, so this means no connection, no reply, an unknown
        // reply command, or a 447 reply whose error code matches no case; a direct reply carrying
        // error code 1011 instead becomes -260 and is returned without trying MR.
        if (null == deviceXParam
                || -257 == deviceXParam.getnResult()) {
            // The MR request authenticates with the domain, username and password instead of the
            // login handle used on the direct path.
            deviceXParam = getDeviceParamMRServerEX(deviceInfo.getStrDomain(),
                    deviceInfo.getnPort(), null, 0,
                    deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
        }

        return deviceXParam;
    }

    /**
     * 设置设备的PIR及灯光参数，先直连设备，失败后经MR服务器设置
     *
     * @param deviceInfo 设备信息
     * @param xParam 需要设置的配置xParam
     * @param loginInfo 登录Handle
     */
    public static synchronized int setDeviceParam(DeviceInfo deviceInfo, DeviceXParam xParam, LoginHandle loginInfo) {
        // 0 is returned for every rejected input, including an empty username, keeping it apart
        // from 256 success and the negative failure codes.
        int n = 0;
        if (deviceInfo == null) {
            return n;
        }
        if (deviceInfo.getnDevID() <= 0) {
            return n;
        }
        if (deviceInfo.getnPort() <= 0) {
            return n;
        }
        if (null == deviceInfo.getStrUsername() || deviceInfo.getStrUsername().length() <= 0) {
            return n;
        }
        if (Functions.isIpAddress(deviceInfo.getStrIP())) {
            n = setDeviceParamServerEX(deviceInfo, xParam, loginInfo);
            // Any direct result other than -257 is final, even a failure such as -274; only -257
            // (no connection or no matching reply) falls through to MR.
            if (-257 != n) {
                return n;
            }

        }
        // Also reached at once when the IP string is not an address; loginInfo is not used on this
        // path.
        n = setDeviceParamMRServerEX(deviceInfo, xParam);
        return n;
    }

    /**
     * Sends query 347 straight to the device and decodes the 32-byte reply into a DeviceXParam
     * whose result starts at -257, so every return before a decoded reply tells getDeviceParam to
     * fall back to MR.
     */
    private static DeviceXParam getDeviceParamServerEX(
            String strServerAddr, int nServerPort, LoginHandle loginInfo, int nDevID) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int nTimeOutMS = 2000;
        boolean bConnectOK = false;
        boolean bReadOK = false;

        DeviceXParam deviceXParam = new DeviceXParam();
        deviceXParam.setnResult(-257);

        Socket socket = null;
        LogUtils.w("DeviceXParam", "DeviceXParam: to connect");
        socket = Functions.connectToServer(strServerAddr, nServerPort, nTimeOutMS);
        if (null == socket) {
            return deviceXParam;
        }
        try {
            if (!socket.isConnected()) {
                return deviceXParam;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            bConnectOK = true;
        } catch (IOException e2) {
        }
        // bConnectOK stays false if getting either stream threw, and the -257 object is returned.
        if (!bConnectOK) {
            return deviceXParam;
        }
        LogUtils.w("DeviceXParam", "DeviceXParam:  connect ok");
        // Request layout: bytes 0-3 command 347, 4-7 device ID, 8 a flag set to 1, 9-12 the login
        // handle; the rest of the 32 bytes sent stay zero.
        Arrays.fill(buffer, (byte) 0);
        Functions.IntToBytes(347L, buffer, 0);
        Functions.IntToBytes(nDevID, buffer, 4);
        buffer[8] = 1;
        Functions.IntToBytes(loginInfo.getlHandle(), buffer, 9);
        try {
            outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
            outputStream.flush();
        } catch (IOException e1) {
            // Each close has its own try, so a failure closing one resource still lets the others
            // close before the -257 object is returned.
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            outputStream = null;
            inputStream = null;
            socket = null;
            return deviceXParam;
        }
        LogUtils.w("DeviceXParam", "getDeviceParamServerEX to read");
        // Cleared before reading so the buffer holds only reply bytes.
        Arrays.fill(buffer, (byte) 0);
        // Polls up to 50 times with 100 ms sleeps, about 5 seconds in all, and reads only once at
        // least 32 bytes are available; an IOException or interrupt ends the wait with bReadOK
        // false, leaving result -257.
        for (int j = 0; j < 50; j++) {
            try {
                if (inputStream.available() >= COMMUNICATIONS_BUFFER_SIZE_EX) {
                    inputStream.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                    bReadOK = true;
                    break;
                } else {
                    try {
                        java.lang.Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Restores the interrupt status cleared by catching the exception, then
                        // abandons the wait.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        LogUtils.w("DeviceXParam", "DeviceXParam: recv ok ? = " + bReadOK);
        if (bReadOK) {
            // Reply header: bytes 0-3 the reply command, 4-7 a status value.
            int nResultCmd = Functions.BytesToInt(buffer, 0);
            int nResultValue = Functions.BytesToInt(buffer, 4);
            LogUtils.w("DeviceXParam", "DeviceXParam: recv ok nResultCmd = " + nResultCmd);
            LogUtils.w("DeviceXParam", "DeviceXParam: recv ok nResultValue = " + nResultValue);
            // 447 answers query 347; Functions.changeMRParam is called with false on this direct
            // path for any 447 reply, whatever its status.
            if (nResultCmd == 447) {
                Functions.changeMRParam(nDevID, false);
                // Status 1001 is success: fields start at byte 9 with PIR sensitivity, then light
                // value, a two-byte light time at 11-12, photo sensitivity at 13 and light
                // sensitivity at 14.
                if (nResultValue == 1001) {

                    byte byPIRSensitivity;
                    byte byLightValue;
                    int nLightTime;
                    byte byPhotoSensitivity;
                    byte byLightSensitivity;
                    byPIRSensitivity = buffer[9];
                    byLightValue = buffer[10];
                    nLightTime = Functions.BytesToShort(buffer, 11);
                    byPhotoSensitivity = buffer[13];
                    byLightSensitivity = buffer[14];
                    deviceXParam.setnResult(256);

                    deviceXParam.setnPIRSensitivity(byPIRSensitivity);
                    deviceXParam.setnLightValue(byLightValue);
                    deviceXParam.setnLightTime(nLightTime);
                    deviceXParam.setnPhotoSensitivity(byPhotoSensitivity);
                    deviceXParam.setnLightSensitivity(byLightSensitivity);
                } else {
                    // The error code comes from bytes 8-11; a code outside these cases keeps -257,
                    // so getDeviceParam then retries through MR.
                    int nServErrorCode = Functions.BytesToInt(buffer, 8);
                    switch (nServErrorCode) {
                        case -12:
                        case -11:
                            deviceXParam.setnResult(-276);
                            break;
                        case 1011:
                            deviceXParam.setnResult(-260);
                            break;
                        case 1012:
                            deviceXParam.setnResult(-261);
                            break;
                        case 1013:
                            deviceXParam.setnResult(-259);
                            break;
                    }
                }
            } else if (nResultCmd == -100) {
                deviceXParam.setnResult(-275);
                LogUtils.w("DeviceXParam", "DeviceXParam: RESULE_CODE_FAIL_CMD_NO_SUPORT");
            }
        }
            // Reached on every path after a successful write, whether or not a reply was read.
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != socket) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        return deviceXParam;
    }

    /**
     * Sends the same 347 query wrapped in an 880 relay request carrying the device's domain, port
     * and credentials, and decodes the relay's 412-byte reply; the result starts at -257 as on the
     * direct path.
     */
    private static DeviceXParam getDeviceParamMRServerEX(
            String strDomain, int nPort, String strMRServerAddr, int nMRServerPort,
            String strUser, String strPassword, int nDevID) {
        LogUtils.w("DeviceXParam", "DeviceXParam MR: to connect");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int nTimeOutMS = 8000;
        boolean bConnectOK = false;
        boolean bReadOK = false;
        DeviceXParam deviceXParam = new DeviceXParam();
        deviceXParam.setnResult(-257);

        Socket socket = null;

        socket = Functions.connectToMRServer(strMRServerAddr, nMRServerPort,
                nTimeOutMS, nDevID);
        LogUtils.w("DeviceXParam", "DeviceXParam MR:   connect ok");
        if (null == socket) {
            return deviceXParam;
        }
        try {
            if (!socket.isConnected()) {
                return deviceXParam;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            bConnectOK = true;

        } catch (IOException e2) {
        }
        if (!bConnectOK) {
            return deviceXParam;
        }
        // Relay layout: 0-3 command 880, 4-7 the value 1012, domain from 8, device port 58-61,
        // username from 62, four fixed bytes 94-97, token from 98, first 12 password bytes
        // 114-125, device ID 126-129, inner command 347 at 130-133, rest of the password from 134.
        Arrays.fill(buffer, (byte) 0);
        Functions.IntToBytes(880L, buffer, 0);
        Functions.IntToBytes(1012L, buffer, 4);
        // The domain field spans bytes 8-57, ending where the port begins; bytes are taken in the
        // platform default charset.
        if (strDomain != null) {
            byte[] bytesDoman = strDomain.getBytes();
            System.arraycopy(bytesDoman, 0, buffer, 8, bytesDoman.length);
        }
        Functions.IntToBytes(nPort, buffer, 58);
        // The username field spans bytes 62-93, ending where the fixed bytes at 94 begin.
        if (strUser != null) {
            byte[] bytesUser = strUser.getBytes();
            System.arraycopy(bytesUser, 0, buffer, 62, bytesUser.length);
        }
        // Starts as 112 zero bytes; if the password is null or encryption throws it stays so, and
        // the tail copied at byte 134 is then 100 zero bytes.
        byte[] bytesPasswd = new byte[112];
        Arrays.fill(bytesPasswd, (byte) 0);
        if (strPassword != null) {
            //保存密码编码方式  1
            buffer[94] = 127;
            buffer[95] = 111;
            buffer[96] = 95;
            buffer[97] = 100;

            // The password is encrypted twice, first with the bytes of LoginHelperEX.sRandomKey
            // and then with this token, which is itself sent from byte 98, so each request carries
            // its own second key.
            String strToken = Functions.getCharAndNumr(16);
            byte[] bytToken = strToken.getBytes();
            System.arraycopy(bytToken, 0, buffer, 98, bytToken.length);
            try {
                byte[] byPasswdData = strPassword.getBytes();

                byPasswdData = Functions.encrypt(byPasswdData, LoginHelperEX.sRandomKey.getBytes());
                bytesPasswd = Functions.encrypt(byPasswdData, bytToken);
                // Only the first 12 encrypted bytes fit before the device ID at 126.
                System.arraycopy(bytesPasswd, 0, buffer, 114, 12);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Functions.IntToBytes(nDevID, buffer, 126);
        Functions.IntToBytes(347L, buffer, 130);
        // 加密密码超出前12字节的部分接在命令字之后
        System.arraycopy(bytesPasswd, 12, buffer, 134, bytesPasswd.length - 12);
        try {
            LogUtils.w("DeviceXParam", "DeviceXParam MR: to write");
            // The 256-byte write covers every field, including a 112-byte password's tail at
            // 134-233.
            outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);

            outputStream.flush();
        } catch (IOException e1) {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            outputStream = null;
            inputStream = null;
            socket = null;
            return deviceXParam;
        }

        LogUtils.w("DeviceXParam", "DeviceXParam MR: to read");

        Arrays.fill(buffer, (byte) 0);
        for (int j = 0; j < 50; j++) {
            try {
                // Waits for a full 412-byte reply, the whole shared buffer, with the same 50 by
                // 100 ms polling as the direct path.
                if (inputStream.available() >= COMMUNICATIONS_BUFFER_SIZE) {
                    inputStream.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                    bReadOK = true;
                    break;
                } else {
                    try {
                        java.lang.Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                LogUtils.w("DeviceXParam", "DeviceXParam MR: ERR ?= " + e.toString());
                break;
            }
        }
        LogUtils.w("DeviceXParam", "DeviceXParam MR: bReadOK ?= " + bReadOK);
        if (bReadOK) {
            int nResultCmd = Functions.BytesToInt(buffer, 0);
            int nResultValue = Functions.BytesToInt(buffer, 4);

            if (nResultCmd == 447) {
                // changeMRParam is called with true on this relay path, again for any 447 reply.
                Functions.changeMRParam(nDevID, true);
                // Reply fields sit one byte earlier than on the direct path: PIR at 8, light value
                // at 9, light time at 10-11, photo sensitivity at 12, light sensitivity at 13.
                if (nResultValue == 1001) {
                    byte byPIRSensitivity;
                    byte byLightValue;
                    int nLightTime;
                    byte byPhotoSensitivity;
                    byte byLightSensitivity;
                    byPIRSensitivity = buffer[8];
                    byLightValue = buffer[9];
                    nLightTime = Functions.BytesToShort(buffer, 10);
                    byPhotoSensitivity = buffer[12];
                    byLightSensitivity = buffer[13];
                    deviceXParam.setnResult(256);

                    deviceXParam.setnPIRSensitivity(byPIRSensitivity);
                    deviceXParam.setnLightValue(byLightValue);
                    deviceXParam.setnLightTime(nLightTime);
                    deviceXParam.setnPhotoSensitivity(byPhotoSensitivity);
                    deviceXParam.setnLightSensitivity(byLightSensitivity);
                    LogUtils.w("DeviceXParam", "DeviceXParam MR: recv ok (" + deviceXParam.getnPIRSensitivity() + ", " + deviceXParam.getnLightValue() + ", "
                            + deviceXParam.getnLightTime() + ", " + deviceXParam.getnPhotoSensitivity() + ")");
                } else {
                    // Only 1011, 1012 and 1013 are mapped here; -11, -12 and any other code keep
                    // -257, which getDeviceParam returns as-is since MR is the last attempt.
                    int nServErrorCode = Functions.BytesToInt(buffer, 8);
                    switch (nServErrorCode) {
                        case 1011:
                            deviceXParam.setnResult(-260);
                            break;
                        case 1012:
                            deviceXParam.setnResult(-261);
                            break;
                        case 1013:
                            deviceXParam.setnResult(-259);
                            break;
                    }
                }
            } else if (nResultCmd == -100) {
                deviceXParam.setnResult(-275);
            }
        }
            // Runs after any written request, whether or not a reply was read.
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != socket) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        return deviceXParam;
    }

    /**
     * Sends update 348 with the new values straight to the device and returns an int starting at
     * -257, so a failed connection, no reply or a reply command other than 448 sends
     * setDeviceParam on to MR.
     */
    private static int setDeviceParamServerEX(DeviceInfo deviceInfo, DeviceXParam xParam, LoginHandle loginInfo) {
        int n = -257;
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int nTimeOutMS = 2000;
        boolean bConnectOK = false;
        boolean bReadOK = false;
        Socket socket = null;
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX to connect");
        socket = Functions.connectToServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), nTimeOutMS);
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX connect ok");
        if (null == socket) {
            return n;
        }
        try {
            if (!socket.isConnected()) {
                return n;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            bConnectOK = true;
        } catch (IOException e2) {
        }
        if (!bConnectOK) {
            return n;
        }
        // Header matches the direct query (command, device ID, flag 1, handle at 9-12), followed
        // by PIR at 13, light value at 14, light time as two bytes at 15-16, photo sensitivity at
        // 17 and light sensitivity at 18.
        Arrays.fill(buffer, (byte) 0);
        Functions.IntToBytes(348L, buffer, 0);
        Functions.IntToBytes(348L, buffer, 0);
        Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
        buffer[8] = 1;
        Functions.IntToBytes(loginInfo.getlHandle(), buffer, 9);
        // The byte casts keep only the low 8 bits, so a value of 300 would be sent as 44.
        buffer[13] = (byte) xParam.getnPIRSensitivity();
        buffer[14] = (byte) xParam.getnLightValue();
        // The short cast keeps the low 16 bits: a light time of 70000 would be sent as 4464 (70000
        // - 65536).
        Functions.ShortToBytes((short) xParam.getnLightTime(), buffer, 15);
        buffer[17] = (byte) xParam.getnPhotoSensitivity();
        buffer[18] = (byte) xParam.getnLightSensitivity();
        try {
            outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
            outputStream.flush();
        } catch (IOException e1) {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            outputStream = null;
            inputStream = null;
            socket = null;
            return n;
        }
        Arrays.fill(buffer, (byte) 0);
        for (int j = 0; j < 50; j++) {
            try {
                // Waits for a 32-byte reply with the same polling as the query paths.
                if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE_EX) {
                    inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE_EX);
                    bReadOK = true;
                    break;
                } else {
                    try {
                        java.lang.Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX ok ?= " + bReadOK);
        if (bReadOK) {
            int nResultCmd = Functions.BytesToInt(buffer, 0);
            int nResultValue = Functions.BytesToInt(buffer, 4);
            // The error code is read from bytes 8-11 even on success; it is used only when the
            // status is not 1001.
            int nServErrorCode = Functions.BytesToInt(buffer, 8);
            LogUtils.w("DeviceXParam", "setDeviceParamServerEX nResultCmd = "
                    + nResultCmd);
            // Only a 448 reply is decoded; any other command, including -100, keeps -257 and leads
            // setDeviceParam to retry through MR.
            if (nResultCmd == 448) {
                LogUtils.w("DeviceXParam", "setDeviceParamServerEX nResultValue = "
                        + nResultValue);
                if (nResultValue == 1001) {
                    n = 256;
                } else {
                    // Unlike the direct query, unknown codes map to -274 here, so every 448 reply
                    // gives a final result and stops the MR fallback.
                    switch (nServErrorCode) {
                        case -12:
                        case -11:
                            n = -276;
                            break;
                        case 1011:
                            n = -260;
                            break;
                        case 1012:
                            n = -261;
                            break;
                        case 1013:
                            n = -259;
                            break;
                        default:
                            n = -274;
                            break;
                    }
                }
            }
        }
        try {
            if (null != outputStream) {
                outputStream.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Sends the 348 update wrapped in an 881 relay request to the relay address and port from
     * deviceInfo, authenticating with domain, username and twice-encrypted password as the MR
     * query does; the result starts at -257.
     */
    private static int setDeviceParamMRServerEX(DeviceInfo deviceInfo, DeviceXParam xParam) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int nTimeOutMS = 8000;
        boolean bConnectOK = false;
        boolean bReadOK = false;
        Socket socket = null;
        int n = -257;
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: to connect");
        socket = Functions.connectToMRServer(deviceInfo.getStrMRServer(), deviceInfo.getnMRPort(),
                nTimeOutMS, deviceInfo.getnDevID());

        if (null == socket) {
            return n;
        }
        try {
            if (!socket.isConnected()) {
                return n;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            bConnectOK = true;

        } catch (IOException e2) {
        }
        if (!bConnectOK) {
            return n;
        }
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: connect ok");
        // Layout through byte 133 matches the MR query except for command 881 and inner command
        // 348; the new values follow at 134-139 instead of a password tail.
        Arrays.fill(buffer, (byte) 0);
        Functions.IntToBytes(881L, buffer, 0);
        Functions.IntToBytes(1012L, buffer, 4);
        if (deviceInfo.getStrDomain() != null) {
            byte[] bytesDoman = deviceInfo.getStrDomain().getBytes();
            System.arraycopy(bytesDoman, 0, buffer, 8, bytesDoman.length);
        }
        Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
        if (deviceInfo.getStrUsername() != null) {
            byte[] bytesUser = deviceInfo.getStrUsername().getBytes();
            System.arraycopy(bytesUser, 0, buffer, 62, bytesUser.length);
        }
        byte[] bytesPasswd = new byte[112];
        Arrays.fill(bytesPasswd, (byte) 0);
        if (deviceInfo.getStrPassword() != null) {
            //保存密码编码方式  1
            buffer[94] = 127;
            buffer[95] = 111;
            buffer[96] = 95;
            buffer[97] = 100;

            String strToken = Functions.getCharAndNumr(16);
            byte[] bytToken = strToken.getBytes();
            System.arraycopy(bytToken, 0, buffer, 98, bytToken.length);
            try {
                byte[] byPasswdData = deviceInfo.getStrPassword().getBytes();
                byPasswdData = Functions.encrypt(byPasswdData, LoginHelperEX.sRandomKey.getBytes());
                byPasswdData = Functions.encrypt(byPasswdData, bytToken);
                // Only the first 12 encrypted bytes are sent, since bytes from 134 onward hold the
                // new values.
                System.arraycopy(byPasswdData, 0, buffer, 114, 12);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);
        Functions.IntToBytes(348L, buffer, 130);
        // The same narrowing as the direct update applies: sensitivities keep their low 8 bits and
        // light time its low 16.
        buffer[134] = (byte) xParam.getnPIRSensitivity();
        buffer[135] = (byte) xParam.getnLightValue();
        Functions.ShortToBytes((short) xParam.getnLightTime(), buffer, 136);
        buffer[138] = (byte) xParam.getnPhotoSensitivity();
        buffer[139] = (byte) xParam.getnLightSensitivity();
        try {
            LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: to write");
            outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
            outputStream.flush();

        } catch (IOException e1) {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            outputStream = null;
            inputStream = null;
            socket = null;
            return n;
        }

        LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: to read");

        Arrays.fill(buffer, (byte) 0);
        for (int j = 0; j < 50; j++) {
            try {
                // Waits for the full 412-byte relay reply.
                if (inputStream.available() >= COMMUNICATIONS_BUFFER_SIZE) {
                    inputStream.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                    bReadOK = true;
                    break;
                } else {
                    try {
                        java.lang.Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        LogUtils.w("DeviceXParam", "setDeviceParamServerEX  bReadOK = ? " + bReadOK);
        if (bReadOK) {
            int nResultCmd = Functions.BytesToInt(buffer, 0);
            int nResultValue = Functions.BytesToInt(buffer, 4);
            int nServErrorCode = Functions.BytesToInt(buffer, 8);
            LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: nResultCmd = " + nResultCmd);
            if (nResultCmd == 448) {
                LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: nResultValue = " + nResultValue);
                if (nResultValue == 1001) {
                    LogUtils.w("DeviceXParam", "setDeviceParamServerEX MR: to write");
                    n = 256;
                } else {
                    // -11 and -12 get no special mapping here and fall to -274 with any other
                    // unknown code.
                    switch (nServErrorCode) {
                        case 1011:
                            n = -260;
                            break;
                        case 1012:
                            n = -261;
                            break;
                        case 1013:
                            n = -259;
                            break;
                        default:
                            n = -274;
                            break;
                    }
                }
            }
        }
        // Runs after any written request, whether or not a reply was read.
        try {
            if (null != outputStream) {
                outputStream.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return n;
    }
}
