/*
 * Reads and changes a device's alarm and prompt settings, and switches its one-key alarm on or
 * off, each through one TCP request and reply laid out at fixed byte offsets. The three public
 * static synchronized methods validate the DeviceInfo and pick between two packet sets.
 * Version-based packets send the LoginHandle, the older ones send username and password. When the
 * stored IP is an IP address they try a direct connection first, and they fall back to an
 * MR-server connection when nothing was tried or the result is -257. Every private worker
 * connects, zero-fills a shared static buffer, writes the request, polls up to five times one
 * second apart for the whole reply, maps the reply codes to a result and closes its socket. The
 * two static buffers are shared by every worker, so only the class lock taken by the public
 * methods keeps two requests from filling them at the same time. Successful reads also replace the
 * public ServerAlarmAreaList.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @deprecated 设备报警与提示设置
 */
@Deprecated
public class DeviceAlarmAndPromptSettingEX {
    /**
     * Length of the shared buffer array. It is also the number of bytes the older direct reader,
     * getAlarmAndPropmtServer, writes for its command-121 request.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE = 412;

    /**
     * Length of buffer_EX. It is the byte count written for the EX alarm-and-prompt set and get
     * requests, and getAlarmAndPropmtServerEX also waits for and reads this many reply bytes.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE_EX = 256;
    /**
     * Reply length that setAlarmAndPromptServerEX waits for. The one-key EX worker multiplies it
     * by 8, giving 32 * 8 = 256, and uses that for both its write and its read.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE_EX = 32;

    /**
     * Holds 320, the same byte count that setAlarmAndPromptMRServerEX writes as a literal.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE_EX = 320;

    /**
     * Area cells from the latest successful alarm-and-prompt read, one signed byte value per cell
     * in reply order. Each successful reader assigns a freshly built list here instead of
     * appending, and a failed or unrecognised reply leaves the previous list in place.
     */
    public static ArrayList<Integer> ServerAlarmAreaList = new ArrayList<>();

    /**
     * Scratch packet shared by every older direct worker and every MR worker. Each of them
     * zero-fills it before building a request and again before reading the reply, so bytes left by
     * an earlier call are cleared before they could be sent or parsed.
     */
    private static byte[] buffer = new byte[DeviceAlarmAndPromptSettingEX.COMMUNICATIONS_BUFFER_SIZE];
    /**
     * Scratch packet for the EX direct workers, which authenticate with the login handle. Like
     * buffer it is static, so it is only used by one request at a time when calls go through the
     * synchronized public methods.
     */
    private static byte[] buffer_EX = new byte[DeviceAlarmAndPromptSettingEX.COMMUNICATIONS_BUFFER_SIZE_EX];

    /**
     * Number of bytes written for the MR-server requests, except setAlarmAndPromptMRServerEX,
     * which writes 320.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE = 256;
    /**
     * Reply length awaited and read by the older direct workers and the MR workers.
     * setAlarmAndPromptServer and setOneKeyAlarmSetServer also use it as their request length, and
     * at 412 it equals the full length of buffer.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE = 412;

    /**
     * 获取设备报警与提示配置
     *
     * @param device
     * @param loginHandle
     * @return 配置，设备参数无效时为null
     */
    public static synchronized AlarmAndPromptInfo getAlarmAndPropmt(DeviceInfo device, LoginHandle loginHandle) {
        // Null is the answer for a missing device or a non-positive device id or port, so a caller
        // must test for null before reading getnResult.
        AlarmAndPromptInfo tempAlarmAndPromptInfo = null;
        // A null device short-circuits here, before loginHandle or any other field is touched.
        if (device == null || device.getnDevID() <= 0 || device.getnPort() <= 0) {
            return tempAlarmAndPromptInfo;
        }
        // A valid device with no username yields -273 and no network traffic. loginHandle is first
        // used after this check, by getVersion, so it must be non-null for any device that passes
        // both checks.
        if (device.getStrUsername() == null || device.getStrUsername().length() <= 0) {
            tempAlarmAndPromptInfo = new AlarmAndPromptInfo();
            tempAlarmAndPromptInfo.setnResult(-273);
            return tempAlarmAndPromptInfo;
        }

        // A handle version at or above Functions.SETTING_VERSION selects the EX workers, which
        // carry the value of getlHandle in the packet. Lower versions send the username and
        // password in the packet instead.
        if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
            // The direct attempt runs only when getStrIP holds an IP address. Otherwise the result
            // stays null and the MR attempt below is the first request made.
            if (Functions.isIpAddress(device.getStrIP())) {
                tempAlarmAndPromptInfo = getAlarmAndPropmtServerEX(device
                        .getStrIP(), device.getnPort(), loginHandle, device
                        .getnDevID());
            }
            // Only a null result or the network-failure code -257 moves on to the MR server. A
            // device that answered with an error such as -258 or -260 keeps that answer and gets
            // no second request.
            if (tempAlarmAndPromptInfo == null
                    || tempAlarmAndPromptInfo.getnResult() == -257) {
                // The MR address and port arguments are passed as null and 0 here. The device's
                // domain and port are written inside the packet instead.
                tempAlarmAndPromptInfo = getAlarmAndPromptMRServerEX(device
                        .getStrDomain(), device.getnPort(), null, 0, device
                        .getStrUsername(), device.getStrPassword(), device
                        .getnDevID());

            }
        } else {
            if (Functions.isIpAddress(device.getStrIP())) {
                tempAlarmAndPromptInfo = getAlarmAndPropmtServer(device
                        .getStrIP(), device.getnPort(), device.getStrUsername(),
                        device.getStrPassword(), device.getnDevID());

            }
            if (tempAlarmAndPromptInfo == null
                    || tempAlarmAndPromptInfo.getnResult() == -257) {
                tempAlarmAndPromptInfo = getAlarmAndPromptMRServer(device
                        .getStrDomain(), device.getnPort(), null, 0, device
                        .getStrUsername(), device.getStrPassword(), device
                        .getnDevID());
            }
        }

        // After either branch, a result that is still null or -257 gets one more attempt with the
        // older MR reader. Example: the version is high and strIP holds a host name, so the direct
        // EX call is skipped; getAlarmAndPromptMRServerEX returns -257, and this call's result is
        // then returned. In the older branch this repeats the MR call made just above whenever
        // that call returned -257.
        if (tempAlarmAndPromptInfo == null
                || tempAlarmAndPromptInfo.getnResult() == -257) {
            tempAlarmAndPromptInfo = getAlarmAndPromptMRServer(device
                    .getStrDomain(), device.getnPort(), null, 0, device
                    .getStrUsername(), device.getStrPassword(), device
                    .getnDevID());
        }
        // Past the first check this is never null, because every worker creates its info object
        // before connecting and presets it to -257.
        return tempAlarmAndPromptInfo;
    }

    /**
     * 设置一键报警
     *
     * @param device
     * @param bOneKeySetting true:一键报警:开 false:一键报警:关
     * @return 结果(0:未执行, 256:成功, -257:网络错误, 其他:失败)
     */
    public static synchronized int setOneKeyAlarmSetting(DeviceInfo device, boolean bOneKeySetting, LoginHandle loginHandle) {
        // Zero serves both as the documented "not executed" result and as the marker that no
        // direct attempt was made. Unlike the two alarm-and-prompt entry points, an empty username
        // returns 0 here instead of -273.
        int iResult = 0;
        if (device == null || device.getnDevID() <= 0 || device.getnPort() <= 0) {
            return iResult;
        }

        if (device.getStrUsername() == null || device.getStrUsername().length() <= 0) {
            return iResult;
        }

        // Same version split as getAlarmAndPropmt. The EX direct worker sends the login handle,
        // and the older one sends the username and password.
        if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
            if (Functions.isIpAddress(device.getStrIP())) {
                iResult = setOneKeyAlarmSetServerEX(device, bOneKeySetting, loginHandle);
            }
            // Falls back to the MR server when strIP was not an IP address (iResult still 0) or
            // the direct worker hit a network failure (-257). This method has no third attempt,
            // unlike the alarm-and-prompt entry points.
            if (iResult == 0 || iResult == -257) {
                // Both one-key MR workers connect with the device's own getStrMRServer and
                // getnMRPort. The alarm-and-prompt MR calls pass null and 0 instead.
                iResult = setOneKeyAlarmSetMRServerEX(device, bOneKeySetting);
            }
        } else {
            if (Functions.isIpAddress(device.getStrIP())) {
                iResult = setOneKeyAlarmSetServer(device, bOneKeySetting);
            }
            if (iResult == 0 || iResult == -257) {
                iResult = setOneKeyAlarmSetMRServer(device, bOneKeySetting);
            }
        }
        return iResult;

    }

    /**
     * 设置報警与提示
     *
     * @param device
     * @param hasAlarmAndPromptConfig
     * @param bMainOneKeyAlarmSwitch
     * @param hasVoicePromptsConfig
     * @param bAlarmVoiceSwitch
     * @param bVoicePromptsMainSwitch
     * @param iLanguage
     * @param hasExIOConfig
     * @param iIOMode
     * @param bMotionAlarmSwitch
     * @param reserved           未使用
     * @param serverAlarmFlag
     * @param serverAlarmSwitch1
     * @param serverAlarmSwitch2
     * @param serverAlarmSwitch3
     * @param alarmTime          报警时间段
     * @param selectAreaList     报警区域
     * @param loginHandle
     * @return AlarmAndPromptInfo 结果，设备参数无效时为null
     */
    public static synchronized AlarmAndPromptInfo setAlarmAndPropmt(DeviceInfo device,
                                                       boolean hasAlarmAndPromptConfig, boolean bMainOneKeyAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch,
                                                       boolean bVoicePromptsMainSwitch, int iLanguage, boolean hasExIOConfig, int iIOMode, boolean bMotionAlarmSwitch,
                                                       int reserved, int serverAlarmFlag, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3,
                                                       ArrayList<HashMap<String, Integer>> alarmTime, List<Integer> selectAreaList, LoginHandle loginHandle) {
        // Null is returned for an unusable device. The setting parameters go unchanged to
        // whichever worker runs, and each worker encodes them at its own offsets.
        AlarmAndPromptInfo alarmAndPromptInfo = null;
        if (device == null || device.getnDevID() <= 0 || device.getnPort() <= 0) {
            return alarmAndPromptInfo;
        }
        // As in the getter, an empty username yields -273 without any connection attempt.
        if (device.getStrUsername() == null || device.getStrUsername().length() <= 0) {
            alarmAndPromptInfo = new AlarmAndPromptInfo();
            alarmAndPromptInfo.setnResult(-273);
            return alarmAndPromptInfo;
        }
        // Version at or above Functions.SETTING_VERSION picks the EX direct worker, which
        // authenticates with the login handle.
        if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
            if (Functions.isIpAddress(device.getStrIP())) {
                alarmAndPromptInfo = setAlarmAndPromptServerEX(device.getStrIP(), device.getnPort(), loginHandle, device.getnDevID(),
                        hasAlarmAndPromptConfig, bMainOneKeyAlarmSwitch, hasVoicePromptsConfig, bAlarmVoiceSwitch, bVoicePromptsMainSwitch,
                        iLanguage, hasExIOConfig, iIOMode, bMotionAlarmSwitch,
                        reserved, serverAlarmFlag, serverAlarmSwitch1, serverAlarmSwitch2, serverAlarmSwitch3,
                        alarmTime, selectAreaList);
            }
            // Only null or -257 leads to the MR attempt. alarmTime and selectAreaList are passed
            // on as they are, so the MR packet carries the same time slots and area bytes as the
            // direct one.
            if (alarmAndPromptInfo == null
                    || alarmAndPromptInfo.getnResult() == -257) {
                alarmAndPromptInfo = setAlarmAndPromptMRServerEX(
                        device.getStrDomain(), device.getnPort(), null, 0,
                        device.getStrUsername(), device.getStrPassword(),
                        device.getnDevID(), hasAlarmAndPromptConfig, bMainOneKeyAlarmSwitch, hasVoicePromptsConfig, bAlarmVoiceSwitch, bVoicePromptsMainSwitch,
                        iLanguage, hasExIOConfig, iIOMode, bMotionAlarmSwitch,
                        reserved, serverAlarmFlag, serverAlarmSwitch1, serverAlarmSwitch2, serverAlarmSwitch3,
                        alarmTime, selectAreaList);
            }

        } else {
            // The older direct packet carries the username and password and is sent only when
            // strIP is an IP address.
            if (Functions.isIpAddress(device.getStrIP())) {
                alarmAndPromptInfo = setAlarmAndPromptServer(device.getStrIP(), device.getnPort(), device.getStrUsername(), device.getStrPassword(), device.getnDevID(),
                        hasAlarmAndPromptConfig, bMainOneKeyAlarmSwitch, hasVoicePromptsConfig, bAlarmVoiceSwitch, bVoicePromptsMainSwitch,
                        iLanguage, hasExIOConfig, iIOMode, bMotionAlarmSwitch,
                        reserved, serverAlarmFlag, serverAlarmSwitch1, serverAlarmSwitch2, serverAlarmSwitch3,
                        alarmTime, selectAreaList);
            }
            if (alarmAndPromptInfo == null
                    || alarmAndPromptInfo.getnResult() == -257) {
                alarmAndPromptInfo = setAlarmAndPromptMRServer(
                        device.getStrDomain(), device.getnPort(), null, 0,
                        device.getStrUsername(), device.getStrPassword(),
                        device.getnDevID(), hasAlarmAndPromptConfig, bMainOneKeyAlarmSwitch, hasVoicePromptsConfig, bAlarmVoiceSwitch, bVoicePromptsMainSwitch,
                        iLanguage, hasExIOConfig, iIOMode, bMotionAlarmSwitch,
                        reserved, serverAlarmFlag, serverAlarmSwitch1, serverAlarmSwitch2, serverAlarmSwitch3,
                        alarmTime, selectAreaList);
            }

        }
        // A final attempt with the older MR writer when the result is still null or -257. In the
        // EX branch this allows up to three tries (direct EX, MR EX, MR), and each one opens its
        // own socket.
        if (alarmAndPromptInfo == null
                || alarmAndPromptInfo.getnResult() == -257) {
            alarmAndPromptInfo = setAlarmAndPromptMRServer(
                    device.getStrDomain(), device.getnPort(), null, 0,
                    device.getStrUsername(), device.getStrPassword(),
                    device.getnDevID(), hasAlarmAndPromptConfig, bMainOneKeyAlarmSwitch, hasVoicePromptsConfig, bAlarmVoiceSwitch, bVoicePromptsMainSwitch,
                    iLanguage, hasExIOConfig, iIOMode, bMotionAlarmSwitch,
                    reserved, serverAlarmFlag, serverAlarmSwitch1, serverAlarmSwitch2, serverAlarmSwitch3,
                    alarmTime, selectAreaList);
        }
        return alarmAndPromptInfo;
    }

    /**
     * 设置报警与提示
     *
     * @param serverIP
     * @param serverPort
     * @param userName
     * @param password
     * @param nDeviceID
     * @param hasAlarmAndPromptConfig
     * @param bMainOneKeyAlarmSwitch
     * @param hasVoicePromptsConfig
     * @param bAlarmVoiceSwitch
     * @param bVoicePromptsMainSwitch
     * @param iLanguage
     * @param hasExIOConfig
     * @param iIOMode
     * @param bMotionAlarmSwitch
     * @param reserved           未使用
     * @param serverAlarmFlag
     * @param serverAlarmSwitch1
     * @param serverAlarmSwitch2
     * @param serverAlarmSwitch3
     * @param alarmTime
     * @param selectAreaList
     * @return AlarmAndPromptInfo 结果
     */
    private static AlarmAndPromptInfo setAlarmAndPromptServer(String serverIP, int serverPort, String userName,
                                                              String password, int nDeviceID, boolean hasAlarmAndPromptConfig, boolean bMainOneKeyAlarmSwitch,
                                                              boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch,
                                                              int iLanguage, boolean hasExIOConfig, int iIOMode, boolean bMotionAlarmSwitch,
                                                              int reserved, int serverAlarmFlag, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3,
                                                              ArrayList<HashMap<String, Integer>> alarmTime, List<Integer> selectAreaList) {
        // The time-slot fields start at zero (00 is an octal literal for 0), so any slot not
        // supplied through alarmTime goes out as 00:00 to 00:00.
        int alarmStratHour1 = 00;
        int alarmStratMin1 = 00;
        int alarmEndHour1 = 00;
        int alarmEndMin1 = 00;
        int alarmStratHour2 = 00;
        int alarmStratMin2 = 00;
        int alarmEndHour2 = 00;
        int alarmEndMin2 = 00;
        int alarmStratHour3 = 00;
        int alarmStratMin3 = 00;
        int alarmEndHour3 = 00;
        int alarmEndMin3 = 00;

        // Only entries 0, 1 and 2 of alarmTime fill slots 1 to 3; later entries are visited but
        // ignored. Each map used needs all four keys, because a missing key returns null, and
        // unboxing null into an int throws NullPointerException.
        if (alarmTime != null && alarmTime.size() > 0) {
            for (int i = 0; i < alarmTime.size(); i++) {
                HashMap<String, Integer> hashMap = alarmTime.get(i);
                if (i == 0) {
                    alarmStratHour1 = hashMap.get("alarmStratHour");
                    alarmStratMin1 = hashMap.get("alarmStratMin");
                    alarmEndHour1 = hashMap.get("alarmEndHour");
                    alarmEndMin1 = hashMap.get("alarmEndMin");
                } else if (i == 1) {
                    alarmStratHour2 = hashMap.get("alarmStratHour");
                    alarmStratMin2 = hashMap.get("alarmStratMin");
                    alarmEndHour2 = hashMap.get("alarmEndHour");
                    alarmEndMin2 = hashMap.get("alarmEndMin");
                } else if (i == 2) {
                    alarmStratHour3 = hashMap.get("alarmStratHour");
                    alarmStratMin3 = hashMap.get("alarmStratMin");
                    alarmEndHour3 = hashMap.get("alarmEndHour");
                    alarmEndMin3 = hashMap.get("alarmEndMin");
                }
            }
        }


        // Preset to -257 so that every exit before a recognised reply reports a network failure.
        // Only a reply whose command word is 222 replaces it.
        AlarmAndPromptInfo alarmAndPromptInfo = new AlarmAndPromptInfo();
        alarmAndPromptInfo.setnResult(-257);

        // A null socket means no connection was made. The caller then sees -257 and may try the MR
        // server.
        Socket socket = Functions.connectToServer(serverIP, serverPort, 2000);
        if (socket == null) {
            return alarmAndPromptInfo;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return alarmAndPromptInfo;
            }

            // If either stream cannot be obtained, bSendSucceed stays false, nothing is sent and
            // the result stays -257.
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            // Request layout: command 122 at 0, the raw username bytes at 4 in the 32 bytes before
            // the password, and the password at 36. userName is not null-checked here because the
            // public caller has already rejected null and empty names.
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(122, buffer, 0);// 命令字
            System.arraycopy(userName.getBytes(),// 用戶名
                    0,
                    buffer,
                    4,// size of int
                    userName.getBytes().length);
            if (password != null) {
                System.arraycopy(password.getBytes(), 0, buffer, 4 + 32,
                        password.getBytes().length);// 密碼
            }

            // Voice block: presence flag at 68, main switch at 72, alarm-voice switch at 76,
            // language at 80. 1000 marks present or on and 1001 absent or off, the same encoding
            // the readers turn back into booleans. When the flag is 1001, the other three values
            // stay zero from the fill.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, 64 + 4);//声音报警与主开关配置标志
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, 64 + 8);
                } else {
                    Functions.IntToBytes(1001, buffer, 64 + 8);
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, 64 + 12);
                } else {
                    Functions.IntToBytes(1001, buffer, 64 + 12);
                }
                Functions.IntToBytes(iLanguage, buffer, 64 + 16);
            } else {
                Functions.IntToBytes(1001, buffer, 64 + 4);
            }

            // External IO block: flag at 84, and the mode at 88, which is written only when the
            // flag is 1000.
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, 64 + 4 + 16);//外部设置标志
                Functions.IntToBytes(iIOMode, buffer, 64 + 4 + 16 + 4);
            } else {
                Functions.IntToBytes(1001, buffer, 64 + 4 + 16);
            }

            // Alarm block: flag at 92 and main one-key switch at 96. The switch is written only
            // when the flag is 1000.
            if (hasAlarmAndPromptConfig) {
                Functions.IntToBytes(1000, buffer, 64 + 4 + 16 + 4 + 4);//报警与开关配置标志
                if (bMainOneKeyAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, 64 + 4 + 16 + 4 + 4 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer, 64 + 4 + 16 + 4 + 4 + 4);
                }
            } else {
                Functions.IntToBytes(1001, buffer, 64 + 4 + 16 + 4 + 4);
            }
            // In this direct packet the motion switch at 100 is written whatever
            // hasAlarmAndPromptConfig is. The MR packets set it only inside the alarm block.
            if (bMotionAlarmSwitch) {
                Functions.IntToBytes(1000, buffer, 100);//移动侦测报警开关
            } else {
                Functions.IntToBytes(1001, buffer, 100);//移动侦测报警开关
            }
            // Device id at 112, then single-byte fields from 116: the marker 1 at 116,
            // serverAlarmFlag at 117, and three seven-byte slots at 118, 125 and 132. Each slot
            // holds switch, start hour, minute, second, then end hour, minute, second, and both
            // seconds are forced to 0.
            Functions.IntToBytes(nDeviceID, buffer, 64 + 48);
            buffer[64 + 52] = 1;// 1：表示使用界面的开关信息
            // Byte casts keep only the low eight bits. An hour of 23 goes out as 23, but a flag
            // value of 300 would go out as 44.
            buffer[64 + 53] = (byte) serverAlarmFlag;
            buffer[64 + 54] = (byte) serverAlarmSwitch1;
            buffer[64 + 55] = (byte) alarmStratHour1;//服务器时间段1开始时间
            buffer[64 + 56] = (byte) alarmStratMin1;
            buffer[64 + 57] = 0;//秒
            buffer[64 + 58] = (byte) alarmEndHour1;
            buffer[64 + 59] = (byte) alarmEndMin1;
            buffer[64 + 60] = 0;//秒
            buffer[64 + 61] = (byte) serverAlarmSwitch2;
            buffer[64 + 62] = (byte) alarmStratHour2;
            buffer[64 + 63] = (byte) alarmStratMin2;
            buffer[64 + 64] = 0;
            buffer[64 + 65] = (byte) alarmEndHour2;
            buffer[64 + 66] = (byte) alarmEndMin2;
            buffer[64 + 67] = 0;
            buffer[64 + 68] = (byte) serverAlarmSwitch3;
            buffer[64 + 69] = (byte) alarmStratHour3;
            buffer[64 + 70] = (byte) alarmStratMin3;
            buffer[64 + 71] = 0;
            buffer[64 + 72] = (byte) alarmEndHour3;
            buffer[64 + 73] = (byte) alarmEndMin3;
            buffer[64 + 74] = 0;
            // Area selections follow the third slot, one byte per entry from offset 139, so entry
            // 0 lands at 139 and entry 5 at 144. selectAreaList must not be null.
            for (int i = 0; i < selectAreaList.size(); i++) {
                int value = selectAreaList.get(i);
                buffer[64 + 75 + i] = (byte) value;
            }

            try {
                // Sends all 412 bytes of buffer, using SERVER_RETURN_BUFFER_SIZE as the request
                // length.
                outStream.write(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                // On a failed write, all three resources are closed and set to null. A null
                // inStream makes the read loop below skip, so the result stays -257.
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            // The same buffer receives the reply, so it is cleared first. If the reply never
            // arrives, bSendSucceed stays false and the buffer stays zeroed.
            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            // Waits for the whole 412-byte reply with up to five checks of available(), sleeping
            // one second after each check that falls short, so the wait is about five seconds at
            // most. Example: if the reply is complete 2.5 seconds after sending, the checks at 0,
            // 1 and 2 seconds fail and the check at 3 seconds reads it in one call.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early and restores the thread's interrupt
                            // flag for the caller. The result remains -257.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            // Reply layout: command word at 0, result at 4, error code at 8. Any command word
            // other than 222 leaves -257, exactly as if no reply had come.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);
                if (nCmdType == 222) {
                    // The direct workers pass false to Functions.changeMRParam for this device,
                    // and the MR workers pass true. The call is made for every reply with the
                    // right command word, whatever its result code.
                    Functions.changeMRParam(nDeviceID, false);
                    // A result of 1001 means success and becomes 256. Otherwise the error code is
                    // translated: 1011 to -260, 1012 to -261, 1013 to -259, and any other value to
                    // -258.
                    if (nResult == 1001) {
                        alarmAndPromptInfo.setnResult(256);
                    } else {
                        switch (nErrorCode) {
                            case 1011:
                                alarmAndPromptInfo.setnResult(-260);
                                break;
                            case 1012:
                                alarmAndPromptInfo.setnResult(-261);
                                break;
                            case 1013:
                                alarmAndPromptInfo.setnResult(-259);
                                break;
                            default:
                                alarmAndPromptInfo.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            // Closes whatever was not already closed and set to null after a failed write.
            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return alarmAndPromptInfo;
    }

    /**
     * 设置报警与提示
     *
     * @return AlarmAndPromptInfo 结果
     */
    private static AlarmAndPromptInfo setAlarmAndPromptServerEX(String serverIP, int serverPort, LoginHandle loginHandle,
                                                                int nDeviceID, boolean hasAlarmAndPromptConfig,
                                                                boolean bMainOneKeyAlarmSwitch,
                                                                boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch,
                                                                int iLanguage, boolean hasExIOConfig, int iIOMode, boolean bMotionAlarmSwitch,
                                                                int reserved, int serverAlarmFlag, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3,
                                                                ArrayList<HashMap<String, Integer>> alarmTime, List<Integer> selectAreaList) {
        // Time slots are gathered from alarmTime exactly as in setAlarmAndPromptServer: only the
        // first three maps count, unset slots stay zero, and every map used needs all four keys.
        int alarmStratHour1 = 00;
        int alarmStratMin1 = 00;
        int alarmEndHour1 = 00;
        int alarmEndMin1 = 00;

        int alarmStratHour2 = 00;
        int alarmStratMin2 = 00;
        int alarmEndHour2 = 00;
        int alarmEndMin2 = 00;

        int alarmStratHour3 = 00;
        int alarmStratMin3 = 00;
        int alarmEndHour3 = 00;
        int alarmEndMin3 = 00;
        if (alarmTime != null && alarmTime.size() > 0) {
            for (int i = 0; i < alarmTime.size(); i++) {
                HashMap<String, Integer> hashMap = alarmTime.get(i);
                if (i == 0) {
                    alarmStratHour1 = hashMap.get("alarmStratHour");
                    alarmStratMin1 = hashMap.get("alarmStratMin");

                    alarmEndHour1 = hashMap.get("alarmEndHour");
                    alarmEndMin1 = hashMap.get("alarmEndMin");

                } else if (i == 1) {
                    alarmStratHour2 = hashMap.get("alarmStratHour");
                    alarmStratMin2 = hashMap.get("alarmStratMin");

                    alarmEndHour2 = hashMap.get("alarmEndHour");
                    alarmEndMin2 = hashMap.get("alarmEndMin");

                } else if (i == 2) {
                    alarmStratHour3 = hashMap.get("alarmStratHour");
                    alarmStratMin3 = hashMap.get("alarmStratMin");

                    alarmEndHour3 = hashMap.get("alarmEndHour");
                    alarmEndMin3 = hashMap.get("alarmEndMin");

                }
            }
        }
        // Starts as -257 and keeps that value unless a reply with command word 422 arrives.
        AlarmAndPromptInfo alarmAndPromptInfo = new AlarmAndPromptInfo();
        alarmAndPromptInfo.setnResult(-257);
        Socket socket = Functions.connectToServer(serverIP, serverPort, 2000);
        if (socket == null) {
            return alarmAndPromptInfo;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;
        try {
            if (!socket.isConnected()) {
                return alarmAndPromptInfo;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            // buffer_EX is zeroed so that fields this request does not set, such as offsets 49 to
            // 56, go out as zero.
            Arrays.fill(buffer_EX, (byte) 0);
            // EX header: command 322 at 0, device id at 4, the byte 1 at 8, and the login handle
            // in the four bytes from 9 to 12. The handle takes the place of the username and
            // password carried by the older packet.
            Functions.IntToBytes(322, buffer_EX, 0);// 命令字
            Functions.IntToBytes(nDeviceID, buffer_EX, 4);
            buffer_EX[8] = 1;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);

            // Settings start at 13, right after the handle: voice flag 13, main switch 17,
            // alarm-voice switch 21 and language 25. They use 1000 for present or on and 1001 for
            // absent or off.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer_EX, 13);//声音提示配置标志
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, 13 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer_EX, 13 + 4);
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, 13 + 8);
                } else {
                    Functions.IntToBytes(1001, buffer_EX, 13 + 8);
                }
                Functions.IntToBytes(iLanguage, buffer_EX, 13 + 12);
            } else {
                Functions.IntToBytes(1001, buffer_EX, 13);
            }
            // IO flag at 29, and the mode at 33, which is written only when the flag is 1000.
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer_EX, 13 + 16);//外部设置标志
                Functions.IntToBytes(iIOMode, buffer_EX, 13 + 16 + 4);
            } else {
                Functions.IntToBytes(1001, buffer_EX, 13 + 16);
            }
            // Alarm flag at 37 and main one-key switch at 41.
            if (hasAlarmAndPromptConfig) {
                Functions.IntToBytes(1000, buffer_EX, 13 + 16 + 4 + 4);//主一键报警开关
                if (bMainOneKeyAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, 13 + 16 + 4 + 4 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer_EX, 13 + 16 + 4 + 4 + 4);
                }
            } else {
                Functions.IntToBytes(1001, buffer_EX, 13 + 16 + 4 + 4);
            }
            // Motion switch at 45, written whatever the alarm flag is, as in the older direct
            // packet.
            if (bMotionAlarmSwitch) {
                Functions.IntToBytes(1000, buffer_EX, 13 + 16 + 4 + 4 + 4 + 4);//移动侦测报警开关
            } else {
                Functions.IntToBytes(1001, buffer_EX, 13 + 16 + 4 + 4 + 4 + 4);
            }

            // Single-byte section: marker 1 at 57, serverAlarmFlag at 58, then three seven-byte
            // slots at 59, 66 and 73. Each slot holds switch, start hour, minute, second, then end
            // hour, minute, second, and the seconds are always 0.
            buffer_EX[57] = 1;// 1：表示使用界面的开关信息
            buffer_EX[58] = (byte) serverAlarmFlag;
            buffer_EX[59] = (byte) serverAlarmSwitch1;
            buffer_EX[60] = (byte) alarmStratHour1;
            buffer_EX[61] = (byte) alarmStratMin1;
            buffer_EX[62] = 0;//秒

            buffer_EX[63] = (byte) alarmEndHour1;
            buffer_EX[64] = (byte) alarmEndMin1;
            buffer_EX[65] = 0;//秒

            buffer_EX[66] = (byte) serverAlarmSwitch2;
            buffer_EX[67] = (byte) alarmStratHour2;
            buffer_EX[68] = (byte) alarmStratMin2;
            buffer_EX[69] = 0;//秒

            buffer_EX[70] = (byte) alarmEndHour2;
            buffer_EX[71] = (byte) alarmEndMin2;
            buffer_EX[72] = 0;//秒

            buffer_EX[73] = (byte) serverAlarmSwitch3;
            buffer_EX[74] = (byte) alarmStratHour3;
            buffer_EX[75] = (byte) alarmStratMin3;
            buffer_EX[76] = 0;

            buffer_EX[77] = (byte) alarmEndHour3;
            buffer_EX[78] = (byte) alarmEndMin3;
            buffer_EX[79] = 0;


            // Area bytes go from offset 80 and stop at the end of the 256-byte buffer, so at most
            // 176 entries are sent and any further entries are dropped without notice.
            // selectAreaList must not be null.
            for (int i = 0; i < selectAreaList.size(); i++) {
                int value = selectAreaList.get(i);
                if (80 + i >= buffer_EX.length) {
                    break;
                }
                buffer_EX[80 + i] = (byte) value;
            }


            try {
                // Sends the full 256-byte buffer_EX.
                outStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outStream.flush();
            } catch (IOException e) {
                // After a failed write the streams and socket are closed and set to null. A null
                // inStream then skips the reply loop and the result stays -257.
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            // The reply is read into the same buffer_EX, so it is cleared before reading.
            bSendSucceed = false;
            Arrays.fill(buffer_EX, (byte) 0);

            // Waits for only 32 reply bytes, polling up to five times one second apart. Thirty-two
            // bytes cover the command word, result and error code read below.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE_EX) {
                        inStream.read(buffer_EX, 0, SERVER_RETURN_BUFFER_SIZE_EX);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }
            // Same three reply fields as the older packet, but the accepted command word is 422.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer_EX, 0);
                int nResult = Functions.BytesToInt(buffer_EX, 4);
                int nErrorCode = Functions.BytesToInt(buffer_EX, 8);
                if (nCmdType == 422) {
                    // Reported as a direct-path reply, so changeMRParam gets false.
                    Functions.changeMRParam(nDeviceID, false);

                    if (nResult == 1001) {
                        alarmAndPromptInfo.setnResult(256);
                    } else {
                        // Error codes -11 and -12 both become -276. The rest follow the usual
                        // table: 1011 to -260, 1012 to -261, 1013 to -259, and any other value to
                        // -258.
                        switch (nErrorCode) {
                            case -12:
                            case -11:
                                alarmAndPromptInfo.setnResult(-276);
                                break;
                            case 1011:
                                alarmAndPromptInfo.setnResult(-260);
                                break;
                            case 1012:
                                alarmAndPromptInfo.setnResult(-261);
                                break;
                            case 1013:
                                alarmAndPromptInfo.setnResult(-259);
                                break;
                            default:
                                alarmAndPromptInfo.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            // Closes the streams and socket unless they were already closed and set to null after
            // a failed write.
            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return alarmAndPromptInfo;
    }

    /**
     * 设置报警与提示
     *
     * @param server1         设备域名
     * @param sPort1          设备端口
     * @param server2         MR服务器地址
     * @param sPort2          MR服务器端口
     * @param username        用户名
     * @param password        密码
     * @param nDeviceID       设备ID
     * @param hasAlarmAndPromptConfig
     * @param bMainOneKeyAlarmSwitch
     * @param hasVoicePromptsConfig
     * @param bAlarmVoiceSwitch
     * @param bVoicePromptsMainSwitch
     * @param iLanguage
     * @param hasExIOConfig
     * @param iIOMode
     * @param bMotionAlarmSwitch
     * @param reserved           未使用
     * @param serverAlarmFlag
     * @param serverAlarmSwitch1
     * @param serverAlarmSwitch2
     * @param serverAlarmSwitch3
     * @param alarmTime
     * @param selectAreaList
     * @return AlarmAndPromptInfo 结果
     */
    private static AlarmAndPromptInfo setAlarmAndPromptMRServer(String server1, int sPort1, String server2, int sPort2,
                                                                String username, String password, int nDeviceID, boolean hasAlarmAndPromptConfig, boolean bMainOneKeyAlarmSwitch,
                                                                boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch,
                                                                int iLanguage, boolean hasExIOConfig, int iIOMode, boolean bMotionAlarmSwitch,
                                                                int reserved, int serverAlarmFlag, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3,
                                                                ArrayList<HashMap<String, Integer>> alarmTime, List<Integer> selectAreaList) {

        // Slot values come from alarmTime under the same rules as the direct workers: only the
        // first three maps, all four keys in each, and zeros for absent slots.
        int alarmStratHour1 = 00;
        int alarmStratMin1 = 00;
        int alarmEndHour1 = 00;
        int alarmEndMin1 = 00;
        int alarmStratHour2 = 00;
        int alarmStratMin2 = 00;
        int alarmEndHour2 = 00;
        int alarmEndMin2 = 00;
        int alarmStratHour3 = 00;
        int alarmStratMin3 = 00;
        int alarmEndHour3 = 00;
        int alarmEndMin3 = 00;

        if (alarmTime != null && alarmTime.size() > 0) {
            for (int i = 0; i < alarmTime.size(); i++) {
                HashMap<String, Integer> hashMap = alarmTime.get(i);
                if (i == 0) {
                    alarmStratHour1 = hashMap.get("alarmStratHour");
                    alarmStratMin1 = hashMap.get("alarmStratMin");

                    alarmEndHour1 = hashMap.get("alarmEndHour");
                    alarmEndMin1 = hashMap.get("alarmEndMin");

                } else if (i == 1) {
                    alarmStratHour2 = hashMap.get("alarmStratHour");
                    alarmStratMin2 = hashMap.get("alarmStratMin");

                    alarmEndHour2 = hashMap.get("alarmEndHour");
                    alarmEndMin2 = hashMap.get("alarmEndMin");

                } else if (i == 2) {
                    alarmStratHour3 = hashMap.get("alarmStratHour");
                    alarmStratMin3 = hashMap.get("alarmStratMin");

                    alarmEndHour3 = hashMap.get("alarmEndHour");
                    alarmEndMin3 = hashMap.get("alarmEndMin");

                }
            }
        }

        // Stays -257 unless a reply with command word 222 arrives.
        AlarmAndPromptInfo info = new AlarmAndPromptInfo();
        info.setnResult(-257);

        // Connects through Functions.connectToMRServer with server2 and sPort2, which the public
        // callers pass as null and 0, together with 8000 and the device id. A null socket returns
        // -257.
        Socket socket = Functions.connectToMRServer(server2, sPort2, 8000, nDeviceID);
        if (socket == null) {
            return info;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return info;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }
        if (bSendSucceed) {
            // buffer is zeroed first, so offsets this request leaves unset go out as zero.
            Arrays.fill(buffer, (byte) 0);

            // MR request header: command 122 at 0 and the constant 1012 at 4. Every MR request in
            // this class writes 1012 at offset 4.
            Functions.IntToBytes(122, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);

            // The device domain is copied raw with the platform default charset into the bytes
            // from 8, and its port goes at 58. A null domain leaves that region zero.
            if (server1 != null)
                System.arraycopy(server1.getBytes(), 0, buffer, 8, server1
                        .getBytes().length);
            Functions.IntToBytes(sPort1, buffer, 58);

            // Username at 62 and password at 94, both as plain bytes, each written only when
            // non-null.
            if (username != null)
                System.arraycopy(username.getBytes(), 0, buffer, 62, username
                        .getBytes().length);
            if (password != null)
                System.arraycopy(password.getBytes(), 0, buffer, 94, password
                        .getBytes().length);

            // The settings use the same 1000 and 1001 encoding as the direct packet but start at
            // 126: voice flag 126, main switch 130, alarm-voice switch 134, language 138; IO flag
            // 142, mode 146; alarm flag 150, one-key switch 154.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, 126);//声音提示配置标志
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 4);
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 8);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 8);
                }
                Functions.IntToBytes(iLanguage, buffer, 126 + 12);
            } else {
                Functions.IntToBytes(1001, buffer, 126);
            }
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, 126 + 16);//外部设置标志
                Functions.IntToBytes(iIOMode, buffer, 126 + 16 + 4);
            } else {
                Functions.IntToBytes(1001, buffer, 126 + 16);
            }
            if (hasAlarmAndPromptConfig) {
                Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4);//主一键报警开关
                if (bMainOneKeyAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4 + 4);
                }
                // Here the motion switch at 158 is written only inside the alarm block. When
                // hasAlarmAndPromptConfig is false it stays zero, neither 1000 nor 1001.
                if (bMotionAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4 + 4 + 4);//移动侦测报警开关
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4 + 4 + 4);
                }
            } else {
                Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4);
            }

            // Device id at 170, then marker 1 at 174, serverAlarmFlag at 175, and the three
            // seven-byte slots at 176, 183 and 190 with the seconds fixed at 0.
            Functions.IntToBytes(nDeviceID, buffer, 170);// 服务器设备ID
            buffer[174] = 1;// 1：表示使用界面的开关信息
            buffer[175] = (byte) serverAlarmFlag;
            buffer[176] = (byte) serverAlarmSwitch1;
            buffer[177] = (byte) alarmStratHour1;
            buffer[178] = (byte) alarmStratMin1;
            buffer[179] = 0;

            buffer[180] = (byte) alarmEndHour1;
            buffer[181] = (byte) alarmEndMin1;
            buffer[182] = 0;

            buffer[183] = (byte) serverAlarmSwitch2;
            buffer[184] = (byte) alarmStratHour2;
            buffer[185] = (byte) alarmStratMin2;
            buffer[186] = 0;

            buffer[187] = (byte) alarmEndHour2;
            buffer[188] = (byte) alarmEndMin2;
            buffer[189] = 0;

            buffer[190] = (byte) serverAlarmSwitch3;
            buffer[191] = (byte) alarmStratHour3;
            buffer[192] = (byte) alarmStratMin3;
            buffer[193] = 0;

            buffer[194] = (byte) alarmEndHour3;
            buffer[195] = (byte) alarmEndMin3;
            buffer[196] = 0;

            // Area bytes start at 197, one per entry. selectAreaList must not be null.
            for (int i = 0; i < selectAreaList.size(); i++) {
                int value = selectAreaList.get(i);
                buffer[197 + i] = (byte) value;
            }

            try {
                // Writes the first 256 bytes of buffer (MR_COMMUNICATIONS_BUFFER_SIZE).
                outStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            // Clearing buffer before the read means a missing reply leaves zeros, which cannot
            // match the command word 222.
            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            // Same wait as the direct workers: up to five one-second polls until 412 bytes are
            // available, then a single read.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);

                // Accepts command word 222 like the direct path but passes true to changeMRParam.
                // The error table is the usual one, without the -11/-12 case.
                if (nCmdType == 222) {
                    Functions.changeMRParam(nDeviceID, true);
                    if (nResult == 1001) {
                        info.setnResult(256);
                    } else {
                        switch (nErrorCode) {
                            case 1011:
                                info.setnResult(-260);
                                break;
                            case 1012:
                                info.setnResult(-261);
                                break;
                            case 1013:
                                info.setnResult(-259);
                                break;
                            default:
                                info.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            // Closes whatever is still open after the exchange.
            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 设置报警与提示
     *
     * @param server1         设备域名
     * @param sPort1          设备端口
     * @param server2         MR服务器地址
     * @param sPort2          MR服务器端口
     * @param username        用户名
     * @param password        密码
     * @param nDeviceID       设备ID
     * @param hasAlarmAndPromptConfig
     * @param bMainOneKeyAlarmSwitch
     * @param hasVoicePromptsConfig
     * @param bAlarmVoiceSwitch
     * @param bVoicePromptsMainSwitch
     * @param iLanguage
     * @param hasExIOConfig
     * @param iIOMode
     * @param bMotionAlarmSwitch
     * @param reserved           未使用
     * @param serverAlarmFlag
     * @param serverAlarmSwitch1
     * @param serverAlarmSwitch2
     * @param serverAlarmSwitch3
     * @param alarmTime
     * @param selectAreaList
     * @return AlarmAndPromptInfo 结果
     */
    private static AlarmAndPromptInfo setAlarmAndPromptMRServerEX(String server1, int sPort1, String server2, int sPort2,
                                                                  String username, String password, int nDeviceID, boolean hasAlarmAndPromptConfig, boolean bMainOneKeyAlarmSwitch,
                                                                  boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch,
                                                                  int iLanguage, boolean hasExIOConfig, int iIOMode, boolean bMotionAlarmSwitch,
                                                                  int reserved, int serverAlarmFlag, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3,
                                                                  ArrayList<HashMap<String, Integer>> alarmTime, List<Integer> selectAreaList) {
        // Slots are filled from alarmTime as in the other writers. The packet then matches
        // setAlarmAndPromptMRServer, except that the password is encrypted and split and 320 bytes
        // are written.
        int alarmStratHour1 = 00;
        int alarmStratMin1 = 00;
        int alarmEndHour1 = 00;
        int alarmEndMin1 = 00;
        int alarmStratHour2 = 00;
        int alarmStratMin2 = 00;
        int alarmEndHour2 = 00;
        int alarmEndMin2 = 00;
        int alarmStratHour3 = 00;
        int alarmStratMin3 = 00;
        int alarmEndHour3 = 00;
        int alarmEndMin3 = 00;

        if (alarmTime != null && alarmTime.size() > 0) {
            for (int i = 0; i < alarmTime.size(); i++) {
                HashMap<String, Integer> hashMap = alarmTime.get(i);
                if (i == 0) {
                    alarmStratHour1 = hashMap.get("alarmStratHour");
                    alarmStratMin1 = hashMap.get("alarmStratMin");

                    alarmEndHour1 = hashMap.get("alarmEndHour");
                    alarmEndMin1 = hashMap.get("alarmEndMin");

                } else if (i == 1) {
                    alarmStratHour2 = hashMap.get("alarmStratHour");
                    alarmStratMin2 = hashMap.get("alarmStratMin");

                    alarmEndHour2 = hashMap.get("alarmEndHour");
                    alarmEndMin2 = hashMap.get("alarmEndMin");

                } else if (i == 2) {
                    alarmStratHour3 = hashMap.get("alarmStratHour");
                    alarmStratMin3 = hashMap.get("alarmStratMin");

                    alarmEndHour3 = hashMap.get("alarmEndHour");
                    alarmEndMin3 = hashMap.get("alarmEndMin");

                }
            }
        }


        // Stays -257 unless a reply with command word 222 arrives.
        AlarmAndPromptInfo info = new AlarmAndPromptInfo();
        info.setnResult(-257);

        // Same MR connection call as the plain writer, with the caller's null address and port 0.
        Socket socket = Functions.connectToMRServer(server2, sPort2, 8000, nDeviceID);
        if (socket == null) {
            return info;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return info;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }
        if (bSendSucceed) {
            // Header as in the plain MR writer: command 122, constant 1012, domain at 8, port at
            // 58, username at 62.
            Arrays.fill(buffer, (byte) 0);

            Functions.IntToBytes(122, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);

            if (server1 != null)
                System.arraycopy(server1.getBytes(), 0, buffer, 8, server1
                        .getBytes().length);
            Functions.IntToBytes(sPort1, buffer, 58);

            if (username != null)
                System.arraycopy(username.getBytes(), 0, buffer, 62, username
                        .getBytes().length);

            // temp starts as 112 zero bytes. It is replaced only when encryption succeeds;
            // otherwise its zeros are what gets copied into the packet.
            byte[] temp = new byte[112];
            Arrays.fill(temp, (byte) 0);
            // With a password, offsets 94 to 97 get a fixed four-byte header, 98 to 113 a
            // 16-character random string, and 114 to 125 the first 12 bytes of the encrypted
            // password. Without a password those 32 bytes stay zero.
            if (password != null) {
                buffer[94] = 0x7F;
                buffer[95] = 0x6F;
                buffer[96] = 0x5F;
                buffer[97] = 0x64;// 字符头部

                // A new random string is drawn for every request, so the encrypted bytes differ
                // from call to call even for the same password.
                String randomString = Functions.getCharAndNumr(16);// 生成随机数
                System.arraycopy(randomString.getBytes(), 0, buffer, 98,
                        randomString.getBytes().length);

                // 密码加密及填写密码，密钥
                String tt = password;
                try {
                    // Encrypts twice: first the password bytes with LoginHelperEX.sRandomKey as
                    // the key, then that output with the random string written at 98. The random
                    // string itself travels in the packet.
                    temp = Functions.encrypt(Functions.encrypt(
                            tt.getBytes(), LoginHelperEX.sRandomKey
                                    .getBytes()), randomString
                            .getBytes());
                    System.arraycopy(temp, 0, buffer, 114, 12); // 密码
                } catch (Exception e) {
                    // If encryption throws, the header and random string are already in place but
                    // temp keeps its 112 zeros, so zero bytes are sent in the password fields.
                    e.printStackTrace();
                }

            }


            // Settings use the same offsets from 126 as the plain MR writer, encoded as 1000 or
            // 1001.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, 126);//声音提示配置标志
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 4);
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 8);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 8);
                }
                Functions.IntToBytes(iLanguage, buffer, 126 + 12);
            } else {
                Functions.IntToBytes(1001, buffer, 126);
            }
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, 126 + 16);//外部设置标志
                Functions.IntToBytes(iIOMode, buffer, 126 + 16 + 4);
            } else {
                Functions.IntToBytes(1001, buffer, 126 + 16);
            }
            if (hasAlarmAndPromptConfig) {
                Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4);//主一键报警开关
                if (bMainOneKeyAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4 + 4);
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4 + 4);
                }
                // The motion switch at 158 is written only when the alarm flag is set. Otherwise
                // it stays zero.
                if (bMotionAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, 126 + 16 + 4 + 4 + 4 + 4);//移动侦测报警开关
                } else {
                    Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4 + 4 + 4);
                }
            } else {
                Functions.IntToBytes(1001, buffer, 126 + 16 + 4 + 4);
            }

            // Device id at 170, marker at 174, serverAlarmFlag at 175, and slots at 176, 183 and
            // 190, the same as the plain MR writer.
            Functions.IntToBytes(nDeviceID, buffer, 170);// 服务器设备ID
            buffer[174] = 1;// 1：表示使用界面的开关信息
            buffer[175] = (byte) serverAlarmFlag;
            buffer[176] = (byte) serverAlarmSwitch1;
            buffer[177] = (byte) alarmStratHour1;
            buffer[178] = (byte) alarmStratMin1;
            buffer[179] = 0;

            buffer[180] = (byte) alarmEndHour1;
            buffer[181] = (byte) alarmEndMin1;
            buffer[182] = 0;

            buffer[183] = (byte) serverAlarmSwitch2;
            buffer[184] = (byte) alarmStratHour2;
            buffer[185] = (byte) alarmStratMin2;
            buffer[186] = 0;

            buffer[187] = (byte) alarmEndHour2;
            buffer[188] = (byte) alarmEndMin2;
            buffer[189] = 0;

            buffer[190] = (byte) serverAlarmSwitch3;
            buffer[191] = (byte) alarmStratHour3;
            buffer[192] = (byte) alarmStratMin3;
            buffer[193] = 0;

            buffer[194] = (byte) alarmEndHour3;
            buffer[195] = (byte) alarmEndMin3;

            buffer[196] = 0;

            // Area bytes run from 197 and stop at the end of the 412-byte buffer. selectAreaList
            // must not be null.
            for (int i = 0; i < selectAreaList.size(); i++) {
                int value = selectAreaList.get(i);
                if (197 + i >= buffer.length) {
                    break;
                }
                buffer[197 + i] = (byte) value;
            }

            // 加密密码的剩余部分
            System.arraycopy(temp, 12,
                    buffer, 261, temp.length - 12);

            // Writes 320 bytes, which include the encrypted-password tail copied just above,
            // starting at offset 261.
            try {
                outStream.write(buffer, 0, 320);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            // buffer is cleared and reused for the reply.
            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            // Polls up to five times one second apart for 412 reply bytes.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            // The reply is checked for 222 and mapped as in the plain MR writer, and changeMRParam
            // is told true.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);

                if (nCmdType == 222) {
                    Functions.changeMRParam(nDeviceID, true);
                    if (nResult == 1001) {
                        info.setnResult(256);
                    } else {
                        switch (nErrorCode) {
                            case 1011:
                                info.setnResult(-260);
                                break;
                            case 1012:
                                info.setnResult(-261);
                                break;
                            case 1013:
                                info.setnResult(-259);
                                break;
                            default:
                                info.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 获取报警与提示配置
     *
     * @param serverIP
     * @param serverPort
     * @param userName
     * @param password
     * @param nDeviceID
     * @return 配置
     */
    private static AlarmAndPromptInfo getAlarmAndPropmtServer(String serverIP, int serverPort, String userName,
                                                              String password, int nDeviceID) {

        // Collects the area cells of this reply. The list becomes ServerAlarmAreaList only when
        // the device reports success.
        ArrayList<Integer> AreaList = new ArrayList<>();
        // Preset to -257, the network-failure result. Only a reply with command word 221 changes
        // it.
        AlarmAndPromptInfo alarmAndPromptInfo = new AlarmAndPromptInfo();
        alarmAndPromptInfo.setnResult(-257);

        // A null socket returns -257 at once, so the public caller can fall back to the MR server.
        Socket socket = Functions.connectToServer(serverIP, serverPort, 2000);
        if (socket == null) {
            return alarmAndPromptInfo;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return alarmAndPromptInfo;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            // buffer is zeroed so that everything after the device id goes out as zero.
            Arrays.fill(buffer, (byte) 0);
            // Request: command 121 at 0, username at 4, password at 36 and device id at 68.
            // userName must be non-null, which the public caller ensures.
            Functions.IntToBytes(121, buffer, 0);// 命令字
            System.arraycopy(userName.getBytes(), 0, buffer, 4, userName.getBytes().length);
            if (password != null) {
                System.arraycopy(password.getBytes(), 0, buffer, 4 + 32, password.getBytes().length);
            }
            Functions.IntToBytes(nDeviceID, buffer, 4 + 64);

            try {
                // Sends 412 bytes, the whole buffer.
                outStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            // The reply overwrites the request in the same buffer, so it is cleared first.
            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);
            // Polls up to five times one second apart until the full 412-byte reply is available,
            // then reads it in one call.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            // If no full reply was read, the info keeps -257 and its other fields keep their
            // defaults.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                // Only command word 221 is accepted. Anything else leaves -257 and does not call
                // changeMRParam.
                if (nCmdType == 221) {
                    // A direct-path reply, so changeMRParam gets false, on success and on failure
                    // alike.
                    Functions.changeMRParam(nDeviceID, false);
                    if (nResult == 1001) {
                        alarmAndPromptInfo.setnResult(256);
                        // Reply settings are four-byte values at 8 through 48: voice flag, main
                        // voice switch, alarm-voice switch, language, IO flag, IO mode, alarm
                        // flag, one-key switch, then motion, PIR and smoke switches.
                        int hasVoicePromptsConfig = Functions.BytesToInt(buffer, 8);//声音提示配置标志
                        int bVoicePromptsMainSwitch = Functions.BytesToInt(buffer, 12);
                        int bAlarmVoiceSwitch = Functions.BytesToInt(buffer, 16);
                        int iLanguage = Functions.BytesToInt(buffer, 20);

                        int hasExIOConfig = Functions.BytesToInt(buffer, 24);//外部设置标志
                        int iIOMode = Functions.BytesToInt(buffer, 28);

                        int hasAlarmAndPromptConfig = Functions.BytesToInt(buffer, 32);//报警与提示配置标志
                        int bMainOneKeyAlarmSwitch = Functions.BytesToInt(buffer, 36);//主一键报警开关
                        int bMotionAlarmSwitch = Functions.BytesToInt(buffer, 40);//移动侦测报警开关
                        int bPIRAlarmSwitch = Functions.BytesToInt(buffer, 44);//PIR报警开关
                        int bSmokeAlarmSwitch = Functions.BytesToInt(buffer, 48);//烟感报警开关

                        // Single-byte fields follow: serverSettingAlarm at 52, byte 53 skipped,
                        // then three seven-byte slots at 54, 61 and 68, each holding switch, start
                        // hour, minute, second, then end hour, minute, second.
                        byte serverSettingAlarm = buffer[52];
                        byte serverAlarmSwitch1 = buffer[53 + 1];
                        byte serverStartHour1 = buffer[53 + 2];
                        byte serverStartMin1 = buffer[53 + 3];
                        byte serverStartSec1 = buffer[53 + 4];
                        byte serverEndHour1 = buffer[53 + 5];
                        byte serverEndMin1 = buffer[53 + 6];
                        byte serverEndSec1 = buffer[53 + 7];

                        byte serverAlarmSwitch2 = buffer[53 + 8];
                        byte serverStartHour2 = buffer[53 + 9];
                        byte serverStartMin2 = buffer[53 + 10];
                        byte serverStartSec2 = buffer[53 + 11];
                        byte serverEndHour2 = buffer[53 + 12];
                        byte serverEndMin2 = buffer[53 + 13];
                        byte serverEndSec2 = buffer[53 + 14];

                        byte serverAlarmSwitch3 = buffer[53 + 15];
                        byte serverStartHour3 = buffer[53 + 16];
                        byte serverStartMin3 = buffer[53 + 17];
                        byte serverStartSec3 = buffer[53 + 18];
                        byte serverEndHour3 = buffer[53 + 19];
                        byte serverEndMin3 = buffer[53 + 20];
                        byte serverEndSec3 = buffer[53 + 21];

                        // The grid size sits at 75 (rows) and 76 (columns). Both are signed bytes.
                        byte alarmrows = buffer[53 + 22];
                        byte alarmcolumns = buffer[53 + 23];
                        // Reads rows times columns cell bytes from 77 and stops at the end of the
                        // buffer. Example: rows 2 and columns 3 read bytes 77 to 82 into list
                        // positions 0 to 5. A zero or negative product leaves the list empty.
                        // Because the bytes are signed, a cell byte of 0xC8 is stored as -56. The
                        // index given to add always equals the current size, so each cell is
                        // appended.
                        for (int i = 77; i < alarmrows * alarmcolumns + 77 && i < buffer.length; i++) {
                            AreaList.add(i - 77, (int) buffer[i]);
                        }
                        // The shared list is replaced only here, after a successful reply, so a
                        // failed read leaves the previous cells available.
                        ServerAlarmAreaList = AreaList;

                        // The single-byte values go to the setters exactly as read, with no range
                        // check on hours or minutes.
                        alarmAndPromptInfo.setCanSetTimeAndArea(serverSettingAlarm);
                        alarmAndPromptInfo.setAlarmcolumns(alarmcolumns);
                        alarmAndPromptInfo.setAlarmrows(alarmrows);
                        alarmAndPromptInfo.setServerAlarmSwitch1(serverAlarmSwitch1);
                        alarmAndPromptInfo.setServerAlarmSwitch2(serverAlarmSwitch2);
                        alarmAndPromptInfo.setServerAlarmSwitch3(serverAlarmSwitch3);

                        alarmAndPromptInfo.setStarthour1(serverStartHour1);
                        alarmAndPromptInfo.setStarthour2(serverStartHour2);
                        alarmAndPromptInfo.setStarthour3(serverStartHour3);

                        alarmAndPromptInfo.setStartmin1(serverStartMin1);
                        alarmAndPromptInfo.setStartmin2(serverStartMin2);
                        alarmAndPromptInfo.setStartmin3(serverStartMin3);

                        alarmAndPromptInfo.setStartsec1(serverStartSec1);
                        alarmAndPromptInfo.setStartsec2(serverStartSec2);
                        alarmAndPromptInfo.setStartsec3(serverStartSec3);

                        alarmAndPromptInfo.setEndhour1(serverEndHour1);
                        alarmAndPromptInfo.setEndhour2(serverEndHour2);
                        alarmAndPromptInfo.setEndhour3(serverEndHour3);

                        alarmAndPromptInfo.setEndmin1(serverEndMin1);
                        alarmAndPromptInfo.setEndmin2(serverEndMin2);
                        alarmAndPromptInfo.setEndmin3(serverEndMin3);

                        alarmAndPromptInfo.setEndsec1(serverEndSec1);
                        alarmAndPromptInfo.setEndsec2(serverEndSec2);
                        alarmAndPromptInfo.setEndsec3(serverEndSec3);

                        // Each switch is true only for exactly 1000. 1001, zero or any other value
                        // gives false.
                        if (hasVoicePromptsConfig == 1000) {
                            alarmAndPromptInfo.setHasVoicePromptsConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasVoicePromptsConfig(false);
                        }

                        if (bVoicePromptsMainSwitch == 1000) {
                            alarmAndPromptInfo.setbVoicePromptsMainSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbVoicePromptsMainSwitch(false);
                        }
                        if (bAlarmVoiceSwitch == 1000) {
                            alarmAndPromptInfo.setbAlarmVoiceSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbAlarmVoiceSwitch(false);
                        }
                        if (hasExIOConfig == 1000) {
                            alarmAndPromptInfo.setHasExIOConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasExIOConfig(false);
                        }
                        // Language and IO mode are copied as raw integers.
                        alarmAndPromptInfo.setnLanguage(iLanguage);
                        alarmAndPromptInfo.setnIOMode(iIOMode);
                        if (hasAlarmAndPromptConfig == 1000) {
                            alarmAndPromptInfo.setHasAlarmConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasAlarmConfig(false);
                        }
                        if (bMainOneKeyAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbMainAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbMainAlarmSwitch(false);
                        }
                        if (bMotionAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbMotionAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbMotionAlarmSwitch(false);
                        }
                        if (bPIRAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbPIRAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbPIRAlarmSwitch(false);
                        }
                        if (bSmokeAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbSmokeAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbSmokeAlarmSwitch(false);
                        }

                    } else {
                        // When the result is not 1001, the value at offset 8 is the error code:
                        // 1011 becomes -260, 1012 becomes -261, 1013 becomes -259, and anything
                        // else becomes -258.
                        int nFailNumber = Functions.BytesToInt(buffer, 8);
                        switch (nFailNumber) {
                            case 1011:
                                alarmAndPromptInfo.setnResult(-260);
                                break;
                            case 1012:
                                alarmAndPromptInfo.setnResult(-261);
                                break;
                            case 1013:
                                alarmAndPromptInfo.setnResult(-259);
                                break;
                            default:
                                alarmAndPromptInfo.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            // Closes the streams and socket unless a failed write already closed them.
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return alarmAndPromptInfo;
    }

    /**
     * 获取报警与提示配置
     *
     * @param serverIP
     * @param serverPort
     * @param loginHandle
     * @param nDeviceID
     * @return 配置
     */
    private static AlarmAndPromptInfo getAlarmAndPropmtServerEX(String serverIP, int serverPort,
                                                                LoginHandle loginHandle, int nDeviceID) {

        // Filled only on a successful 421 reply and then published as ServerAlarmAreaList.
        ArrayList<Integer> AreaList = new ArrayList<>();
        AlarmAndPromptInfo alarmAndPromptInfo = new AlarmAndPromptInfo();
        alarmAndPromptInfo.setnResult(-257);
        Socket socket = Functions.connectToServer(serverIP, serverPort, 2000);
        if (socket == null) {
            return alarmAndPromptInfo;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return alarmAndPromptInfo;
            }
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            // buffer_EX is zeroed so that the 256-byte request is zero after the handle.
            Arrays.fill(buffer_EX, (byte) 0);
            // EX read request: command 321, device id at 4, byte 1 at 8, and the login handle from
            // 9 to 12.
            Functions.IntToBytes(321, buffer_EX, 0);// 命令字
            Functions.IntToBytes(nDeviceID, buffer_EX, 4);
            buffer_EX[8] = 1;// 用于服务器判断send接口
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);

            try {
                // Sends all 256 bytes of buffer_EX.
                outStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outStream.flush();

            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }
            bSendSucceed = false;
            Arrays.fill(buffer_EX, (byte) 0);
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    // Unlike the EX setter, which waits for only 32 bytes, this waits for a full
                    // 256-byte reply before reading.
                    if (inStream.available() >= COMMUNICATIONS_BUFFER_SIZE_EX) {
                        inStream.read(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }
            // Without a full reply the info keeps -257.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer_EX, 0);
                int nResult = Functions.BytesToInt(buffer_EX, 4);
                // Only command word 421 is accepted. It is handled as a direct-path reply, so
                // changeMRParam gets false.
                if (nCmdType == 421) {
                    Functions.changeMRParam(nDeviceID, false);

                    if (nResult == 1001) {
                        alarmAndPromptInfo.setnResult(256);
                        // Every field of the 421 reply sits one byte later than in the 221 reply:
                        // settings at 9 through 49, serverSettingAlarm at 53, byte 54 skipped, and
                        // slots at 55, 62 and 69.
                        int hasVoicePromptsConfig = Functions.BytesToInt(buffer_EX, 8 + 1);//声音提示配置标志
                        int bVoicePromptsMainSwitch = Functions.BytesToInt(buffer_EX, 12 + 1);
                        int bAlarmVoiceSwitch = Functions.BytesToInt(buffer_EX, 16 + 1);
                        int iLanguage = Functions.BytesToInt(buffer_EX, 20 + 1);

                        int hasExIOConfig = Functions.BytesToInt(buffer_EX, 24 + 1);//外部设置标志
                        int iIOMode = Functions.BytesToInt(buffer_EX, 28 + 1);

                        int hasAlarmAndPromptConfig = Functions.BytesToInt(buffer_EX, 32 + 1);//报警与提示配置标志
                        int bMainOneKeyAlarmSwitch = Functions.BytesToInt(buffer_EX, 36 + 1);//主一键报警开关
                        int bMotionAlarmSwitch = Functions.BytesToInt(buffer_EX, 40 + 1);//移动侦测报警开关
                        int bPIRAlarmSwitch = Functions.BytesToInt(buffer_EX, 44 + 1);//PIR报警开关
                        int bSmokeAlarmSwitch = Functions.BytesToInt(buffer_EX, 48 + 1);//烟感报警开关

                        // Slot bytes follow the 1000-encoded settings, each slot being switch,
                        // start hour, minute, second, then end hour, minute, second.
                        byte serverSettingAlarm = buffer_EX[52 + 1];
                        byte serverAlarmSwitch1 = buffer_EX[54 + 1];
                        byte serverStartHour1 = buffer_EX[55 + 1];
                        byte serverStartMin1 = buffer_EX[56 + 1];
                        byte serverStartSec1 = buffer_EX[57 + 1];
                        byte serverEndHour1 = buffer_EX[58 + 1];
                        byte serverEndMin1 = buffer_EX[59 + 1];
                        byte serverEndSec1 = buffer_EX[60 + 1];
                        byte serverAlarmSwitch2 = buffer_EX[61 + 1];
                        byte serverStartHour2 = buffer_EX[62 + 1];
                        byte serverStartMin2 = buffer_EX[63 + 1];
                        byte serverStartSec2 = buffer_EX[64 + 1];
                        byte serverEndHour2 = buffer_EX[65 + 1];
                        byte serverEndMin2 = buffer_EX[66 + 1];
                        byte serverEndSec2 = buffer_EX[67 + 1];
                        byte serverAlarmSwitch3 = buffer_EX[68 + 1];
                        byte serverStartHour3 = buffer_EX[69 + 1];
                        byte serverStartMin3 = buffer_EX[70 + 1];
                        byte serverStartSec3 = buffer_EX[71 + 1];
                        byte serverEndHour3 = buffer_EX[72 + 1];
                        byte serverEndMin3 = buffer_EX[73 + 1];
                        byte serverEndSec3 = buffer_EX[74 + 1];
                        // Rows at 76 and columns at 77, both signed bytes, and the cells start at
                        // 78.
                        byte alarmrows = buffer_EX[75 + 1];
                        byte alarmcolumns = buffer_EX[76 + 1];
                        // Example: rows 4 and columns 4 read bytes 78 to 93 into positions 0 to
                        // 15. The loop also stops at the last byte of the 256-byte buffer, and a
                        // zero or negative product leaves the list empty.
                        for (int i = 76 + 1 + 1; i < alarmrows * alarmcolumns + 76 + 1 + 1 && i < buffer_EX.length; i++) {
                            AreaList.add(i - 78, (int) buffer_EX[i]);
                        }
                        // The published list is replaced only after a successful reply.
                        ServerAlarmAreaList = AreaList;

                        alarmAndPromptInfo.setCanSetTimeAndArea(serverSettingAlarm);
                        alarmAndPromptInfo.setAlarmcolumns(alarmcolumns);
                        alarmAndPromptInfo.setAlarmrows(alarmrows);
                        alarmAndPromptInfo.setServerAlarmSwitch1(serverAlarmSwitch1);
                        alarmAndPromptInfo.setServerAlarmSwitch2(serverAlarmSwitch2);
                        alarmAndPromptInfo.setServerAlarmSwitch3(serverAlarmSwitch3);

                        alarmAndPromptInfo.setStarthour1(serverStartHour1);
                        alarmAndPromptInfo.setStarthour2(serverStartHour2);
                        alarmAndPromptInfo.setStarthour3(serverStartHour3);

                        alarmAndPromptInfo.setStartmin1(serverStartMin1);
                        alarmAndPromptInfo.setStartmin2(serverStartMin2);
                        alarmAndPromptInfo.setStartmin3(serverStartMin3);

                        alarmAndPromptInfo.setStartsec1(serverStartSec1);
                        alarmAndPromptInfo.setStartsec2(serverStartSec2);
                        alarmAndPromptInfo.setStartsec3(serverStartSec3);

                        alarmAndPromptInfo.setEndhour1(serverEndHour1);
                        alarmAndPromptInfo.setEndhour2(serverEndHour2);
                        alarmAndPromptInfo.setEndhour3(serverEndHour3);

                        alarmAndPromptInfo.setEndmin1(serverEndMin1);
                        alarmAndPromptInfo.setEndmin2(serverEndMin2);
                        alarmAndPromptInfo.setEndmin3(serverEndMin3);

                        alarmAndPromptInfo.setEndsec1(serverEndSec1);
                        alarmAndPromptInfo.setEndsec2(serverEndSec2);
                        alarmAndPromptInfo.setEndsec3(serverEndSec3);

                        if (hasVoicePromptsConfig == 1000) {
                            alarmAndPromptInfo.setHasVoicePromptsConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasVoicePromptsConfig(false);
                        }

                        if (bVoicePromptsMainSwitch == 1000) {
                            alarmAndPromptInfo.setbVoicePromptsMainSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbVoicePromptsMainSwitch(false);
                        }
                        if (bAlarmVoiceSwitch == 1000) {
                            alarmAndPromptInfo.setbAlarmVoiceSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbAlarmVoiceSwitch(false);
                        }
                        if (hasExIOConfig == 1000) {
                            alarmAndPromptInfo.setHasExIOConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasExIOConfig(false);
                        }
                        alarmAndPromptInfo.setnLanguage(iLanguage);
                        alarmAndPromptInfo.setnIOMode(iIOMode);
                        if (hasAlarmAndPromptConfig == 1000) {
                            alarmAndPromptInfo.setHasAlarmConfig(true);
                        } else {
                            alarmAndPromptInfo.setHasAlarmConfig(false);
                        }
                        if (bMainOneKeyAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbMainAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbMainAlarmSwitch(false);
                        }
                        if (bMotionAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbMotionAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbMotionAlarmSwitch(false);
                        }
                        if (bPIRAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbPIRAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbPIRAlarmSwitch(false);
                        }
                        if (bSmokeAlarmSwitch == 1000) {
                            alarmAndPromptInfo.setbSmokeAlarmSwitch(true);
                        } else {
                            alarmAndPromptInfo.setbSmokeAlarmSwitch(false);
                        }

                    } else {
                        // The error code is read from offset 8. -11 and -12 both become -276, and
                        // the other codes follow the usual table.
                        int nFailNumber = Functions.BytesToInt(buffer_EX, 8);
                        switch (nFailNumber) {
                            case -12:
                            case -11:
                                alarmAndPromptInfo.setnResult(-276);
                                break;
                            case 1011:
                                alarmAndPromptInfo.setnResult(-260);
                                break;
                            case 1012:
                                alarmAndPromptInfo.setnResult(-261);
                                break;
                            case 1013:
                                alarmAndPromptInfo.setnResult(-259);
                                break;
                            default:
                                alarmAndPromptInfo.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            // Closes whatever is still open after the exchange.
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return alarmAndPromptInfo;
    }

    /**
     * 获取报警与提示配置
     *
     * @param server1   设备域名
     * @param sPort1    设备端口
     * @param server2   MR服务器地址
     * @param sPort2    MR服务器端口
     * @param username  用户名
     * @param password  密码
     * @param nDeviceID 设备ID
     * @return 配置
     */
    private static AlarmAndPromptInfo getAlarmAndPromptMRServer(String server1, int sPort1, String server2, int sPort2,
                                                                String username, String password, int nDeviceID) {

        // Becomes ServerAlarmAreaList only on a successful 221 reply.
        ArrayList<Integer> AreaList = new ArrayList<>();
        AlarmAndPromptInfo info = new AlarmAndPromptInfo();
        info.setnResult(-257);

        // Connects with the caller's MR address and port (null and 0 from getAlarmAndPropmt), 8000
        // and the device id. A null socket returns -257.
        Socket socket = Functions.connectToMRServer(server2, sPort2, 8000, nDeviceID);
        if (socket == null) {
            return info;
        }
        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return info;
            }
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }
        if (bSendSucceed) {
            // buffer is zeroed first, so the password fields stay zero when no password is given.
            Arrays.fill(buffer, (byte) 0);

            // MR read request: command 121 at 0, constant 1012 at 4, device domain at 8, port at
            // 58 and username at 62.
            Functions.IntToBytes(121, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);

            if (server1 != null)
                System.arraycopy(server1.getBytes(), 0, buffer, 8, server1
                        .getBytes().length);
            Functions.IntToBytes(sPort1, buffer, 58);

            if (username != null)
                System.arraycopy(username.getBytes(), 0, buffer, 62, username
                        .getBytes().length);

            // temp holds 112 zero bytes until encryption succeeds. Its first 12 bytes go to 114
            // and the rest go after the device id.
            byte[] temp = new byte[112];
            Arrays.fill(temp, (byte) 0);
            // With a password, a fixed four-byte header goes at 94 and a 16-character random
            // string at 98. Without one those bytes stay zero.
            if (password != null) {

                buffer[94] = 0x7F;
                buffer[95] = 0x6F;
                buffer[96] = 0x5F;
                buffer[97] = 0x64;// 字符头部

                String randomString = Functions.getCharAndNumr(16);// 生成随机数
                System.arraycopy(randomString.getBytes(), 0, buffer, 98,
                        randomString.getBytes().length);

                // 密码加密及填写密码，密钥
                String tt = password;
                try {
                    // Encrypts the password with LoginHelperEX.sRandomKey, then encrypts that
                    // output again with the random string sent at 98.
                    temp = Functions.encrypt(Functions.encrypt(
                            tt.getBytes(), LoginHelperEX.sRandomKey
                                    .getBytes()), randomString
                            .getBytes());
                    System.arraycopy(temp, 0, buffer, 114, 12); // 密码
                } catch (Exception e) {
                    // On an encryption failure temp keeps its zeros, while the header and random
                    // string are already written.
                    e.printStackTrace();
                }

            }

            // The device id at 126 sits between the 12 leading encrypted bytes and the remainder,
            // which starts at 130 (12 + 118).
            Functions.IntToBytes(nDeviceID, buffer, 126);
            // 加密密码的剩余部分
            System.arraycopy(temp, 12,
                    buffer, (12 + 118), temp.length - 12);


            try {
                // Writes 256 bytes.
                outStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            // Polls up to five times one second apart for 412 reply bytes.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                // Accepts 221 and parses the same offsets as getAlarmAndPropmtServer, but reports
                // true to changeMRParam.
                if (nCmdType == 221) {
                    Functions.changeMRParam(nDeviceID, true);

                    if (nResult == 1001) {
                        info.setnResult(256);
                        // Four-byte settings at 8 through 48, encoded as 1000 for present or on.
                        int hasVoicePromptsConfig = Functions.BytesToInt(buffer, 8);//声音提示配置标志
                        int bVoicePromptsMainSwitch = Functions.BytesToInt(buffer, 12);
                        int bAlarmVoiceSwitch = Functions.BytesToInt(buffer, 16);
                        int iLanguage = Functions.BytesToInt(buffer, 20);

                        int hasExIOConfig = Functions.BytesToInt(buffer, 24);//外部设置标志
                        int iIOMode = Functions.BytesToInt(buffer, 28);

                        int hasAlarmAndPromptConfig = Functions.BytesToInt(buffer, 32);//报警与提示配置标志
                        int bMainOneKeyAlarmSwitch = Functions.BytesToInt(buffer, 36);//主一键报警开关
                        int bMotionAlarmSwitch = Functions.BytesToInt(buffer, 40);//移动侦测报警开关
                        int bPIRAlarmSwitch = Functions.BytesToInt(buffer, 44);//PIR报警开关
                        int bSmokeAlarmSwitch = Functions.BytesToInt(buffer, 48);//烟感报警开关

                        // serverSettingAlarm at 52, byte 53 skipped, then slots at 54, 61 and 68.
                        byte serverSettingAlarm = buffer[52];
                        byte serverAlarmSwitch1 = buffer[53 + 1];
                        byte serverStartHour1 = buffer[53 + 2];
                        byte serverStartMin1 = buffer[53 + 3];
                        byte serverStartSec1 = buffer[53 + 4];
                        byte serverEndHour1 = buffer[53 + 5];
                        byte serverEndMin1 = buffer[53 + 6];
                        byte serverEndSec1 = buffer[53 + 7];

                        byte serverAlarmSwitch2 = buffer[53 + 8];
                        byte serverStartHour2 = buffer[53 + 9];
                        byte serverStartMin2 = buffer[53 + 10];
                        byte serverStartSec2 = buffer[53 + 11];
                        byte serverEndHour2 = buffer[53 + 12];
                        byte serverEndMin2 = buffer[53 + 13];
                        byte serverEndSec2 = buffer[53 + 14];

                        byte serverAlarmSwitch3 = buffer[53 + 15];
                        byte serverStartHour3 = buffer[53 + 16];
                        byte serverStartMin3 = buffer[53 + 17];
                        byte serverStartSec3 = buffer[53 + 18];
                        byte serverEndHour3 = buffer[53 + 19];
                        byte serverEndMin3 = buffer[53 + 20];
                        byte serverEndSec3 = buffer[53 + 21];

                        // Rows at 75 and columns at 76, with the cells from 77.
                        byte alarmrows = buffer[53 + 22];
                        byte alarmcolumns = buffer[53 + 23];
                        // Example: rows 3 and columns 2 read bytes 77 to 82 into positions 0 to 5.
                        // A zero or negative product leaves the list empty.
                        for (int i = 77; i < alarmrows * alarmcolumns + 77 && i < buffer.length; i++) {
                            AreaList.add(i - 77, (int) buffer[i]);
                        }
                        ServerAlarmAreaList = AreaList;

                        info.setCanSetTimeAndArea(serverSettingAlarm);
                        info.setAlarmcolumns(alarmcolumns);
                        info.setAlarmrows(alarmrows);
                        info.setServerAlarmSwitch1(serverAlarmSwitch1);
                        info.setServerAlarmSwitch2(serverAlarmSwitch2);
                        info.setServerAlarmSwitch3(serverAlarmSwitch3);

                        info.setStarthour1(serverStartHour1);
                        info.setStarthour2(serverStartHour2);
                        info.setStarthour3(serverStartHour3);

                        info.setStartmin1(serverStartMin1);
                        info.setStartmin2(serverStartMin2);
                        info.setStartmin3(serverStartMin3);

                        info.setStartsec1(serverStartSec1);
                        info.setStartsec2(serverStartSec2);
                        info.setStartsec3(serverStartSec3);

                        info.setEndhour1(serverEndHour1);
                        info.setEndhour2(serverEndHour2);
                        info.setEndhour3(serverEndHour3);

                        info.setEndmin1(serverEndMin1);
                        info.setEndmin2(serverEndMin2);
                        info.setEndmin3(serverEndMin3);

                        info.setEndsec1(serverEndSec1);
                        info.setEndsec2(serverEndSec2);
                        info.setEndsec3(serverEndSec3);

                        if (hasVoicePromptsConfig == 1000) {
                            info.setHasVoicePromptsConfig(true);
                        } else {
                            info.setHasVoicePromptsConfig(false);
                        }

                        if (bVoicePromptsMainSwitch == 1000) {
                            info.setbVoicePromptsMainSwitch(true);
                        } else {
                            info.setbVoicePromptsMainSwitch(false);
                        }
                        if (bAlarmVoiceSwitch == 1000) {
                            info.setbAlarmVoiceSwitch(true);
                        } else {
                            info.setbAlarmVoiceSwitch(false);
                        }
                        if (hasExIOConfig == 1000) {
                            info.setHasExIOConfig(true);
                        } else {
                            info.setHasExIOConfig(false);
                        }
                        info.setnLanguage(iLanguage);
                        info.setnIOMode(iIOMode);
                        if (hasAlarmAndPromptConfig == 1000) {
                            info.setHasAlarmConfig(true);
                        } else {
                            info.setHasAlarmConfig(false);
                        }
                        if (bMainOneKeyAlarmSwitch == 1000) {
                            info.setbMainAlarmSwitch(true);
                        } else {
                            info.setbMainAlarmSwitch(false);
                        }
                        if (bMotionAlarmSwitch == 1000) {
                            info.setbMotionAlarmSwitch(true);
                        } else {
                            info.setbMotionAlarmSwitch(false);
                        }
                        if (bPIRAlarmSwitch == 1000) {
                            info.setbPIRAlarmSwitch(true);
                        } else {
                            info.setbPIRAlarmSwitch(false);
                        }
                        if (bSmokeAlarmSwitch == 1000) {
                            info.setbSmokeAlarmSwitch(true);
                        } else {
                            info.setbSmokeAlarmSwitch(false);
                        }

                    } else {
                        // Error code at offset 8, mapped 1011 to -260, 1012 to -261, 1013 to -259
                        // and others to -258, with no -11/-12 case.
                        int nFailNumber = Functions.BytesToInt(buffer, 8);
                        switch (nFailNumber) {
                            case 1011:
                                info.setnResult(-260);
                                break;
                            case 1012:
                                info.setnResult(-261);
                                break;
                            case 1013:
                                info.setnResult(-259);
                                break;
                            default:
                                info.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * 获取报警与提示配置
     *
     * @param server1   设备域名
     * @param sPort1    设备端口
     * @param server2   MR服务器地址
     * @param sPort2    MR服务器端口
     * @param username  用户名
     * @param password  密码
     * @param nDeviceID 设备ID
     * @return 配置
     */
    private static AlarmAndPromptInfo getAlarmAndPromptMRServerEX(String server1, int sPort1, String server2, int sPort2,
                                                                  String username, String password, int nDeviceID) {

        // Sends the same 121 request and parses the same 221 reply as getAlarmAndPromptMRServer.
        // The EX branch of getAlarmAndPropmt calls this method first and the other one only as its
        // last fallback.
        ArrayList<Integer> AreaList = new ArrayList<>();
        AlarmAndPromptInfo info = new AlarmAndPromptInfo();
        info.setnResult(-257);

        // MR connection with the caller's null address and port 0, plus 8000 and the device id.
        Socket socket = Functions.connectToMRServer(server2, sPort2, 8000, nDeviceID);
        if (socket == null) {
            return info;
        }
        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return info;
            }
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }
        if (bSendSucceed) {
            Arrays.fill(buffer, (byte) 0);

            Functions.IntToBytes(121, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);

            if (server1 != null)
                System.arraycopy(server1.getBytes(), 0, buffer, 8, server1
                        .getBytes().length);
            Functions.IntToBytes(sPort1, buffer, 58);

            if (username != null)
                System.arraycopy(username.getBytes(), 0, buffer, 62, username
                        .getBytes().length);

            // Same password block as the other encrypted MR packets: header at 94, random string
            // at 98, first 12 encrypted bytes at 114, and zeros throughout if encryption fails.
            byte[] temp = new byte[112];
            Arrays.fill(temp, (byte) 0);
            if (password != null) {

                buffer[94] = 0x7F;
                buffer[95] = 0x6F;
                buffer[96] = 0x5F;
                buffer[97] = 0x64;// 字符头部

                String randomString = Functions.getCharAndNumr(16);// 生成随机数
                System.arraycopy(randomString.getBytes(), 0, buffer, 98,
                        randomString.getBytes().length);

                // 密码加密及填写密码，密钥
                String tt = password;
                try {
                    temp = Functions.encrypt(Functions.encrypt(
                            tt.getBytes(), LoginHelperEX.sRandomKey
                                    .getBytes()), randomString
                            .getBytes());
                    System.arraycopy(temp, 0, buffer, 114, 12); // 密码
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Device id at 126, and the encrypted remainder from 130.
            Functions.IntToBytes(nDeviceID, buffer, 126);
            // 加密密码的剩余部分
            System.arraycopy(temp, 12,
                    buffer, (12 + 118), temp.length - 12);


            try {
                // Writes 256 bytes.
                outStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                // Accepts 221 only, and tells changeMRParam true.
                if (nCmdType == 221) {
                    Functions.changeMRParam(nDeviceID, true);

                    if (nResult == 1001) {
                        info.setnResult(256);
                        int hasVoicePromptsConfig = Functions.BytesToInt(buffer, 8);//声音提示配置标志
                        int bVoicePromptsMainSwitch = Functions.BytesToInt(buffer, 12);
                        int bAlarmVoiceSwitch = Functions.BytesToInt(buffer, 16);
                        int iLanguage = Functions.BytesToInt(buffer, 20);

                        int hasExIOConfig = Functions.BytesToInt(buffer, 24);//外部设置标志
                        int iIOMode = Functions.BytesToInt(buffer, 28);

                        int hasAlarmAndPromptConfig = Functions.BytesToInt(buffer, 32);//报警与提示配置标志
                        int bMainOneKeyAlarmSwitch = Functions.BytesToInt(buffer, 36);//主一键报警开关
                        int bMotionAlarmSwitch = Functions.BytesToInt(buffer, 40);//移动侦测报警开关
                        int bPIRAlarmSwitch = Functions.BytesToInt(buffer, 44);//PIR报警开关
                        int bSmokeAlarmSwitch = Functions.BytesToInt(buffer, 48);//烟感报警开关

                        byte serverSettingAlarm = buffer[52];
                        byte serverAlarmSwitch1 = buffer[53 + 1];
                        byte serverStartHour1 = buffer[53 + 2];
                        byte serverStartMin1 = buffer[53 + 3];
                        byte serverStartSec1 = buffer[53 + 4];
                        byte serverEndHour1 = buffer[53 + 5];
                        byte serverEndMin1 = buffer[53 + 6];
                        byte serverEndSec1 = buffer[53 + 7];

                        byte serverAlarmSwitch2 = buffer[53 + 8];
                        byte serverStartHour2 = buffer[53 + 9];
                        byte serverStartMin2 = buffer[53 + 10];
                        byte serverStartSec2 = buffer[53 + 11];
                        byte serverEndHour2 = buffer[53 + 12];
                        byte serverEndMin2 = buffer[53 + 13];
                        byte serverEndSec2 = buffer[53 + 14];

                        byte serverAlarmSwitch3 = buffer[53 + 15];
                        byte serverStartHour3 = buffer[53 + 16];
                        byte serverStartMin3 = buffer[53 + 17];
                        byte serverStartSec3 = buffer[53 + 18];
                        byte serverEndHour3 = buffer[53 + 19];
                        byte serverEndMin3 = buffer[53 + 20];
                        byte serverEndSec3 = buffer[53 + 21];

                        byte alarmrows = buffer[53 + 22];
                        byte alarmcolumns = buffer[53 + 23];
                        // Cells from 77, rows times columns of them, bounded by the buffer end.
                        for (int i = 77; i < alarmrows * alarmcolumns + 77 && i < buffer.length; i++) {
                            AreaList.add(i - 77, (int) buffer[i]);
                        }
                        ServerAlarmAreaList = AreaList;

                        info.setCanSetTimeAndArea(serverSettingAlarm);
                        info.setAlarmcolumns(alarmcolumns);
                        info.setAlarmrows(alarmrows);
                        info.setServerAlarmSwitch1(serverAlarmSwitch1);
                        info.setServerAlarmSwitch2(serverAlarmSwitch2);
                        info.setServerAlarmSwitch3(serverAlarmSwitch3);

                        info.setStarthour1(serverStartHour1);
                        info.setStarthour2(serverStartHour2);
                        info.setStarthour3(serverStartHour3);

                        info.setStartmin1(serverStartMin1);
                        info.setStartmin2(serverStartMin2);
                        info.setStartmin3(serverStartMin3);

                        info.setStartsec1(serverStartSec1);
                        info.setStartsec2(serverStartSec2);
                        info.setStartsec3(serverStartSec3);

                        info.setEndhour1(serverEndHour1);
                        info.setEndhour2(serverEndHour2);
                        info.setEndhour3(serverEndHour3);

                        info.setEndmin1(serverEndMin1);
                        info.setEndmin2(serverEndMin2);
                        info.setEndmin3(serverEndMin3);

                        info.setEndsec1(serverEndSec1);
                        info.setEndsec2(serverEndSec2);
                        info.setEndsec3(serverEndSec3);

                        if (hasVoicePromptsConfig == 1000) {
                            info.setHasVoicePromptsConfig(true);
                        } else {
                            info.setHasVoicePromptsConfig(false);
                        }

                        if (bVoicePromptsMainSwitch == 1000) {
                            info.setbVoicePromptsMainSwitch(true);
                        } else {
                            info.setbVoicePromptsMainSwitch(false);
                        }
                        if (bAlarmVoiceSwitch == 1000) {
                            info.setbAlarmVoiceSwitch(true);
                        } else {
                            info.setbAlarmVoiceSwitch(false);
                        }
                        if (hasExIOConfig == 1000) {
                            info.setHasExIOConfig(true);
                        } else {
                            info.setHasExIOConfig(false);
                        }
                        info.setnLanguage(iLanguage);
                        info.setnIOMode(iIOMode);
                        if (hasAlarmAndPromptConfig == 1000) {
                            info.setHasAlarmConfig(true);
                        } else {
                            info.setHasAlarmConfig(false);
                        }
                        if (bMainOneKeyAlarmSwitch == 1000) {
                            info.setbMainAlarmSwitch(true);
                        } else {
                            info.setbMainAlarmSwitch(false);
                        }
                        if (bMotionAlarmSwitch == 1000) {
                            info.setbMotionAlarmSwitch(true);
                        } else {
                            info.setbMotionAlarmSwitch(false);
                        }
                        if (bPIRAlarmSwitch == 1000) {
                            info.setbPIRAlarmSwitch(true);
                        } else {
                            info.setbPIRAlarmSwitch(false);
                        }
                        if (bSmokeAlarmSwitch == 1000) {
                            info.setbSmokeAlarmSwitch(true);
                        } else {
                            info.setbSmokeAlarmSwitch(false);
                        }

                    } else {
                        // Error code at 8 with the usual table.
                        int nFailNumber = Functions.BytesToInt(buffer, 8);
                        switch (nFailNumber) {
                            case 1011:
                                info.setnResult(-260);
                                break;
                            case 1012:
                                info.setnResult(-261);
                                break;
                            case 1013:
                                info.setnResult(-259);
                                break;
                            default:
                                info.setnResult(-258);
                                break;
                        }
                    }
                }
            }

            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return info;
    }


    /**
     * 设置一键报警
     *
     * @param device         设备
     * @param bOneKeySetting true:一键报警:开 false:一键报警:关
     * @return 结果(256:成功, -257:网络错误, 其他:失败)
     */
    private static int setOneKeyAlarmSetServer(DeviceInfo device, boolean bOneKeySetting) {
        // Returns an int code rather than an info object. It stays -257 until a reply with command
        // word 244 arrives.
        int iResult = -257;
        // Connects straight to the device's IP and port. A null socket returns -257.
        Socket socket = Functions.connectToServer(device.getStrIP(), device
                .getnPort(), 2000);
        if (socket == null) {
            return iResult;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return iResult;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            Arrays.fill(buffer, (byte) 0);
            // Request: command 144 at 0, username at 4 and password at 36, each copied only when
            // non-null.
            Functions.IntToBytes(144, buffer, 0);// 命令字
            if (device.getStrUsername() != null) {
                System.arraycopy(device.getStrUsername().getBytes(), 0, buffer, 4, device.getStrUsername()
                        .getBytes().length);
            }
            if (device.getStrPassword() != null) {
                System.arraycopy(device.getStrPassword().getBytes(), 0, buffer,
                        4 + 32, device.getStrPassword().getBytes().length);// 密码
            }
            // Device id at 68, then the on/off value at 72.
            Functions.IntToBytes(device.getnDevID(), buffer, 4 + 64);
            // 1000 switches the one-key alarm on and 1001 switches it off.
            if (bOneKeySetting) {
                Functions.IntToBytes(1000, buffer, 4 + 64 + 4);
            } else {
                Functions.IntToBytes(1001, buffer, 4 + 64 + 4);
            }
            try {
                // Sends the full 412-byte buffer.
                outStream.write(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            // Polls up to five times one second apart for a 412-byte reply.
            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            // Without a full reply the result stays -257.
            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);
                // Accepts only 244. The one-key workers do not call changeMRParam.
                if (nCmdType == 244) {
                    if (nResult == 1001) {
                        iResult = 256;
                    } else {
                        // Error codes map 1011 to -260, 1012 to -261, 1013 to -259, and anything
                        // else to -258.
                        switch (nErrorCode) {
                            case 1011:
                                iResult = -260;
                                break;
                            case 1012:
                                iResult = -261;
                                break;
                            case 1013:
                                iResult = -259;
                                break;
                            default:
                                iResult = -258;
                                break;
                        }
                    }
                }
            }

            // Closes whatever is still open.
            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return iResult;
    }

    /**
     * 设置一键报警
     *
     * @param device         设备
     * @param bOneKeySetting true:一键报警:开 false:一键报警:关
     * @return 结果(256:成功, -257:网络错误, 其他:失败)
     */
    private static int setOneKeyAlarmSetServerEX(DeviceInfo device, boolean bOneKeySetting, LoginHandle loginHandle) {
        // Starts at -257 and changes only on a reply with command word 444.
        int iResult = -257;
        Socket socket = Functions.connectToServer(device.getStrIP(), device
                .getnPort(), 2000);
        if (socket == null) {
            return iResult;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return iResult;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            Arrays.fill(buffer_EX, (byte) 0);
            // EX request: command 344, device id at 4, byte 1 at 8, and the login handle from 9 to
            // 12.
            Functions.IntToBytes(344, buffer_EX, 0);// 命令字
            Functions.IntToBytes(device.getnDevID(), buffer_EX, 4);
            buffer_EX[8] = 1;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);

            // The switch goes at 13: 1000 for on, 1001 for off.
            if (bOneKeySetting) {
                Functions.IntToBytes(1000, buffer_EX, 13);
            } else {
                Functions.IntToBytes(1001, buffer_EX, 13);
            }
            try {
                // SERVER_RETURN_BUFFER_SIZE_EX * 8 is 32 * 8 = 256, the full length of buffer_EX.
                outStream.write(buffer_EX, 0, SERVER_RETURN_BUFFER_SIZE_EX * 8);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer_EX, (byte) 0);

            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    // Waits for a full 256-byte reply, up to five polls one second apart.
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE_EX * 8) {
                        inStream.read(buffer_EX, 0, SERVER_RETURN_BUFFER_SIZE_EX * 8);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer_EX, 0);
                int nResult = Functions.BytesToInt(buffer_EX, 4);
                int nErrorCode = Functions.BytesToInt(buffer_EX, 8);
                // Accepts only 444. -11 and -12 become -276, and the other error codes follow the
                // usual table.
                if (nCmdType == 444) {
                    if (nResult == 1001) {
                        iResult = 256;
                    } else {
                        switch (nErrorCode) {
                            case -12:
                            case -11:
                                iResult = -276;
                                break;
                            case 1011:
                                iResult = -260;
                                break;
                            case 1012:
                                iResult = -261;
                                break;
                            case 1013:
                                iResult = -259;
                                break;
                            default:
                                iResult = -258;
                                break;
                        }
                    }
                }
            }
            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return iResult;
    }

    /**
     * 设置一键报警
     *
     * @param device         设备
     * @param bOneKeySetting true:一键报警:开 false:一键报警:关
     * @return 结果(256:成功, -257:网络错误, 其他:失败)
     */
    private static int setOneKeyAlarmSetMRServer(DeviceInfo device,
                                                 boolean bOneKeySetting) {

        // Starts at -257 and changes only on a reply with command word 244.
        int iResult = -257;

        // Unlike the alarm-and-prompt MR workers, this connects to the device's own MR server
        // address and port. A null socket returns -257.
        Socket socket = Functions.connectToMRServer(device.getStrMRServer(),
                device.getnMRPort(), 8000, device.getnDevID());
        if (socket == null) {
            return iResult;
        }

        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return iResult;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }

        if (bSendSucceed) {
            Arrays.fill(buffer, (byte) 0);
            // Command 881 at 0 and the constant 1012 at 4.
            Functions.IntToBytes(881, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);

            // Domain at 8, port at 58 and username at 62, each string copied only when non-null.
            if (device.getStrDomain() != null) {
                System.arraycopy(device.getStrDomain().getBytes(), 0, buffer, 8, device.getStrDomain().getBytes().length);
            }
            Functions.IntToBytes(device.getnPort(), buffer, 58);
            if (device.getStrUsername() != null) {
                System.arraycopy(device.getStrUsername().getBytes(), 0, buffer, 62, device.getStrUsername().getBytes().length);
            }
            // Password as plain bytes at 94. The device id follows at 126.
            if (device.getStrPassword() != null) {
                System.arraycopy(device.getStrPassword().getBytes(), 0, buffer, 94, device.getStrPassword().getBytes().length);
            }
            Functions.IntToBytes(device.getnDevID(), buffer, 126);

            // 0x90 equals 144, the command word the direct one-key packet carries at offset 0. The
            // on/off value follows at 134.
            Functions.IntToBytes(0x90, buffer, 130);
            if (bOneKeySetting) {
                Functions.IntToBytes(1000, buffer, 134);
            } else {
                Functions.IntToBytes(1001, buffer, 134);
            }

            try {
                // Writes 256 bytes.
                outStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    // Waits for a 412-byte reply, up to five polls one second apart.
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);
                // Only a reply whose command word is 244 is accepted, the same word the direct
                // one-key worker checks.
                if (nCmdType == 244) {
                    if (nResult == 1001) {
                        iResult = 256;
                    } else {
                        switch (nErrorCode) {
                            case 1011:
                                iResult = -260;
                                break;
                            case 1012:
                                iResult = -261;
                                break;
                            case 1013:
                                iResult = -259;
                                break;
                            default:
                                iResult = -258;
                                break;
                        }
                    }
                }
            }

            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return iResult;

    }

    /**
     * 设置一键报警
     *
     * @param device         设备
     * @param bOneKeySetting true:一键报警:开 false:一键报警:关
     * @return 结果(256:成功, -257:网络错误, 其他:失败)
     */
    private static int setOneKeyAlarmSetMRServerEX(DeviceInfo device, boolean bOneKeySetting) {

        // Same exchange as setOneKeyAlarmSetMRServer, except that the password goes out encrypted.
        int iResult = -257;

        // Connects to the device's MR server address and port. A null socket returns -257.
        Socket socket = Functions.connectToMRServer(device.getStrMRServer(),
                device.getnMRPort(), 8000, device.getnDevID());
        if (socket == null) {
            return iResult;
        }
        OutputStream outStream = null;
        InputStream inStream = null;
        boolean bSendSucceed = false;

        try {
            if (!socket.isConnected()) {
                return iResult;
            }

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            bSendSucceed = true;
        } catch (IOException e) {
            outStream = null;
            inStream = null;
            bSendSucceed = false;
        }
        if (bSendSucceed) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(881, buffer, 0);// 命令字
            Functions.IntToBytes(1012, buffer, 4);
            if (device.getStrDomain() != null) {
                System.arraycopy(device.getStrDomain().getBytes(), 0, buffer, 8, device.getStrDomain().getBytes().length);
            }
            Functions.IntToBytes(device.getnPort(), buffer, 58);
            if (device.getStrUsername() != null) {
                System.arraycopy(device.getStrUsername().getBytes(), 0, buffer, 62, device.getStrUsername().getBytes().length);
            }

            // temp stays 112 zero bytes unless encryption succeeds.
            byte[] temp = new byte[112];
            Arrays.fill(temp, (byte) 0);
            // With a password, the fixed header goes at 94, the random string at 98 and the first
            // 12 encrypted bytes at 114. Without one those bytes stay zero.
            if (device.getStrPassword() != null) {

                buffer[94] = 0x7F;
                buffer[95] = 0x6F;
                buffer[96] = 0x5F;
                buffer[97] = 0x64;// 字符头部

                // A fresh 16-character random string is generated per request, so the encrypted
                // bytes change on every call.
                String randomString = Functions.getCharAndNumr(16);// 生成随机数
                System.arraycopy(randomString.getBytes(), 0, buffer, 98,
                        randomString.getBytes().length);

                // 密码加密及填写密码，密钥
                String tt = device.getStrPassword();
                try {
                    // Encrypts the password with LoginHelperEX.sRandomKey, then encrypts the
                    // result again with the random string written at 98.
                    temp = Functions.encrypt(Functions.encrypt(
                            tt.getBytes(), LoginHelperEX.sRandomKey
                                    .getBytes()), randomString
                            .getBytes());
                    System.arraycopy(temp, 0, buffer, 114, 12); // 密码
                } catch (Exception e) {
                    // If encryption throws, temp keeps its zeros, and zero password bytes are sent
                    // after the header and random string.
                    e.printStackTrace();
                }

            }
            // Device id at 126 follows the 12 leading encrypted bytes.
            Functions.IntToBytes(device.getnDevID(), buffer, 126);

            // 0x90 at 130 and the on/off value at 134 come before the encrypted remainder, which
            // is copied from offset 216 (24 + 192).
            Functions.IntToBytes(0x90, buffer, 130);
            if (bOneKeySetting) {
                Functions.IntToBytes(1000, buffer, 134);
            } else {
                Functions.IntToBytes(1001, buffer, 134);
            }

            // 加密密码的剩余部分
            System.arraycopy(temp, 12,
                    buffer, (24 + 192), temp.length - 12);

            try {
                // Writes 256 bytes.
                outStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outStream.flush();
            } catch (IOException e) {
                try {
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e2) {
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e3) {
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException e4) {
                } finally {
                    socket = null;
                }
            }

            bSendSucceed = false;
            Arrays.fill(buffer, (byte) 0);

            for (int i = 0; inStream != null && i < 5; ++i) {
                try {
                    // Polls up to five times one second apart for 412 reply bytes.
                    if (inStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        bSendSucceed = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bSendSucceed = false;
                    break;
                }
            }

            if (bSendSucceed) {
                int nCmdType = Functions.BytesToInt(buffer, 0);
                int nResult = Functions.BytesToInt(buffer, 4);
                int nErrorCode = Functions.BytesToInt(buffer, 8);
                // Accepts only command word 244, with the usual error table.
                if (nCmdType == 244) {
                    if (nResult == 1001) {
                        iResult = 256;
                    } else {
                        switch (nErrorCode) {
                            case 1011:
                                iResult = -260;
                                break;
                            case 1012:
                                iResult = -261;
                                break;
                            case 1013:
                                iResult = -259;
                                break;
                            default:
                                iResult = -258;
                                break;
                        }
                    }
                }
            }

            try {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 256 on success, -257 when no valid reply arrived, and -258 to -261 for reported errors.
        return iResult;
    }
}
