/*
 * Reads and writes a device's alarm and voice-prompt settings. Each call opens a new TCP socket,
 * sends one fixed-layout binary request and decodes a reply at fixed offsets. The three public
 * entry points (getAlarmConfig, setAlarmConfig and setOneKeyAlarmSetting) choose EX or plain
 * requests by comparing the login handle's version with Functions.SETTING_VERSION. They try the
 * device IP directly first and fall back to the MR route, opened through
 * Functions.connectToMRServer with the device domain and port inside the packet, when the direct
 * attempt is skipped or reports -257. All helpers build and parse in the same two static buffers,
 * so they depend on the class lock held by the synchronized public methods. Each successful read
 * also replaces the static ServerAlarmAreaList.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every helper starts its result at -257 and keeps it unless a reply with the expected command id
 * is parsed. So -257 covers a missing socket, stream or write failure, timeout, interruption and
 * an unrecognised reply alike, and the public methods use it as the cue to try another route. A
 * recognised reply sets 256 when its status word is 1001. Otherwise its error word maps 1011 to
 * -260, 1012 to -261, 1013 to -259 and anything else to -258, and the direct EX replies also map
 * -11 and -12 to -276.
 */
public class DeviceAlarmSetting {

    /**
     * Size of buffer, and the number of bytes each direct non-EX request sends
     * (setAlarmAndPromptServer, getAlarmAndPropmtServer, setOneKeyAlarmSetServer), however few of
     * them were filled.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE = 412;
    /**
     * Bytes sent by the MR requests other than setAlarmAndPromptMRServerEX. They are taken from
     * the front of the 412-byte buffer, so a field reaches the wire only if it lies below offset
     * 256.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE = 256;
    /**
     * Size of buffer_EX and the byte count of every direct EX request. getAlarmAndPropmtServerEX
     * and setOneKeyAlarmSetServerEX also wait for this many reply bytes before reading.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE_EX = 256;
    /**
     * Byte count of setAlarmAndPromptMRServerEX alone; its packet is longer than the other MR
     * requests because part of the encrypted password is placed at offset 261.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE_EX = 320;
    /**
     * Reply bytes the non-EX and MR helpers wait for and then read in one call. A reply that never
     * reaches this many available bytes is never read, so the wait loop runs out and the result
     * stays -257.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE = 412;
    /**
     * Reply bytes awaited by setAlarmAndPromptServerEX, which inspects only the first twelve:
     * command id, status word and error id.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE_EX = 32;
    /**
     * Shared 412-byte scratch area for every request and reply outside the direct EX route. It is
     * static and reused, so a helper may run only while the synchronized public methods hold the
     * class lock. Each helper zero-fills it before building a request, so skipped fields go out as
     * zeros, and again before reading, so request bytes cannot be parsed as reply data.
     */
    private static byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE];
    /**
     * 256-byte counterpart of buffer, used only by the three direct EX helpers under the same
     * locking and zero-fill rules.
     */
    private static byte[] buffer_EX = new byte[COMMUNICATIONS_BUFFER_SIZE_EX];

    /**
     * Returns null when deviceInfo is null or its device id or port is not positive; otherwise it
     * returns an AlarmConfigInfo, because every helper returns a non-null one. loginHandle is
     * dereferenced for its version without a check, so callers must supply one.
     */
    public static synchronized AlarmConfigInfo getAlarmConfig(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        AlarmConfigInfo info = null;
        if (deviceInfo != null && deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
            // A missing or empty username yields -273 before any socket is opened, so the helpers
            // below can copy the username without a null check.
            if (null == deviceInfo.getStrUsername() || deviceInfo.getStrUsername().length() <= 0) {
                info = new AlarmConfigInfo();
                info.setnResult(-273);
                return info;
            }

            // From Functions.SETTING_VERSION upward the EX requests are used. The direct EX
            // request identifies the session by the login handle rather than by the stored
            // username and password.
            if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
                // The direct route runs only when the stored IP parses as an address; otherwise
                // info stays null and the MR request below runs instead.
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    info = getAlarmAndPropmtServerEX(deviceInfo.getStrIP(), deviceInfo.getnPort(), loginHandle, deviceInfo.getnDevID());
                }

                // Falls back to the MR route when the direct attempt was skipped (info null) or
                // ended at -257. Any other code, including device-reported errors such as -260 or
                // -261, is kept and returned.
                if (info == null || info.getnResult() == -257) {
                    // The MR helpers receive null and 0 for the MR server and port and pass them
                    // straight to connectToMRServer; the device domain and port travel inside the
                    // packet instead.
                    info = getAlarmAndPromptMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
                }
            } else {
                // Below Functions.SETTING_VERSION the direct request carries the stored username
                // and password as raw bytes instead of a login handle.
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    info = getAlarmAndPropmtServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
                }

                // Same fallback rule as the EX branch, now to the plain MR read.
                if (info == null || info.getnResult() == -257) {
                    info = getAlarmAndPromptMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
                }
            }

            // Runs after either branch, so a result still at -257 gets one more attempt through
            // getAlarmAndPromptMRServer before returning.
            if (info == null || info.getnResult() == -257) {
                info = getAlarmAndPromptMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
            }
        }
        // Callers must read nResult: an AlarmConfigInfo with its configuration fields set is
        // produced only by a recognised reply with status 1001, and all other outcomes carry only
        // the code.
        return info;
    }

    /**
     * Turns the device's alarm switch on or off with one small request and returns the helper's
     * code directly. It returns 0 without contacting anything when deviceInfo is null, has a
     * non-positive id or port, or has no username. loginHandle is dereferenced without a check on
     * the other paths.
     */
    public static synchronized int setOneKeyAlarmSetting(DeviceInfo deviceInfo, boolean oneKeyAlarmSetting, LoginHandle loginHandle) {
        // 0 doubles as "no direct attempt made": it stays 0 when the IP does not parse, and the
        // fallback checks below test for it.
        int ret = 0;
        if (deviceInfo != null && deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
            if (null == deviceInfo.getStrUsername() || deviceInfo.getStrUsername().length() <= 0) {

                return ret;
            }

            // Version selection matches getAlarmConfig: EX helpers from Functions.SETTING_VERSION
            // upward.
            if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    ret = setOneKeyAlarmSetServerEX(deviceInfo, oneKeyAlarmSetting, loginHandle);
                }
                // Either 0 (direct route skipped) or -257 (transport failure or unrecognised
                // reply) moves on to the MR request. Unlike getAlarmConfig there is no extra retry
                // after the MR attempt.
                if (ret == 0 || ret == -257) {
                    // The one-key MR helpers connect to the MR server and port stored in
                    // deviceInfo, unlike the alarm-config MR helpers, which receive null and 0.
                    ret = setOneKeyAlarmSetMRServerEX(deviceInfo, oneKeyAlarmSetting);
                }
            } else {
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    ret = setOneKeyAlarmSetServer(deviceInfo, oneKeyAlarmSetting);
                }
                // The older-version branch applies the same 0-or--257 rule.
                if (ret == 0 || ret == -257) {
                    ret = setOneKeyAlarmSetMRServer(deviceInfo, oneKeyAlarmSetting);
                }
            }

        }
        // The value is the helper's own code: 256, a mapped error, -257, or the 0 from the early
        // exits.
        return ret;
    }

    /**
     * Pushes an AlarmConfigInfo to the device and returns a fresh AlarmConfigInfo carrying only
     * the result code; no settings are read back. Returns null for a null deviceInfo or a
     * non-positive id or port, -273 for a missing or empty username, and -274 when the config or
     * the login handle is null.
     */
    public static synchronized AlarmConfigInfo setAlarmConfig(DeviceInfo deviceInfo, AlarmConfigInfo alarmConfigInfo, LoginHandle loginHandle) {
        AlarmConfigInfo info = null;
        if (deviceInfo != null && deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
            if (null == deviceInfo.getStrUsername() || deviceInfo.getStrUsername().length() <= 0) {
                info = new AlarmConfigInfo();
                info.setnResult(-273);
                return info;
            }
            // This null check on loginHandle happens only here; getAlarmConfig and
            // setOneKeyAlarmSetting have no equivalent.
            if (alarmConfigInfo == null || loginHandle == null) {
                info = new AlarmConfigInfo();
                info.setnResult(-274);
                return info;
            }
            // Repackages the three fixed time windows as maps keyed alarmStratHour, alarmStratMin,
            // alarmEndHour and alarmEndMin. The helpers look up these exact spellings and unbox
            // each value, so renaming a key or omitting one throws there. Only the first three
            // maps in the list are ever read.
            ArrayList<HashMap<String, Integer>> alarmTimeArray = new ArrayList<>();

            HashMap<String, Integer> alarmTimeMap1 = new HashMap<>();
            alarmTimeMap1.put("alarmStratHour", alarmConfigInfo.getStarthour1());
            alarmTimeMap1.put("alarmStratMin", alarmConfigInfo.getStartmin1());
            alarmTimeMap1.put("alarmEndHour", alarmConfigInfo.getEndhour1());
            alarmTimeMap1.put("alarmEndMin", alarmConfigInfo.getEndmin1());
            alarmTimeArray.add(alarmTimeMap1);

            HashMap<String, Integer> alarmTimeMap2 = new HashMap<>();
            alarmTimeMap2.put("alarmStratHour", alarmConfigInfo.getStarthour2());
            alarmTimeMap2.put("alarmStratMin", alarmConfigInfo.getStartmin2());
            alarmTimeMap2.put("alarmEndHour", alarmConfigInfo.getEndhour2());
            alarmTimeMap2.put("alarmEndMin", alarmConfigInfo.getEndmin2());
            alarmTimeArray.add(alarmTimeMap2);

            HashMap<String, Integer> alarmTimeMap3 = new HashMap<>();
            alarmTimeMap3.put("alarmStratHour", alarmConfigInfo.getStarthour3());
            alarmTimeMap3.put("alarmStratMin", alarmConfigInfo.getStartmin3());
            alarmTimeMap3.put("alarmEndHour", alarmConfigInfo.getEndhour3());
            alarmTimeMap3.put("alarmEndMin", alarmConfigInfo.getEndmin3());

            alarmTimeArray.add(alarmTimeMap3);
            // The area list is iterated here and again in every set helper with no null check, so
            // getAlarmAreaList must return a list, even an empty one.
            LogUtils.i("sdk_test", "alarmInteger ");

            for (Integer alarmInteger : alarmConfigInfo.getAlarmAreaList()) {
                LogUtils.i("sdk_test", "alarmInteger = " + alarmInteger);
            }

            // Route selection mirrors getAlarmConfig: EX requests from Functions.SETTING_VERSION
            // upward, the direct request only for a parseable IP, and -257 or a skipped direct
            // attempt handing over to the MR request.
            if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    // canSetTimeAndArea is forwarded along with the rest of the configuration; the
                    // packet layouts below determine which of the arguments actually appear on the
                    // wire.
                    info = setAlarmAndPromptServerEX(deviceInfo.getStrIP(), deviceInfo.getnPort(), loginHandle, deviceInfo.getnDevID(),
                            alarmConfigInfo.isHasAlarmConfig(), alarmConfigInfo.isbMainAlarmSwitch(),
                            alarmConfigInfo.isHasVoicePromptsConfig(), alarmConfigInfo.isbAlarmVoiceSwitch(),
                            alarmConfigInfo.isbVoicePromptsMainSwitch(), alarmConfigInfo.getnLanguage(),
                            alarmConfigInfo.isHasExIOConfig(), alarmConfigInfo.getnIOMode(), alarmConfigInfo.isbMotionAlarmSwitch(),
                            alarmConfigInfo.getCanSetTimeAndArea(), alarmConfigInfo.getCustomAlarmTimeNumber(),
                            alarmConfigInfo.getServerAlarmSwitch1(), alarmConfigInfo.getServerAlarmSwitch2(),
                            alarmConfigInfo.getServerAlarmSwitch3(), alarmTimeArray, alarmConfigInfo.getAlarmAreaList());
                }

                if (info == null || info.getnResult() == -257) {
                    // The MR EX request receives the stored username and password and encrypts the
                    // password itself, instead of using the login handle.
                    info = setAlarmAndPromptMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0,
                            deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(),
                            alarmConfigInfo.isHasAlarmConfig(), alarmConfigInfo.isbMainAlarmSwitch(),
                            alarmConfigInfo.isHasVoicePromptsConfig(), alarmConfigInfo.isbAlarmVoiceSwitch(),
                            alarmConfigInfo.isbVoicePromptsMainSwitch(), alarmConfigInfo.getnLanguage(),
                            alarmConfigInfo.isHasExIOConfig(), alarmConfigInfo.getnIOMode(), alarmConfigInfo.isbMotionAlarmSwitch(),
                            alarmConfigInfo.getCanSetTimeAndArea(), alarmConfigInfo.getCustomAlarmTimeNumber(),
                            alarmConfigInfo.getServerAlarmSwitch1(), alarmConfigInfo.getServerAlarmSwitch2(),
                            alarmConfigInfo.getServerAlarmSwitch3(), alarmTimeArray, alarmConfigInfo.getAlarmAreaList());
                }
            } else {
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    info = setAlarmAndPromptServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(),
                            alarmConfigInfo.isHasAlarmConfig(), alarmConfigInfo.isbMainAlarmSwitch(),
                            alarmConfigInfo.isHasVoicePromptsConfig(), alarmConfigInfo.isbAlarmVoiceSwitch(),
                            alarmConfigInfo.isbVoicePromptsMainSwitch(), alarmConfigInfo.getnLanguage(),
                            alarmConfigInfo.isHasExIOConfig(), alarmConfigInfo.getnIOMode(), alarmConfigInfo.isbMotionAlarmSwitch(),
                            alarmConfigInfo.getCanSetTimeAndArea(), alarmConfigInfo.getCustomAlarmTimeNumber(),
                            alarmConfigInfo.getServerAlarmSwitch1(), alarmConfigInfo.getServerAlarmSwitch2(),
                            alarmConfigInfo.getServerAlarmSwitch3(), alarmTimeArray, alarmConfigInfo.getAlarmAreaList());
                }

                if (info == null || info.getnResult() == -257) {
                    // For older versions the MR request carries the password as plain bytes in its
                    // 32-byte field.
                    info = setAlarmAndPromptMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0,
                            deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(),
                            alarmConfigInfo.isHasAlarmConfig(), alarmConfigInfo.isbMainAlarmSwitch(),
                            alarmConfigInfo.isHasVoicePromptsConfig(), alarmConfigInfo.isbAlarmVoiceSwitch(),
                            alarmConfigInfo.isbVoicePromptsMainSwitch(), alarmConfigInfo.getnLanguage(),
                            alarmConfigInfo.isHasExIOConfig(), alarmConfigInfo.getnIOMode(), alarmConfigInfo.isbMotionAlarmSwitch(),
                            alarmConfigInfo.getCanSetTimeAndArea(), alarmConfigInfo.getCustomAlarmTimeNumber(),
                            alarmConfigInfo.getServerAlarmSwitch1(), alarmConfigInfo.getServerAlarmSwitch2(),
                            alarmConfigInfo.getServerAlarmSwitch3(), alarmTimeArray, alarmConfigInfo.getAlarmAreaList());
                }
            }

            // A result still at -257 after either branch gets one final attempt through
            // setAlarmAndPromptMRServer.
            if (info == null || info.getnResult() == -257) {
                info = setAlarmAndPromptMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0,
                        deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(),
                        alarmConfigInfo.isHasAlarmConfig(), alarmConfigInfo.isbMainAlarmSwitch(),
                        alarmConfigInfo.isHasVoicePromptsConfig(), alarmConfigInfo.isbAlarmVoiceSwitch(),
                        alarmConfigInfo.isbVoicePromptsMainSwitch(), alarmConfigInfo.getnLanguage(),
                        alarmConfigInfo.isHasExIOConfig(), alarmConfigInfo.getnIOMode(), alarmConfigInfo.isbMotionAlarmSwitch(),
                        alarmConfigInfo.getCanSetTimeAndArea(), alarmConfigInfo.getCustomAlarmTimeNumber(),
                        alarmConfigInfo.getServerAlarmSwitch1(), alarmConfigInfo.getServerAlarmSwitch2(),
                        alarmConfigInfo.getServerAlarmSwitch3(), alarmTimeArray, alarmConfigInfo.getAlarmAreaList());
            }

        }
        // Only nResult of the returned object is meaningful; a null here means the device checks
        // at the top failed.
        return info;
    }


    /**
     * Writes the full configuration directly to the device using username and password. The fixed
     * 412-byte request holds the command at 0, username at 4, password at 36, voice-prompt block
     * at 68, extended-IO block at 84, alarm block at 92, motion switch at 100, eight zero bytes,
     * device id at 112, then the time windows and area cells. A recognised reply has id 0xDE.
     */
    private static AlarmConfigInfo setAlarmAndPromptServer(String strServer, int nPort, String userName, String userPwd, int devID, boolean hasAlarmConfig, boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode, boolean bMotionAlarmSwitch, int canSetTimeAndArea, int customAlarmTimeNumber, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3, ArrayList<HashMap<String, Integer>> AlarmTimeArray, List<Integer> AlarmAreaList) {
        int alarmStartHour1 = 0, alarmStartMin1 = 0, alarmEndHour1 = 0, alarmEndMin1 = 0;
        int alarmStartHour2 = 0, alarmStartMin2 = 0, alarmEndHour2 = 0, alarmEndMin2 = 0;
        int alarmStartHour3 = 0, alarmStartMin3 = 0, alarmEndHour3 = 0, alarmEndMin3 = 0;
        // Copies up to three windows from the map list into locals. Missing windows stay zero and
        // a fourth or later map is ignored; for example, a one-map list sends its values as window
        // 1 and all-zero windows 2 and 3.
        if (null != AlarmTimeArray && AlarmTimeArray.size() > 0) {
            for (int i = 0; i < AlarmTimeArray.size(); i++) {
                HashMap<String, Integer> tempHashMap = AlarmTimeArray.get(i);
                if (i == 0) {
                    alarmStartHour1 = tempHashMap.get("alarmStratHour");
                    alarmStartMin1 = tempHashMap.get("alarmStratMin");
                    alarmEndHour1 = tempHashMap.get("alarmEndHour");
                    alarmEndMin1 = tempHashMap.get("alarmEndMin");
                } else if (i == 1) {
                    alarmStartHour2 = tempHashMap.get("alarmStratHour");
                    alarmStartMin2 = tempHashMap.get("alarmStratMin");
                    alarmEndHour2 = tempHashMap.get("alarmEndHour");
                    alarmEndMin2 = tempHashMap.get("alarmEndMin");
                } else if (i == 2) {
                    alarmStartHour3 = tempHashMap.get("alarmStratHour");
                    alarmStartMin3 = tempHashMap.get("alarmStratMin");
                    alarmEndHour3 = tempHashMap.get("alarmEndHour");
                    alarmEndMin3 = tempHashMap.get("alarmEndMin");
                }
            }
        }
        // Request command id. The reply is recognised by the different id 0xDE, checked after the
        // read.
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA = 0x0000007A;
        AlarmConfigInfo release = new AlarmConfigInfo();
        // Pre-set so that every early return below reports -257, which the callers treat as a
        // reason to try the MR route.
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // Without a socket the helper returns -257 at once, before the shared buffer is touched.
        socket = Functions.connectToServer(strServer, nPort, 2000);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            // An unconnected socket also yields -257 through this early return.
            if (!socket.isConnected()) {
                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        // If obtaining either stream threw, the whole exchange is skipped and release still holds
        // -257.
        if (isSuccessfful) {
            // Zero-filling matters because absent blocks and short strings only advance nPos; the
            // skipped bytes must go out as zeros.
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);
            nPos += 4;
            // userName cannot be null here because setAlarmConfig rejects a missing username
            // first. Its encoded bytes must fit the 32-byte field: the copy uses their full
            // length, while nPos always advances by exactly 32.
            System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);
            nPos += 32;
            // A null password leaves the 32-byte field at 36 zero.
            if (userPwd != null) {
                System.arraycopy(userPwd.getBytes(), 0, buffer, nPos, userPwd.getBytes().length);
            }
            nPos += 32;
            // Each block starts with a presence word, 1000 when carried and 1001 when absent, and
            // switches use the same pair, matching the getters that map 1000 back to true. An
            // absent block keeps its full width, so offsets after it never shift: with voice
            // prompts off the block is 1001 plus twelve zero bytes, still spanning 68 to 83.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;
                }
                // The language value is sent as the caller's integer with no range check.
                Functions.IntToBytes(nLanguage, buffer, nPos);
                nPos += 4;
            } else {
                // Absent voice block: the presence word plus three zeroed words keep the next
                // block at offset 84.
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 12;
            }
            // Extended-IO block, 8 bytes at 84: presence word then IO mode, or 1001 and four zero
            // bytes.
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                Functions.IntToBytes(nIOMode, buffer, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 4;
            }
            // Alarm block, 8 bytes at 92: presence word then main alarm switch, or 1001 and four
            // zero bytes.
            if (hasAlarmConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bMainAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;
                }
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 4;
            }
            // The motion switch at 100 is written whatever hasAlarmConfig is. In the MR requests
            // the motion switch sits inside the alarm block instead.
            if (bMotionAlarmSwitch) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
            }
            // Eight zero bytes move the cursor from 104 to the device id at 112.
            nPos += 8;
            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;
            // A constant 1 at 116, then the custom window count at 117. Casting to byte keeps only
            // the low eight bits, so a count of 300 would be sent as 44.
            buffer[nPos++] = 1;
            buffer[nPos++] = (byte) customAlarmTimeNumber;
            // Three 7-byte windows at 118, 125 and 132: switch, start hour, start minute, a zero
            // seconds byte, end hour, end minute and another zero seconds byte. For example,
            // window 1 enabled with switch 1 from 08:30 to 17:45 becomes 1, 8, 30, 0, 17, 45, 0.
            buffer[nPos++] = (byte) serverAlarmSwitch1;
            buffer[nPos++] = (byte) alarmStartHour1;
            buffer[nPos++] = (byte) alarmStartMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour1;
            buffer[nPos++] = (byte) alarmEndMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch2;
            buffer[nPos++] = (byte) alarmStartHour2;
            buffer[nPos++] = (byte) alarmStartMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour2;
            buffer[nPos++] = (byte) alarmEndMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch3;
            buffer[nPos++] = (byte) alarmStartHour3;
            buffer[nPos++] = (byte) alarmStartMin3;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour3;
            buffer[nPos++] = (byte) alarmEndMin3;
            buffer[nPos++] = (byte) 0;
            // Area cells follow from 139, one byte per entry truncated to eight bits. The loop has
            // no bound, so the list must hold at most 273 entries to stay inside the 412-byte
            // buffer.
            for (int i = 0; i < AlarmAreaList.size(); i++) {
                int temp = AlarmAreaList.get(i);
                buffer[nPos++] = (byte) temp;
            }
            try {
                // All 412 bytes go out; the zeros after the last area cell pad the fixed size.
                outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                // A failed write closes all three resources, nulls them so the final cleanup skips
                // them, and the cleared flag keeps the wait loop from running and forces -257.
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            // Cleared before reading so that a short read or end of stream cannot leave request
            // bytes to be parsed as the reply.
            Arrays.fill(buffer, (byte) 0);
            // Up to five checks: each one either sleeps a second because fewer than 412 bytes are
            // available, or reads once and stops. For example, a reply fully available after 2.5
            // seconds is read on the fourth check; one that never reaches 412 bytes leaves -257
            // after about five seconds.
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag for the caller and gives up waiting,
                            // leaving -257.
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    // read may deliver fewer than 412 bytes, but only the first twelve are
                    // inspected for this reply.
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);

                    // A -1 end-of-stream result also passes this test, but the zeroed buffer then
                    // carries command id 0, which fails the 0xDE check and keeps -257.
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Only a reply with id 0xDE changes the result; any other id leaves -257,
                        // so the caller goes on to the MR route.
                        if (nCommID == 0xDE) {
                            // Called with false on this direct route, whereas the MR set and get
                            // helpers pass true. It runs once a recognised reply arrives, before
                            // its status is examined.
                            Functions.changeMRParam(devID, false);
                            if (nSuccessfulOrFail == 1001) {
                                nResult = 256;
                            } else {
                                // The error id is the third word of the reply, at offset 8.
                                switch (nErrorID) {
                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    // Reaching here means one read was made, so the loop ends whether or not the
                    // reply matched.
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }
            }

            // Covers a failed write as well as a failed read, keeping -257 the single code for
            // transport trouble.
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            // Output, input and socket are closed in that order. A close exception is only
            // printed, and the result already stored in release is kept.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Sends the same settings as setAlarmAndPromptServer in the 256-byte EX layout, identifying
     * the session by loginHandle.getlHandle() instead of credentials. The request holds the
     * command at 0, device id at 4, a constant 1 at 8, the handle at 9, voice block at 13,
     * extended-IO block at 29, alarm block at 37, motion switch at 45 and eight zero bytes. After
     * that come a constant 1 at 57, the window count at 58, windows at 59, 66 and 73, and area
     * cells from 80. A recognised reply has id 0x1A6.
     */
    private static AlarmConfigInfo setAlarmAndPromptServerEX(String strServer, int nPort, LoginHandle loginHandle, int devID, boolean hasAlarmConfig, boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode, boolean bMotionAlarmSwitch, int canSetTimeAndArea, int customAlarmTimeNumber, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3, ArrayList<HashMap<String, Integer>> AlarmTimeArray, List<Integer> AlarmAreaList) {
        int alarmStartHour1 = 0, alarmStartMin1 = 0, alarmEndHour1 = 0, alarmEndMin1 = 0;
        int alarmStartHour2 = 0, alarmStartMin2 = 0, alarmEndHour2 = 0, alarmEndMin2 = 0;
        int alarmStartHour3 = 0, alarmStartMin3 = 0, alarmEndHour3 = 0, alarmEndMin3 = 0;
        // Same window extraction as setAlarmAndPromptServer: up to three maps, missing ones left
        // at zero, and all four keys required in each map present.
        if (null != AlarmTimeArray && AlarmTimeArray.size() > 0) {
            for (int i = 0; i < AlarmTimeArray.size(); i++) {
                HashMap<String, Integer> tempHashMap = AlarmTimeArray.get(i);
                if (i == 0) {
                    alarmStartHour1 = tempHashMap.get("alarmStratHour");
                    alarmStartMin1 = tempHashMap.get("alarmStratMin");
                    alarmEndHour1 = tempHashMap.get("alarmEndHour");
                    alarmEndMin1 = tempHashMap.get("alarmEndMin");
                } else if (i == 1) {
                    alarmStartHour2 = tempHashMap.get("alarmStratHour");
                    alarmStartMin2 = tempHashMap.get("alarmStratMin");
                    alarmEndHour2 = tempHashMap.get("alarmEndHour");
                    alarmEndMin2 = tempHashMap.get("alarmEndMin");
                } else if (i == 2) {
                    alarmStartHour3 = tempHashMap.get("alarmStratHour");
                    alarmStartMin3 = tempHashMap.get("alarmStratMin");
                    alarmEndHour3 = tempHashMap.get("alarmEndHour");
                    alarmEndMin3 = tempHashMap.get("alarmEndMin");
                }
            }
        }
        // EX request command; its reply is recognised by id 0x1A6 below.
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA_EX = 0x00000142;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // Same socket handling as the non-EX direct helper: no socket, an unconnected one or a
        // stream failure all end with -257.
        socket = Functions.connectToServer(strServer, nPort, 2000);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {
                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            // Works in buffer_EX rather than buffer, but that array is equally static and shared,
            // so the class lock is still required.
            Arrays.fill(buffer_EX, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA_EX, buffer_EX, nPos);
            nPos += 4;
            Functions.IntToBytes(devID, buffer_EX, nPos);
            nPos += 4;
            buffer_EX[nPos++] = 1;
            // The handle's int is written unaligned at offset 9, right after the single constant
            // byte at 8, so the blocks after it start at odd offsets.
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, nPos);
            nPos += 4;
            // The voice, extended-IO and alarm blocks use the same presence-word and 1000/1001
            // encoding and the same widths as the non-EX request, only shifted to start at 13.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer_EX, nPos);
                nPos += 4;
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer_EX, nPos);
                    nPos += 4;
                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer_EX, nPos);
                    nPos += 4;
                }
                Functions.IntToBytes(nLanguage, buffer_EX, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer_EX, nPos);
                nPos += 4;
                nPos += 12;
            }
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer_EX, nPos);
                nPos += 4;
                Functions.IntToBytes(nIOMode, buffer_EX, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer_EX, nPos);
                nPos += 4;
                nPos += 4;
            }
            if (hasAlarmConfig) {
                Functions.IntToBytes(1000, buffer_EX, nPos);
                nPos += 4;
                if (bMainAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer_EX, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer_EX, nPos);
                    nPos += 4;
                }
            } else {
                Functions.IntToBytes(1001, buffer_EX, nPos);
                nPos += 4;
                nPos += 4;
            }
            // As in the non-EX direct request, the motion switch at 45 is written regardless of
            // hasAlarmConfig.
            if (bMotionAlarmSwitch) {
                Functions.IntToBytes(1000, buffer_EX, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer_EX, nPos);
                nPos += 4;
            }
            // Eight zero bytes take the cursor from 49 to the window header at 57; this layout
            // carries no device id here because it already sits at offset 4.
            nPos += 8;
            buffer_EX[nPos++] = 1;
            buffer_EX[nPos++] = (byte) customAlarmTimeNumber;
            buffer_EX[nPos++] = (byte) serverAlarmSwitch1;
            buffer_EX[nPos++] = (byte) alarmStartHour1;
            buffer_EX[nPos++] = (byte) alarmStartMin1;
            buffer_EX[nPos++] = (byte) 0;
            buffer_EX[nPos++] = (byte) alarmEndHour1;
            buffer_EX[nPos++] = (byte) alarmEndMin1;
            buffer_EX[nPos++] = (byte) 0;
            buffer_EX[nPos++] = (byte) serverAlarmSwitch2;
            buffer_EX[nPos++] = (byte) alarmStartHour2;
            buffer_EX[nPos++] = (byte) alarmStartMin2;
            buffer_EX[nPos++] = (byte) 0;
            buffer_EX[nPos++] = (byte) alarmEndHour2;
            buffer_EX[nPos++] = (byte) alarmEndMin2;
            buffer_EX[nPos++] = (byte) 0;
            buffer_EX[nPos++] = (byte) serverAlarmSwitch3;
            buffer_EX[nPos++] = (byte) alarmStartHour3;
            buffer_EX[nPos++] = (byte) alarmStartMin3;
            buffer_EX[nPos++] = (byte) 0;
            buffer_EX[nPos++] = (byte) alarmEndHour3;
            buffer_EX[nPos++] = (byte) alarmEndMin3;
            buffer_EX[nPos++] = (byte) 0;
            // Area cells start at 80 and stop at the end of buffer_EX, so at most 176 entries are
            // sent and any further entries are left out.
            for (int i = 0; i < AlarmAreaList.size(); i++) {
                int temp = AlarmAreaList.get(i);
                if (nPos >= buffer_EX.length) {
                    break;
                }
                buffer_EX[nPos++] = (byte) temp;
            }
            try {
                // The full 256 bytes of buffer_EX are sent whatever was filled.
                outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer_EX, (byte) 0);
            int overTimeCount = 5, nRet;
            // Same five-check wait as the other helpers: one second of sleep per check while the
            // reply is incomplete, a single read once it is not.
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Only 32 bytes are awaited, since the parse reads just the command, status
                    // and error words.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE_EX) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer_EX, 0, SERVER_RETURN_BUFFER_SIZE_EX);

                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        // Reply id 0x1A6. Besides the shared mapping, error ids -11 and -12 map to
                        // -276, a code that only the direct EX helpers produce.
                        if (nCommID == 0x1A6) {
                            // As on the other direct routes, changeMRParam gets false.
                            Functions.changeMRParam(devID, false);
                            if (nSuccessfulOrFail == 1001) {
                                nResult = 256;
                            } else {
                                switch (nErrorID) {
                                    case -11:
                                    case -12:
                                        nResult = -276;
                                        break;
                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }
            }

            // Any transport failure overrides whatever was parsed, leaving -257.
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Sends the configuration over the MR route with the device domain and port inside the packet
     * and plain username and password bytes, expecting reply id 0xDE. Of the 412-byte buffer the
     * first 256 bytes are sent: command 0x7A at 0, the constant 1012 at 4, domain at 8, device
     * port at 58, username at 62, password at 94, voice block at 126, extended-IO block at 142 and
     * a 12-byte alarm block at 150. Then come eight zero bytes, device id at 170, a constant 1 at
     * 174, the window count at 175, windows at 176, 183 and 190, and area cells from 197.
     */
    private static AlarmConfigInfo setAlarmAndPromptMRServer(String strServer, int nPort, String mrServer, int mrPort, String userName, String userPwd, int devID, boolean hasAlarmConfig, boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode, boolean bMotionAlarmSwitch, int canSetTimeAndArea, int customAlarmTimeNumber, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3, ArrayList<HashMap<String, Integer>> AlarmTimeArray, List<Integer> AlarmAreaList) {
        int alarmStartHour1 = 0, alarmStartMin1 = 0, alarmEndHour1 = 0, alarmEndMin1 = 0;
        int alarmStartHour2 = 0, alarmStartMin2 = 0, alarmEndHour2 = 0, alarmEndMin2 = 0;
        int alarmStartHour3 = 0, alarmStartMin3 = 0, alarmEndHour3 = 0, alarmEndMin3 = 0;
        // Same window extraction as the direct helpers; every map must hold all four keys.
        if (null != AlarmTimeArray && AlarmTimeArray.size() > 0) {
            for (int i = 0; i < AlarmTimeArray.size(); i++) {
                HashMap<String, Integer> tempHashMap = AlarmTimeArray.get(i);
                if (i == 0) {
                    alarmStartHour1 = tempHashMap.get("alarmStratHour");
                    alarmStartMin1 = tempHashMap.get("alarmStratMin");
                    alarmEndHour1 = tempHashMap.get("alarmEndHour");
                    alarmEndMin1 = tempHashMap.get("alarmEndMin");
                } else if (i == 1) {
                    alarmStartHour2 = tempHashMap.get("alarmStratHour");
                    alarmStartMin2 = tempHashMap.get("alarmStratMin");
                    alarmEndHour2 = tempHashMap.get("alarmEndHour");
                    alarmEndMin2 = tempHashMap.get("alarmEndMin");
                } else if (i == 2) {
                    alarmStartHour3 = tempHashMap.get("alarmStratHour");
                    alarmStartMin3 = tempHashMap.get("alarmStratMin");
                    alarmEndHour3 = tempHashMap.get("alarmEndHour");
                    alarmEndMin3 = tempHashMap.get("alarmEndMin");
                }
            }
        }
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA = 0x0000007A;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // The MR server and port come straight from the arguments, which setAlarmConfig passes as
        // null and 0.
        socket = Functions.connectToMRServer(mrServer, mrPort, 8000, devID);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);

            nPos += 4;

            // Every MR request in this class puts the constant 1012 at offset 4, ahead of the
            // domain.
            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;

            //设备域名
            if (null != strServer) {
                System.arraycopy(strServer.getBytes(), 0, buffer, nPos,
                        strServer.getBytes().length);
            }
            nPos += 50;
            // The device's own port goes into the packet, while the socket itself was opened with
            // mrServer and mrPort.
            Functions.IntToBytes(nPort, buffer, nPos);
            nPos += 4;
            // A null username leaves the 32-byte field at 62 zero; the encoded name must fit 32
            // bytes, because the copy uses its full length.
            if (userName != null) {
                System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);
            }
            nPos += 32;
            // The password goes in as raw bytes here; only the EX MR requests replace this field
            // with an encrypted form.
            if (userPwd != null) {
                System.arraycopy(userPwd.getBytes(), 0, buffer, nPos, userPwd.getBytes().length);
            }


            nPos += 32;
            // Same voice-prompt block as the direct request, at 126 to 141.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                Functions.IntToBytes(nLanguage, buffer, nPos);
                nPos += 4;

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;

                nPos += 12;
            }
            // Same extended-IO block, at 142 to 149.
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                Functions.IntToBytes(nIOMode, buffer, nPos);
                nPos += 4;

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 4;

            }
            // Here the alarm block is 12 bytes: presence word, main switch and motion switch. With
            // hasAlarmConfig false it is 1001 plus eight zero bytes, so the motion switch is not
            // carried at all; either way the block ends at 162.
            if (hasAlarmConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bMainAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                if (bMotionAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 8;

            }
            // Eight zero bytes take the cursor from 162 to the device id at 170.
            nPos += 8;
            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;
            // Same window header and 7-byte window encoding as the direct request, starting at
            // 174.
            buffer[nPos++] = 1;
            buffer[nPos++] = (byte) customAlarmTimeNumber;
            buffer[nPos++] = (byte) serverAlarmSwitch1;
            buffer[nPos++] = (byte) alarmStartHour1;
            buffer[nPos++] = (byte) alarmStartMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour1;
            buffer[nPos++] = (byte) alarmEndMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch2;
            buffer[nPos++] = (byte) alarmStartHour2;
            buffer[nPos++] = (byte) alarmStartMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour2;
            buffer[nPos++] = (byte) alarmEndMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch3;
            buffer[nPos++] = (byte) alarmStartHour3;
            buffer[nPos++] = (byte) alarmStartMin3;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour3;
            buffer[nPos++] = (byte) alarmEndMin3;
            buffer[nPos++] = (byte) 0;
            // Area cells start at 197 with no bound, so the list must hold at most 215 entries to
            // stay inside buffer. Of these only the first 59 fall within the 256 bytes sent.
            for (int i = 0; i < AlarmAreaList.size(); i++) {
                int temp = AlarmAreaList.get(i);
                buffer[nPos++] = (byte) temp;
            }
            try {
                // 256 bytes of the 412-byte buffer are written; everything past offset 255 stays
                // local.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;

                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for the full 412-byte reply, like the direct non-EX helpers.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // The reply id 0xDE is the same as on the direct route, but changeMRParam
                        // gets true on this path.
                        if (nCommID == 0xDE) {
                            Functions.changeMRParam(devID, true);
                            if (nSuccessfulOrFail == 1001) {
                                nResult = 256;
                            } else {
                                switch (nErrorID) {

                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }

            }
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Builds the same MR packet as setAlarmAndPromptMRServer except for the password field. That
     * 32-byte field carries four fixed bytes, a 16-character key string and the first 12
     * ciphertext bytes, and the rest of the ciphertext is placed from offset 261. For that reason
     * 320 bytes are sent instead of 256. Request command, reply id 0xDE and result mapping are the
     * same as the non-EX MR request.
     */
    private static AlarmConfigInfo setAlarmAndPromptMRServerEX(String strServer, int nPort, String mrServer, int mrPort, String userName, String userPwd, int devID, boolean hasAlarmConfig, boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch, boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode, boolean bMotionAlarmSwitch, int canSetTimeAndArea, int customAlarmTimeNumber, int serverAlarmSwitch1, int serverAlarmSwitch2, int serverAlarmSwitch3, ArrayList<HashMap<String, Integer>> AlarmTimeArray, List<Integer> AlarmAreaList) {
        int alarmStartHour1 = 0, alarmStartMin1 = 0, alarmEndHour1 = 0, alarmEndMin1 = 0;
        int alarmStartHour2 = 0, alarmStartMin2 = 0, alarmEndHour2 = 0, alarmEndMin2 = 0;
        int alarmStartHour3 = 0, alarmStartMin3 = 0, alarmEndHour3 = 0, alarmEndMin3 = 0;
        // Same window extraction as the other set helpers.
        if (null != AlarmTimeArray && AlarmTimeArray.size() > 0) {
            for (int i = 0; i < AlarmTimeArray.size(); i++) {
                HashMap<String, Integer> tempHashMap = AlarmTimeArray.get(i);
                if (i == 0) {
                    alarmStartHour1 = tempHashMap.get("alarmStratHour");
                    alarmStartMin1 = tempHashMap.get("alarmStratMin");
                    alarmEndHour1 = tempHashMap.get("alarmEndHour");
                    alarmEndMin1 = tempHashMap.get("alarmEndMin");
                } else if (i == 1) {
                    alarmStartHour2 = tempHashMap.get("alarmStratHour");
                    alarmStartMin2 = tempHashMap.get("alarmStratMin");
                    alarmEndHour2 = tempHashMap.get("alarmEndHour");
                    alarmEndMin2 = tempHashMap.get("alarmEndMin");
                } else if (i == 2) {
                    alarmStartHour3 = tempHashMap.get("alarmStratHour");
                    alarmStartMin3 = tempHashMap.get("alarmStratMin");
                    alarmEndHour3 = tempHashMap.get("alarmEndHour");
                    alarmEndMin3 = tempHashMap.get("alarmEndMin");
                }
            }
        }
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA = 0x0000007A;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // The MR server and port are again the arguments from setAlarmConfig, null and 0.
        socket = Functions.connectToMRServer(mrServer, mrPort, 8000, devID);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);
            nPos += 4;
            // Fixed header identical to the non-EX MR request: 1012 at 4, domain at 8, device port
            // at 58, username at 62.
            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;
            //设备域名
            if (null != strServer) {
                System.arraycopy(strServer.getBytes(), 0, buffer, nPos,
                        strServer.getBytes().length);
            }
            nPos += 50;
            Functions.IntToBytes(nPort, buffer, nPos);
            nPos += 4;
            if (userName != null) {
                System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);
            }
            nPos += 32;
            // password_temp starts as 112 zero bytes and stays so when userPwd is null or
            // encryption throws. Its bytes from index 12 are copied into the packet in every case,
            // so without a password 100 zero bytes go there.
            byte password_temp[] = new byte[112];
            Arrays.fill(password_temp, (byte) 0);
            if (userPwd != null) {
                // With a password, the field at 94 becomes the four fixed bytes 127, 111, 95, 100,
                // then the key string at 98, then 12 ciphertext bytes at 114.
                buffer[nPos++] = 127;
                buffer[nPos++] = 111;
                buffer[nPos++] = 95;
                buffer[nPos++] = 100;
                // The string must encode to exactly 16 bytes to line up with the ciphertext at
                // 114. It is sent in the packet and also used as the key of the outer encrypt
                // call.
                String temp = Functions.getCharAndNumr(16);
                System.arraycopy(temp.getBytes(), 0, buffer, nPos,
                        temp.getBytes().length);
                nPos += 16;

                try {
                    // Two passes: first with LoginHelperEX.sRandomKey, then with the string just
                    // written. If either throws, the stack is printed, the 12 ciphertext bytes
                    // stay zero and the request is still sent.
                    password_temp = Functions.encrypt(Functions.encrypt(userPwd.getBytes(), LoginHelperEX.sRandomKey.getBytes()), temp.getBytes());
                    System.arraycopy(password_temp, 0, buffer, nPos, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both branches advance nPos to 126, so the blocks after the password sit at the
                // same offsets with or without one.
                nPos += 12;

            } else {
                // With no password the whole 32-byte field at 94 stays zero.
                nPos += 32;
            }


            // From here on the layout matches setAlarmAndPromptMRServer: voice block at 126,
            // extended-IO at 142, the 12-byte alarm block with motion switch at 150, device id at
            // 170 and windows from 174.
            if (hasVoicePromptsConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bVoicePromptsMainSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;
                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                if (bAlarmVoiceSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                Functions.IntToBytes(nLanguage, buffer, nPos);
                nPos += 4;

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;

                nPos += 12;
            }
            if (hasExIOConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                Functions.IntToBytes(nIOMode, buffer, nPos);
                nPos += 4;

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 4;

            }
            if (hasAlarmConfig) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
                if (bMainAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }
                if (bMotionAlarmSwitch) {
                    Functions.IntToBytes(1000, buffer, nPos);
                    nPos += 4;

                } else {
                    Functions.IntToBytes(1001, buffer, nPos);
                    nPos += 4;

                }

            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
                nPos += 8;

            }
            nPos += 8;
            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;
            buffer[nPos++] = 1;
            buffer[nPos++] = (byte) customAlarmTimeNumber;
            buffer[nPos++] = (byte) serverAlarmSwitch1;
            buffer[nPos++] = (byte) alarmStartHour1;
            buffer[nPos++] = (byte) alarmStartMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour1;
            buffer[nPos++] = (byte) alarmEndMin1;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch2;
            buffer[nPos++] = (byte) alarmStartHour2;
            buffer[nPos++] = (byte) alarmStartMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour2;
            buffer[nPos++] = (byte) alarmEndMin2;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) serverAlarmSwitch3;
            buffer[nPos++] = (byte) alarmStartHour3;
            buffer[nPos++] = (byte) alarmStartMin3;
            buffer[nPos++] = (byte) 0;
            buffer[nPos++] = (byte) alarmEndHour3;
            buffer[nPos++] = (byte) alarmEndMin3;
            buffer[nPos++] = (byte) 0;
            // Area cells start at 197 and stop at the end of the 412-byte buffer, so at most 215
            // entries are written.
            for (int i = 0; i < AlarmAreaList.size(); i++) {
                int temp = AlarmAreaList.get(i);
                if (nPos >= buffer.length) {
                    break;
                }
                buffer[nPos++] = (byte) temp;
            }

            // the rest of the encrypted password follows the fixed fields
            System.arraycopy(password_temp, 12, buffer, 261, password_temp.length - 12);

            // The ciphertext tail was copied after the area loop, so it overwrites any area cells
            // at or beyond offset 261. With cells starting at 197, the first 64 entries stay
            // intact.
            try {
                // 320 bytes go out here, the only request that uses
                // MR_COMMUNICATIONS_BUFFER_SIZE_EX.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;

                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for the usual 412-byte reply even though this request was longer.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);

                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Reply handling matches setAlarmAndPromptMRServer: id 0xDE, changeMRParam
                        // with true, and no -276 mapping.
                        if (nCommID == 0xDE) {
                            Functions.changeMRParam(devID, true);
                            if (nSuccessfulOrFail == 1001) {
                                nResult = 256;
                            } else {
                                switch (nErrorID) {
                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }

            }
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);


            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Area cells from the most recent successful read. Each getter assigns the same list it passes
     * to setAlarmAreaList, and only after a status-1001 reply, so failed reads leave the previous
     * list, possibly from another device, in place. It is public and static, so every caller
     * shares it.
     */
    public static ArrayList<Integer> ServerAlarmAreaList = new ArrayList<>();

    /**
     * Reads the configuration directly from the device using username and password. The 412-byte
     * request holds command 0x79 at 0, username at 4, password at 36 and device id at 68. The
     * returned object's configuration fields are set only for a reply with id 0xDD and status
     * 1001; otherwise only nResult is meaningful.
     */
    private static AlarmConfigInfo getAlarmAndPropmtServer(String strServer, int nPort, String userName, String userPwd, int devID) {
        // Collects the area cells of this reply; it becomes both the result's list and
        // ServerAlarmAreaList.
        ArrayList<Integer> tempArrayList = new ArrayList<>();
        final int COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA = 0x00000079;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // Same connection handling as the set helpers: no socket, an unconnected socket or a
        // stream failure all return -257.
        socket = Functions.connectToServer(strServer, nPort, 2000);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);
            nPos += 4;
            // userName cannot be null here because getAlarmConfig returns -273 for a missing
            // username before calling this.
            System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);
            nPos += 32;
            if (userPwd != null) {
                System.arraycopy(userPwd.getBytes(), 0, buffer, nPos, userPwd.getBytes().length);
            }
            nPos += 32;

            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;
            try {
                // All 412 bytes go out; everything after the device id is zero.
                outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Same five one-second checks as elsewhere, waiting for the whole 412-byte
                    // reply.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // The second word is the status. On failure the error id is read from
                        // offset 8, where a successful reply starts its configuration words
                        // instead.
                        int nFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        if (nCommID == 0xDD) {
                            // changeMRParam gets false on this direct route once the reply id
                            // matches, before the status is checked.
                            Functions.changeMRParam(devID, false);
                            // Successful reply layout: eleven 4-byte words from 8 to 51, the
                            // can-set byte at 52, the window count at 53, three 7-byte windows
                            // from 54, rows at 75, columns at 76, and area cells from 77.
                            if (nFail == 1001) {
                                nResult = 256;
                                int hasVoiceSwitch = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int voicePrompts = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarmVisVoice = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int language = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int exIO = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int IOModel = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int hasAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int motionAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int pirAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int smokeDetectorAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                // Single bytes are sign-extended when widened to int, so a stored
                                // 200 reads back as -56. Hours, minutes, rows, columns and cells
                                // come back unchanged only below 128.
                                int canSetTimeAndArea = buffer[nPos++];
                                nPos++; // custom alarm time number, not stored
                                int serverAlarmSwitch1 = buffer[nPos++];
                                int alarmStartHour1 = buffer[nPos++];
                                int alarmStartMin1 = buffer[nPos++];
                                // Seconds are read and kept even though every set request in this
                                // class sends zero in these positions.
                                int alarmStartSec1 = buffer[nPos++];
                                int alarmEndHour1 = buffer[nPos++];
                                int alarmEndMin1 = buffer[nPos++];
                                int alarmEndSec1 = buffer[nPos++];
                                int serverAlarmSwitch2 = buffer[nPos++];
                                int alarmStartHour2 = buffer[nPos++];
                                int alarmStartMin2 = buffer[nPos++];
                                int alarmStartSec2 = buffer[nPos++];
                                int alarmEndHour2 = buffer[nPos++];
                                int alarmEndMin2 = buffer[nPos++];
                                int alarmEndSec2 = buffer[nPos++];
                                int serverAlarmSwitch3 = buffer[nPos++];
                                int alarmStartHour3 = buffer[nPos++];
                                int alarmStartMin3 = buffer[nPos++];
                                int alarmStartSec3 = buffer[nPos++];
                                int alarmEndHour3 = buffer[nPos++];
                                int alarmEndMin3 = buffer[nPos++];
                                int alarmEndSec3 = buffer[nPos++];
                                // Rows times columns gives the cell count; for example, 9 rows by
                                // 11 columns reads 99 cells from 77 to 175. The loop also stops at
                                // the end of buffer, so at most 335 cells are read, and a zero or
                                // negative product reads none.
                                int alarmRows = buffer[nPos++];
                                int alarmColumns = buffer[nPos++];
                                for (int i = nPos; i < alarmRows * alarmColumns + nPos && i < buffer.length; i++) {
                                    // The index i - nPos always equals the list's current size, so
                                    // each add appends.
                                    tempArrayList.add(i - nPos, (int) buffer[i]);

                                }
                                // Replaced only on this successful path; the returned object gets
                                // the same list.
                                ServerAlarmAreaList = tempArrayList;
                                release.setAlarmAreaList(tempArrayList);
                                release.setAlarmAreaList(tempArrayList);
                                release.setCanSetTimeAndArea(canSetTimeAndArea);
                                release.setAlarmcolumns(alarmColumns);
                                release.setAlarmrows(alarmRows);
                                release.setServerAlarmSwitch1(serverAlarmSwitch1);
                                release.setServerAlarmSwitch2(serverAlarmSwitch2);
                                release.setServerAlarmSwitch3(serverAlarmSwitch3);
                                release.setStarthour1(alarmStartHour1);
                                release.setStarthour2(alarmStartHour2);
                                release.setStarthour3(alarmStartHour3);
                                release.setStartmin1(alarmStartMin1);
                                release.setStartmin2(alarmStartMin2);
                                release.setStartmin3(alarmStartMin3);
                                release.setStartsec1(alarmStartSec1);
                                release.setStartsec2(alarmStartSec2);
                                release.setStartsec3(alarmStartSec3);
                                release.setEndhour1(alarmEndHour1);
                                release.setEndhour2(alarmEndHour2);
                                release.setEndhour3(alarmEndHour3);
                                release.setEndmin1(alarmEndMin1);
                                release.setEndmin2(alarmEndMin2);
                                release.setEndmin3(alarmEndMin3);
                                release.setEndsec1(alarmEndSec1);
                                release.setEndsec2(alarmEndSec2);
                                release.setEndsec3(alarmEndSec3);

                                // Each flag word maps 1000 to true and any other value to false,
                                // the reverse of the 1000/1001 encoding the set requests use.
                                if (hasVoiceSwitch == 1000) {
                                    release.setHasVoicePromptsConfig(true);
                                } else {
                                    release.setHasVoicePromptsConfig(false);
                                }
                                if (voicePrompts == 1000) {
                                    release.setbVoicePromptsMainSwitch(true);
                                } else {
                                    release.setbVoicePromptsMainSwitch(false);
                                }
                                if (alarmVisVoice == 1000) {
                                    release.setbAlarmVoiceSwitch(true);
                                } else {
                                    release.setbAlarmVoiceSwitch(false);
                                }
                                if (exIO == 1000) {
                                    release.setHasExIOConfig(true);
                                } else {
                                    release.setHasExIOConfig(false);
                                }
                                // Language and IO mode are stored as received even when their
                                // presence words report the block as absent.
                                release.setnLanguage(language);
                                release.setnIOMode(IOModel);
                                if (hasAlarm == 1000) {
                                    release.setHasAlarmConfig(true);
                                } else {
                                    release.setHasAlarmConfig(false);
                                }
                                if (alarm == 1000) {
                                    release.setbMainAlarmSwitch(true);
                                } else {
                                    release.setbMainAlarmSwitch(false);
                                }
                                if (motionAlarm == 1000) {
                                    release.setbMotionAlarmSwitch(true);
                                } else {
                                    release.setbMotionAlarmSwitch(false);
                                }
                                if (pirAlarm == 1000) {
                                    release.setbPIRAlarmSwitch(true);
                                } else {
                                    release.setbPIRAlarmSwitch(false);
                                }
                                if (smokeDetectorAlarm == 1000) {
                                    release.setbSmokeAlarmSwitch(true);
                                } else {
                                    release.setbSmokeAlarmSwitch(false);
                                }
                            } else {
                                // nPos is still 8 here, so the error id is the reply's third word,
                                // as in the set replies.
                                switch (Functions.BytesToInt(buffer, nPos)) {

                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }
            }
            // Transport failure overrides anything parsed, so a partly filled object can come back
            // with -257.
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * EX form of the direct read. The 256-byte request holds command 0x141 at 0, device id at 4, a
     * constant 1 at 8 and the login handle at 9, and the reply must carry id 0x1A5. The reply is
     * parsed like the non-EX one, shifted one byte and bounded by buffer_EX. Error ids -11 and -12
     * map to -276.
     */
    private static AlarmConfigInfo getAlarmAndPropmtServerEX(String strServer, int nPort, LoginHandle loginHandle, int devID) {
        ArrayList<Integer> tempArrayList = new ArrayList<>();
        final int COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA_EX = 0x00000141;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        socket = Functions.connectToServer(strServer, nPort, 2000);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {
                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            // Uses buffer_EX, so the reply is capped at 256 bytes rather than 412.
            Arrays.fill(buffer_EX, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA_EX, buffer_EX, nPos);
            nPos += 4;
            Functions.IntToBytes(devID, buffer_EX, nPos);
            nPos += 4;
            buffer_EX[nPos++] = 1;
            // Same unaligned handle placement at offset 9 as the other direct EX requests.
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, nPos);
            nPos += 4;
            try {
                // 256 bytes sent, almost all zero after the handle.
                outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer_EX, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for a full 256-byte reply, the entire size of buffer_EX, unlike
                    // setAlarmAndPromptServerEX's 32.
                    if (inputStream.available() < COMMUNICATIONS_BUFFER_SIZE_EX) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        int nFail = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        // changeMRParam gets false here too, once the id matches.
                        if (nCommID == 0x1A5) {
                            Functions.changeMRParam(devID, false);
                            if (nFail == 1001) {
                                nResult = 256;
                                // the config fields start one byte later in the extended reply
                                nPos++;
                                int hasVoiceSwitch = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int voicePrompts = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int alarmVisVoice = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int language = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int exIO = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int IOModel = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int hasAlarm = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int alarm = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int motionAlarm = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int pirAlarm = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                int smokeDetectorAlarm = Functions.BytesToInt(buffer_EX, nPos);
                                nPos += 4;
                                // With the one-byte shift the eleven words span 9 to 52, the
                                // can-set byte is at 53, windows start at 55, rows sit at 76,
                                // columns at 77 and cells start at 78.
                                int canSetTimeAndArea = buffer_EX[nPos++];
                                nPos++; // custom alarm time number, not stored
                                int serverAlarmSwitch1 = buffer_EX[nPos++];
                                int alarmStartHour1 = buffer_EX[nPos++];
                                int alarmStartMin1 = buffer_EX[nPos++];
                                int alarmStartSec1 = buffer_EX[nPos++];
                                int alarmEndHour1 = buffer_EX[nPos++];
                                int alarmEndMin1 = buffer_EX[nPos++];
                                int alarmEndSec1 = buffer_EX[nPos++];
                                int serverAlarmSwitch2 = buffer_EX[nPos++];
                                int alarmStartHour2 = buffer_EX[nPos++];
                                int alarmStartMin2 = buffer_EX[nPos++];
                                int alarmStartSec2 = buffer_EX[nPos++];
                                int alarmEndHour2 = buffer_EX[nPos++];
                                int alarmEndMin2 = buffer_EX[nPos++];
                                int alarmEndSec2 = buffer_EX[nPos++];
                                int serverAlarmSwitch3 = buffer_EX[nPos++];
                                int alarmStartHour3 = buffer_EX[nPos++];
                                int alarmStartMin3 = buffer_EX[nPos++];
                                int alarmStartSec3 = buffer_EX[nPos++];
                                int alarmEndHour3 = buffer_EX[nPos++];
                                int alarmEndMin3 = buffer_EX[nPos++];
                                int alarmEndSec3 = buffer_EX[nPos++];
                                int alarmRows = buffer_EX[nPos++];
                                int alarmColumns = buffer_EX[nPos++];
                                // Cells stop at the end of buffer_EX, so at most 178 are read. For
                                // example, 8 rows by 8 columns reads 64 cells from 78 to 141.
                                for (int i = nPos; i < alarmRows * alarmColumns + nPos && i < buffer_EX.length; i++) {
                                    tempArrayList.add(i - nPos, (int) buffer_EX[i]);

                                }

                                // Same sharing as the non-EX read: the static list and the
                                // returned object's list come from this one assignment.
                                ServerAlarmAreaList = tempArrayList;
                                release.setAlarmAreaList(tempArrayList);
                                release.setCanSetTimeAndArea(canSetTimeAndArea);
                                release.setAlarmcolumns(alarmColumns);
                                release.setAlarmrows(alarmRows);
                                release.setServerAlarmSwitch1(serverAlarmSwitch1);
                                release.setServerAlarmSwitch2(serverAlarmSwitch2);
                                release.setServerAlarmSwitch3(serverAlarmSwitch3);
                                release.setStarthour1(alarmStartHour1);
                                release.setStarthour2(alarmStartHour2);
                                release.setStarthour3(alarmStartHour3);
                                release.setStartmin1(alarmStartMin1);
                                release.setStartmin2(alarmStartMin2);
                                release.setStartmin3(alarmStartMin3);
                                release.setStartsec1(alarmStartSec1);
                                release.setStartsec2(alarmStartSec2);
                                release.setStartsec3(alarmStartSec3);
                                release.setEndhour1(alarmEndHour1);
                                release.setEndhour2(alarmEndHour2);
                                release.setEndhour3(alarmEndHour3);
                                release.setEndmin1(alarmEndMin1);
                                release.setEndmin2(alarmEndMin2);
                                release.setEndmin3(alarmEndMin3);
                                release.setEndsec1(alarmEndSec1);
                                release.setEndsec2(alarmEndSec2);
                                release.setEndsec3(alarmEndSec3);

                                if (hasVoiceSwitch == 1000) {
                                    release.setHasVoicePromptsConfig(true);
                                } else {
                                    release.setHasVoicePromptsConfig(false);
                                }
                                if (voicePrompts == 1000) {
                                    release.setbVoicePromptsMainSwitch(true);
                                } else {
                                    release.setbVoicePromptsMainSwitch(false);
                                }
                                if (alarmVisVoice == 1000) {
                                    release.setbAlarmVoiceSwitch(true);
                                } else {
                                    release.setbAlarmVoiceSwitch(false);
                                }
                                if (exIO == 1000) {
                                    release.setHasExIOConfig(true);
                                } else {
                                    release.setHasExIOConfig(false);
                                }
                                release.setnLanguage(language);
                                release.setnIOMode(IOModel);
                                if (hasAlarm == 1000) {
                                    release.setHasAlarmConfig(true);
                                } else {
                                    release.setHasAlarmConfig(false);
                                }
                                if (alarm == 1000) {
                                    release.setbMainAlarmSwitch(true);
                                } else {
                                    release.setbMainAlarmSwitch(false);
                                }
                                if (motionAlarm == 1000) {
                                    release.setbMotionAlarmSwitch(true);
                                } else {
                                    release.setbMotionAlarmSwitch(false);
                                }
                                if (pirAlarm == 1000) {
                                    release.setbPIRAlarmSwitch(true);
                                } else {
                                    release.setbPIRAlarmSwitch(false);
                                }
                                if (smokeDetectorAlarm == 1000) {
                                    release.setbSmokeAlarmSwitch(true);
                                } else {
                                    release.setbSmokeAlarmSwitch(false);
                                }
                            } else {
                                // The error id is read from offset 8, because the one-byte shift
                                // applies only to the success layout.
                                switch (Functions.BytesToInt(buffer_EX, nPos)) {
                                    case -11:
                                    case -12:
                                        nResult = -276;
                                        break;
                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }
            }
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * MR form of the read, sending 256 bytes. The request holds command 0x79, the constant 1012,
     * domain at 8, device port at 58, username at 62, a 32-byte password field at 94, device id at
     * 126 and the ciphertext tail from 130. The reply uses the same 0xDD layout as the direct
     * read, but changeMRParam gets true.
     */
    private static AlarmConfigInfo getAlarmAndPromptMRServer(String strServer, int nPort, String mrServer, int mrPort, String userName, String userPwd, int devID) {
        ArrayList<Integer> tempArrayList = new ArrayList<>();
        final int COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA = 0x00000079;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // The MR server and port are the arguments supplied by getAlarmConfig, null and 0.
        socket = Functions.connectToMRServer(mrServer, mrPort, 8000, devID);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);
            nPos += 4;
            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;
            //设备域名
            if (null != strServer) {
                System.arraycopy(strServer.getBytes(), 0, buffer, nPos,
                        strServer.getBytes().length);
            }
            nPos += 50;
            Functions.IntToBytes(nPort, buffer, nPos);
            nPos += 4;
            if (userName != null) {
                System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);

            }
            nPos += 32;
            // Without a password, or when encryption throws, this 112-byte zero array is what
            // supplies the tail, so the tail region stays zero.
            byte password_temp[] = new byte[112];
            Arrays.fill(password_temp, (byte) 0);
            if (userPwd != null) {
                // Same password field as setAlarmAndPromptMRServerEX: four fixed bytes at 94, the
                // 16-character key string at 98 and 12 ciphertext bytes at 114.
                buffer[nPos++] = 127;
                buffer[nPos++] = 111;
                buffer[nPos++] = 95;
                buffer[nPos++] = 100;
                String temp = Functions.getCharAndNumr(16);
                System.arraycopy(temp.getBytes(), 0, buffer, nPos,
                        temp.getBytes().length);
                nPos += 16;

                try {
                    // Encrypts with LoginHelperEX.sRandomKey first and the sent key string second;
                    // a failure is printed and the request still goes out.
                    password_temp = Functions.encrypt(Functions.encrypt(userPwd.getBytes(), LoginHelperEX.sRandomKey.getBytes()), temp.getBytes());
                    System.arraycopy(password_temp, 0, buffer, nPos, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nPos += 12;

            } else {
                nPos += 32;
            }
            // The device id lands at 126 on both branches because the password field always
            // advances nPos by 32.
            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;

            // the rest of the encrypted password follows the device id
            System.arraycopy(password_temp, 12, buffer, nPos, password_temp.length - 12);

            try {
                // 256 bytes sent. With the default 112-byte array the 100 tail bytes occupy 130 to
                // 229, inside that range.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Same 412-byte reply wait as the direct non-EX read.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Recognised by the same id 0xDD as the direct read; only the
                        // changeMRParam flag differs.
                        if (nCommID == 0xDD) {
                            Functions.changeMRParam(devID, true);
                            if (nFail == 1001) {
                                nResult = 256;
                                int hasVoiceSwitch = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int voicePrompts = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarmVisVoice = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int language = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int exIO = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int IOModel = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int hasAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int motionAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int pirAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int smokeDetectorAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int canSetTimeAndArea = buffer[nPos++];
                                nPos++; // custom alarm time number, not stored
                                int serverAlarmSwitch1 = buffer[nPos++];
                                int alarmStartHour1 = buffer[nPos++];
                                int alarmStartMin1 = buffer[nPos++];
                                int alarmStartSec1 = buffer[nPos++];
                                int alarmEndHour1 = buffer[nPos++];
                                int alarmEndMin1 = buffer[nPos++];
                                int alarmEndSec1 = buffer[nPos++];
                                int serverAlarmSwitch2 = buffer[nPos++];
                                int alarmStartHour2 = buffer[nPos++];
                                int alarmStartMin2 = buffer[nPos++];
                                int alarmStartSec2 = buffer[nPos++];
                                int alarmEndHour2 = buffer[nPos++];
                                int alarmEndMin2 = buffer[nPos++];
                                int alarmEndSec2 = buffer[nPos++];
                                int serverAlarmSwitch3 = buffer[nPos++];
                                int alarmStartHour3 = buffer[nPos++];
                                int alarmStartMin3 = buffer[nPos++];
                                int alarmStartSec3 = buffer[nPos++];
                                int alarmEndHour3 = buffer[nPos++];
                                int alarmEndMin3 = buffer[nPos++];
                                int alarmEndSec3 = buffer[nPos++];
                                int alarmRows = buffer[nPos++];
                                int alarmColumns = buffer[nPos++];
                                // Same cell bounds as the direct read: rows times columns, capped
                                // at 335 by the buffer end.
                                for (int i = nPos; i < alarmRows * alarmColumns + nPos && i < buffer.length; i++) {
                                    tempArrayList.add(i - nPos, (int) buffer[i]);

                                }

                                ServerAlarmAreaList = tempArrayList;
                                release.setAlarmAreaList(tempArrayList);
                                release.setCanSetTimeAndArea(canSetTimeAndArea);
                                release.setAlarmcolumns(alarmColumns);
                                release.setAlarmrows(alarmRows);
                                release.setServerAlarmSwitch1(serverAlarmSwitch1);
                                release.setServerAlarmSwitch2(serverAlarmSwitch2);
                                release.setServerAlarmSwitch3(serverAlarmSwitch3);
                                release.setStarthour1(alarmStartHour1);
                                release.setStarthour2(alarmStartHour2);
                                release.setStarthour3(alarmStartHour3);
                                release.setStartmin1(alarmStartMin1);
                                release.setStartmin2(alarmStartMin2);
                                release.setStartmin3(alarmStartMin3);
                                release.setStartsec1(alarmStartSec1);
                                release.setStartsec2(alarmStartSec2);
                                release.setStartsec3(alarmStartSec3);
                                release.setEndhour1(alarmEndHour1);
                                release.setEndhour2(alarmEndHour2);
                                release.setEndhour3(alarmEndHour3);
                                release.setEndmin1(alarmEndMin1);
                                release.setEndmin2(alarmEndMin2);
                                release.setEndmin3(alarmEndMin3);
                                release.setEndsec1(alarmEndSec1);
                                release.setEndsec2(alarmEndSec2);
                                release.setEndsec3(alarmEndSec3);

                                if (hasVoiceSwitch == 1000) {
                                    release.setHasVoicePromptsConfig(true);
                                } else {
                                    release.setHasVoicePromptsConfig(false);
                                }
                                if (voicePrompts == 1000) {
                                    release.setbVoicePromptsMainSwitch(true);
                                } else {
                                    release.setbVoicePromptsMainSwitch(false);
                                }
                                if (alarmVisVoice == 1000) {
                                    release.setbAlarmVoiceSwitch(true);
                                } else {
                                    release.setbAlarmVoiceSwitch(false);
                                }
                                if (exIO == 1000) {
                                    release.setHasExIOConfig(true);
                                } else {
                                    release.setHasExIOConfig(false);
                                }
                                release.setnLanguage(language);
                                release.setnIOMode(IOModel);
                                if (hasAlarm == 1000) {
                                    release.setHasAlarmConfig(true);
                                } else {
                                    release.setHasAlarmConfig(false);
                                }
                                if (alarm == 1000) {
                                    release.setbMainAlarmSwitch(true);
                                } else {
                                    release.setbMainAlarmSwitch(false);
                                }
                                if (motionAlarm == 1000) {
                                    release.setbMotionAlarmSwitch(true);
                                } else {
                                    release.setbMotionAlarmSwitch(false);
                                }
                                if (pirAlarm == 1000) {
                                    release.setbPIRAlarmSwitch(true);
                                } else {
                                    release.setbPIRAlarmSwitch(false);
                                }
                                if (smokeDetectorAlarm == 1000) {
                                    release.setbSmokeAlarmSwitch(true);
                                } else {
                                    release.setbSmokeAlarmSwitch(false);
                                }
                            } else {
                                // No -276 mapping on the MR route; -11 and -12 fall to -258.
                                switch (Functions.BytesToInt(buffer, nPos)) {

                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }

            }
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Builds the same request and parses the same reply as getAlarmAndPromptMRServer, with command
     * 0x79, reply id 0xDD, 256 bytes sent and a 412-byte reply awaited. getAlarmConfig calls it
     * for handles at or above Functions.SETTING_VERSION.
     */
    private static AlarmConfigInfo getAlarmAndPromptMRServerEX(String strServer, int nPort, String mrServer, int mrPort, String userName, String userPwd, int devID) {
        ArrayList<Integer> tempArrayList = new ArrayList<>();
        final int COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA = 0x00000079;
        AlarmConfigInfo release = new AlarmConfigInfo();
        int nResult = -257;
        release.setnResult(nResult);
        int nPos = 0;
        OutputStream outputStream = null;
        Socket socket = null;
        // Connection arguments are again the null and 0 passed by getAlarmConfig.
        socket = Functions.connectToMRServer(mrServer, mrPort, 8000, devID);
        if (socket == null) {
            return release;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return release;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_GET_ALARM_CONFIG_WITH_TIME_PARA, buffer, nPos);
            nPos += 4;
            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;
            //设备域名
            if (null != strServer) {
                System.arraycopy(strServer.getBytes(), 0, buffer, nPos,
                        strServer.getBytes().length);
            }
            nPos += 50;
            Functions.IntToBytes(nPort, buffer, nPos);
            nPos += 4;
            if (userName != null) {
                System.arraycopy(userName.getBytes(), 0, buffer, nPos, userName.getBytes().length);

            }
            nPos += 32;
            // Zero unless encryption succeeds, so a missing password yields 100 zero tail bytes
            // after the device id.
            byte password_temp[] = new byte[112];
            Arrays.fill(password_temp, (byte) 0);
            if (userPwd != null) {
                buffer[nPos++] = 127;
                buffer[nPos++] = 111;
                buffer[nPos++] = 95;
                buffer[nPos++] = 100;
                String temp = Functions.getCharAndNumr(16);
                System.arraycopy(temp.getBytes(), 0, buffer, nPos,
                        temp.getBytes().length);
                nPos += 16;

                try {
                    // Same two-pass encryption as the other MR EX helpers, keyed first with
                    // LoginHelperEX.sRandomKey and then with the sent string.
                    password_temp = Functions.encrypt(Functions.encrypt(userPwd.getBytes(), LoginHelperEX.sRandomKey.getBytes()), temp.getBytes());
                    System.arraycopy(password_temp, 0, buffer, nPos, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nPos += 12;
            } else {
                nPos += 32;
            }
            // Device id at 126 regardless of whether a password was present.
            Functions.IntToBytes(devID, buffer, nPos);
            nPos += 4;

            // the rest of the encrypted password follows the device id
            System.arraycopy(password_temp, 12, buffer, nPos, password_temp.length - 12);
            try {
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for the full 412-byte reply in up to five one-second checks.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        if (nCommID == 0xDD) {
                            Functions.changeMRParam(devID, true);
                            if (nFail == 1001) {
                                nResult = 256;
                                int hasVoiceSwitch = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int voicePrompts = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarmVisVoice = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int language = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int exIO = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int IOModel = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int hasAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int alarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int motionAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int pirAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                int smokeDetectorAlarm = Functions.BytesToInt(buffer, nPos);
                                nPos += 4;
                                // Same success layout as the other MR read: can-set byte at 52,
                                // windows from 54, rows at 75, columns at 76, cells from 77.
                                int canSetTimeAndArea = buffer[nPos++];
                                nPos++; // custom alarm time number, not stored
                                int serverAlarmSwitch1 = buffer[nPos++];
                                int alarmStartHour1 = buffer[nPos++];
                                int alarmStartMin1 = buffer[nPos++];
                                int alarmStartSec1 = buffer[nPos++];
                                int alarmEndHour1 = buffer[nPos++];
                                int alarmEndMin1 = buffer[nPos++];
                                int alarmEndSec1 = buffer[nPos++];
                                int serverAlarmSwitch2 = buffer[nPos++];
                                int alarmStartHour2 = buffer[nPos++];
                                int alarmStartMin2 = buffer[nPos++];
                                int alarmStartSec2 = buffer[nPos++];
                                int alarmEndHour2 = buffer[nPos++];
                                int alarmEndMin2 = buffer[nPos++];
                                int alarmEndSec2 = buffer[nPos++];
                                int serverAlarmSwitch3 = buffer[nPos++];
                                int alarmStartHour3 = buffer[nPos++];
                                int alarmStartMin3 = buffer[nPos++];
                                int alarmStartSec3 = buffer[nPos++];
                                int alarmEndHour3 = buffer[nPos++];
                                int alarmEndMin3 = buffer[nPos++];
                                int alarmEndSec3 = buffer[nPos++];
                                int alarmRows = buffer[nPos++];
                                int alarmColumns = buffer[nPos++];
                                // Cell count comes from rows times columns and is capped at 335 by
                                // the buffer end.
                                for (int i = nPos; i < alarmRows * alarmColumns + nPos && i < buffer.length; i++) {
                                    tempArrayList.add(i - nPos, (int) buffer[i]);

                                }

                                // Replaces the shared static list only on this successful path.
                                ServerAlarmAreaList = tempArrayList;
                                release.setAlarmAreaList(tempArrayList);
                                release.setCanSetTimeAndArea(canSetTimeAndArea);
                                release.setAlarmcolumns(alarmColumns);
                                release.setAlarmrows(alarmRows);
                                release.setServerAlarmSwitch1(serverAlarmSwitch1);
                                release.setServerAlarmSwitch2(serverAlarmSwitch2);
                                release.setServerAlarmSwitch3(serverAlarmSwitch3);
                                release.setStarthour1(alarmStartHour1);
                                release.setStarthour2(alarmStartHour2);
                                release.setStarthour3(alarmStartHour3);
                                release.setStartmin1(alarmStartMin1);
                                release.setStartmin2(alarmStartMin2);
                                release.setStartmin3(alarmStartMin3);
                                release.setStartsec1(alarmStartSec1);
                                release.setStartsec2(alarmStartSec2);
                                release.setStartsec3(alarmStartSec3);
                                release.setEndhour1(alarmEndHour1);
                                release.setEndhour2(alarmEndHour2);
                                release.setEndhour3(alarmEndHour3);
                                release.setEndmin1(alarmEndMin1);
                                release.setEndmin2(alarmEndMin2);
                                release.setEndmin3(alarmEndMin3);
                                release.setEndsec1(alarmEndSec1);
                                release.setEndsec2(alarmEndSec2);
                                release.setEndsec3(alarmEndSec3);

                                if (hasVoiceSwitch == 1000) {
                                    release.setHasVoicePromptsConfig(true);
                                } else {
                                    release.setHasVoicePromptsConfig(false);
                                }
                                if (voicePrompts == 1000) {
                                    release.setbVoicePromptsMainSwitch(true);
                                } else {
                                    release.setbVoicePromptsMainSwitch(false);
                                }
                                if (alarmVisVoice == 1000) {
                                    release.setbAlarmVoiceSwitch(true);
                                } else {
                                    release.setbAlarmVoiceSwitch(false);
                                }
                                if (exIO == 1000) {
                                    release.setHasExIOConfig(true);
                                } else {
                                    release.setHasExIOConfig(false);
                                }
                                release.setnLanguage(language);
                                release.setnIOMode(IOModel);
                                if (hasAlarm == 1000) {
                                    release.setHasAlarmConfig(true);
                                } else {
                                    release.setHasAlarmConfig(false);
                                }
                                if (alarm == 1000) {
                                    release.setbMainAlarmSwitch(true);
                                } else {
                                    release.setbMainAlarmSwitch(false);
                                }
                                if (motionAlarm == 1000) {
                                    release.setbMotionAlarmSwitch(true);
                                } else {
                                    release.setbMotionAlarmSwitch(false);
                                }
                                if (pirAlarm == 1000) {
                                    release.setbPIRAlarmSwitch(true);
                                } else {
                                    release.setbPIRAlarmSwitch(false);
                                }
                                if (smokeDetectorAlarm == 1000) {
                                    release.setbSmokeAlarmSwitch(true);
                                } else {
                                    release.setbSmokeAlarmSwitch(false);
                                }
                            } else {
                                // The error id is the third word at offset 8; -11 and -12 are not
                                // mapped separately here.
                                switch (Functions.BytesToInt(buffer, nPos)) {

                                    case 1011:
                                        nResult = -260;
                                        break;
                                    case 1012:
                                        nResult = -261;
                                        break;
                                    case 1013:
                                        nResult = -259;
                                        break;
                                    default:
                                        nResult = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    nResult = -257;
                    break;
                }

            }
            if (!isSuccessfful) {
                nResult = -257;
            }
            release.setnResult(nResult);

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return release;
    }

    /**
     * Sets the single on/off alarm switch directly using credentials. The request holds command
     * 0x90 at 0, username at 4, password at 36, device id at 68 and the switch word at 72 (1000
     * on, 1001 off), padded to 412 bytes. The result is 256 for a 0xF4 reply with status 1001, a
     * mapped error for other 0xF4 replies, and -257 otherwise.
     */
    private static int setOneKeyAlarmSetServer(DeviceInfo deviceInfo, boolean oneKeyAlarmSetting) {
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA = 0x00000090;
        int nPos = 0;
        OutputStream outputStream = null;
        int ret = -257;
        Socket socket = null;
        // Connects to deviceInfo's IP and port; no socket, an unconnected socket or a stream
        // failure all return -257.
        socket = Functions.connectToServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), 2000);
        if (socket == null) {
            return ret;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return ret;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA, buffer, nPos);
            nPos += 4;

            // Null username or password just leaves its 32-byte field zero; each must encode to at
            // most 32 bytes.
            if (deviceInfo.getStrUsername() != null) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, nPos, deviceInfo.getStrUsername().getBytes().length);
            }
            nPos += 32;
            if (deviceInfo.getStrPassword() != null) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, nPos, deviceInfo.getStrPassword().getBytes().length);
            }
            nPos += 32;
            Functions.IntToBytes(deviceInfo.getnDevID(), buffer, nPos);
            nPos += 4;
            // Same 1000/1001 encoding as the switches in the full configuration requests.
            if (oneKeyAlarmSetting) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
            }
            try {
                // 412 bytes sent, almost all zero after the switch word.
                outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for a 412-byte reply in up to five one-second checks.
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Reply id 0xF4. The one-key helpers never call changeMRParam, unlike the
                        // configuration helpers.
                        if (nCommID == 0xF4) {
                            if (nSuccessfulOrFail == 1001) {
                                ret = 256;
                            } else {
                                switch (nErrorID) {
                                    case 1011:
                                        ret = -260;
                                        break;
                                    case 1012:
                                        ret = -261;
                                        break;
                                    case 1013:
                                        ret = -259;
                                        break;
                                    default:
                                        ret = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    ret = -257;
                    break;
                }
            }
            // Any transport failure forces -257 even if a reply had been parsed.
            if (!isSuccessfful) {
                ret = -257;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * EX form of the direct one-key request. It holds command 0x158 at 0, device id at 4, a
     * constant 1 at 8, the login handle at 9 and the switch word at 13, sent as 256 bytes. It
     * waits for a full 256-byte reply with id 0x1BC and maps error ids -11 and -12 to -276.
     */
    private static int setOneKeyAlarmSetServerEX(DeviceInfo deviceInfo, boolean oneKeyAlarmSetting, LoginHandle loginHandle) {
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA = 0x00000158;
        int nPos = 0;
        OutputStream outputStream = null;
        int ret = -257;
        Socket socket = null;
        socket = Functions.connectToServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), 2000);
        if (socket == null) {
            return ret;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return ret;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            // Uses buffer_EX under the same class lock as the other direct EX helpers.
            Arrays.fill(buffer_EX, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA, buffer_EX, nPos);
            nPos += 4;
            Functions.IntToBytes(deviceInfo.getnDevID(), buffer_EX, nPos);
            nPos += 4;
            buffer_EX[nPos++] = 1;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, nPos);
            nPos += 4;
            if (oneKeyAlarmSetting) {
                Functions.IntToBytes(1000, buffer_EX, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer_EX, nPos);
                nPos += 4;
            }
            try {
                outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer_EX, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    // Waits for all 256 reply bytes even though only twelve are parsed.
                    if (inputStream.available() < COMMUNICATIONS_BUFFER_SIZE_EX) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer_EX, nPos);
                        nPos += 4;
                        // Reply id 0x1BC; a reply with any other id leaves -257 and sends
                        // setOneKeyAlarmSetting to the MR route.
                        if (nCommID == 0x1BC) {
                            if (nSuccessfulOrFail == 1001) {
                                ret = 256;
                            } else {
                                switch (nErrorID) {
                                    case -11:
                                    case -12:
                                        ret = -276;
                                        break;
                                    case 1011:
                                        ret = -260;
                                        break;
                                    case 1012:
                                        ret = -261;
                                        break;
                                    case 1013:
                                        ret = -259;
                                        break;
                                    default:
                                        ret = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    ret = -257;
                    break;
                }
            }
            if (!isSuccessfful) {
                ret = -257;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Wraps the one-key request for the MR route. It holds outer command 0x371 at 0, the constant
     * 1012 at 4, domain at 8, device port at 58, username at 62 and password at 94 as plain bytes.
     * Then come the device id at 126, the direct command 0x90 at 130 and the switch word at 134,
     * sent as 256 bytes. The connection uses the MR server and port stored in deviceInfo.
     */
    private static int setOneKeyAlarmSetMRServer(DeviceInfo deviceInfo, boolean oneKeyAlarmSetting) {
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA = 0x00000090;
        final int COMM_PIBYE_MR_ALARM_SET_ALL = 0x00000371;
        int nPos = 0;
        OutputStream outputStream = null;
        int ret = -257;
        Socket socket = null;
        // Unlike the alarm-config MR helpers, the socket goes to deviceInfo's own MR server and
        // port rather than null and 0.
        socket = Functions.connectToMRServer(deviceInfo.getStrMRServer(), deviceInfo.getnMRPort(), 8000, deviceInfo.getnDevID());
        if (socket == null) {
            return ret;
        }
        InputStream inputStream = null;
        boolean isSuccessfful = true;
        try {
            if (!socket.isConnected()) {

                return ret;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_MR_ALARM_SET_ALL, buffer, nPos);
            nPos += 4;

            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;
            //设备域名
            if (null != deviceInfo.getStrDomain()) {
                System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, nPos, deviceInfo.getStrDomain().getBytes().length);
            }
            // The domain field is 50 bytes wide; a null domain leaves it zero, and a longer one
            // must not exceed 50 encoded bytes.
            nPos += 50;
            Functions.IntToBytes(deviceInfo.getnPort(), buffer, nPos);
            nPos += 4;
            if (deviceInfo.getStrUsername() != null) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, nPos, deviceInfo.getStrUsername().getBytes().length);
            }
            nPos += 32;
            if (deviceInfo.getStrPassword() != null) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, nPos, deviceInfo.getStrPassword().getBytes().length);
            }
            nPos += 32;
            Functions.IntToBytes(deviceInfo.getnDevID(), buffer, nPos);
            nPos += 4;
            // The inner 0x90 is the command the direct request sends, carried here after the
            // device id; the reply still comes back with id 0xF4.
            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA, buffer, nPos);
            nPos += 4;
            if (oneKeyAlarmSetting) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
            }
            try {
                // 256 bytes sent from the 412-byte buffer.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            int overTimeCount = 5, nRet;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Same reply handling as the direct one-key request, without the -276
                        // mapping.
                        if (nCommID == 0xF4) {
                            if (nSuccessfulOrFail == 1001) {
                                ret = 256;
                            } else {
                                switch (nErrorID) {

                                    case 1011:
                                        ret = -260;
                                        break;
                                    case 1012:
                                        ret = -261;
                                        break;
                                    case 1013:
                                        ret = -259;
                                        break;
                                    default:
                                        ret = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    ret = -257;
                    break;
                }

            }
            if (!isSuccessfful) {
                ret = -257;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same wrapper as setOneKeyAlarmSetMRServer, but the 32-byte password field holds four fixed
     * bytes, the key string and 12 ciphertext bytes, and the rest of the ciphertext is placed from
     * offset 216, after the switch word. Reply handling is identical: id 0xF4, 256 on status 1001,
     * no -276 mapping.
     */
    private static int setOneKeyAlarmSetMRServerEX(DeviceInfo deviceInfo, boolean oneKeyAlarmSetting) {
        final int COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA = 0x00000090;
        final int COMM_PIBYE_MR_ALARM_SET_ALL_EX = 0x00000371;
        int nPos = 0;
        int ret = -257;
        Socket socket = null;
        // Connects to deviceInfo's MR server and port, like the non-EX MR one-key helper.
        socket = Functions.connectToMRServer(deviceInfo.getStrMRServer(), deviceInfo.getnMRPort(), 8000, deviceInfo.getnDevID());
        if (socket == null) {
            return ret;
        }
        boolean isSuccessfful = true;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int nRet;
        try {
            if (!socket.isConnected()) {
                return ret;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            isSuccessfful = false;
        }

        if (isSuccessfful) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(COMM_PIBYE_MR_ALARM_SET_ALL_EX, buffer, nPos);
            nPos += 4;

            Functions.IntToBytes(1012, buffer, nPos);
            nPos += 4;
            //设备域名
            if (null != deviceInfo.getStrDomain()) {
                System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, nPos, deviceInfo.getStrDomain().getBytes().length);
            }
            nPos += 50;
            Functions.IntToBytes(deviceInfo.getnPort(), buffer, nPos);
            nPos += 4;
            if (deviceInfo.getStrUsername() != null) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, nPos, deviceInfo.getStrUsername().getBytes().length);
            }
            nPos += 32;
            // Stays 112 zero bytes without a password or when encryption throws; its tail is
            // copied at 216 either way.
            byte password_temp[] = new byte[112];
            Arrays.fill(password_temp, (byte) 0);
            if (deviceInfo.getStrPassword() != null) {
                // Same password field as the other MR EX requests: fixed bytes at 94, key string
                // at 98, first 12 ciphertext bytes at 114.
                buffer[nPos++] = 127;
                buffer[nPos++] = 111;
                buffer[nPos++] = 95;
                buffer[nPos++] = 100;
                String temp = Functions.getCharAndNumr(16);
                System.arraycopy(temp.getBytes(), 0, buffer, nPos,
                        temp.getBytes().length);
                nPos += 16;

                try {
                    // Two encryption passes, first with LoginHelperEX.sRandomKey and then with the
                    // sent string; a failure is printed and the request still goes out.
                    password_temp = Functions.encrypt(Functions.encrypt(deviceInfo.getStrPassword().getBytes(), LoginHelperEX.sRandomKey.getBytes()), temp.getBytes());
                    System.arraycopy(password_temp, 0, buffer, nPos, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nPos += 12;
            } else {
                nPos += 32;
            }
            // Both password branches leave nPos at 126, so the device id, inner command and switch
            // word land at 126, 130 and 134.
            Functions.IntToBytes(deviceInfo.getnDevID(), buffer, nPos);
            nPos += 4;

            Functions.IntToBytes(COMM_PIBYE_SET_ALARM_CONFIG_WITH_OUT_TIME_PARA, buffer, nPos);
            nPos += 4;
            if (oneKeyAlarmSetting) {
                Functions.IntToBytes(1000, buffer, nPos);
                nPos += 4;
            } else {
                Functions.IntToBytes(1001, buffer, nPos);
                nPos += 4;
            }
            // the rest of the encrypted password is placed further into the packet
            System.arraycopy(password_temp, 12, buffer, 216, password_temp.length - 12);
            try {
                // Written from the 412-byte buffer with the 256-byte MR size.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                isSuccessfful = false;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                socket = null;
                inputStream = null;
                outputStream = null;
            }
            Arrays.fill(buffer, (byte) 0);
            // Same five one-second checks for a 412-byte reply as the other MR helpers.
            int overTimeCount = 5;
            while (isSuccessfful && overTimeCount-- > 0) {
                try {
                    if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    nRet = inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                    if (nRet != 0) {
                        nPos = 0;
                        int nCommID = Functions.BytesToInt(buffer, nPos);

                        nPos += 4;
                        int nSuccessfulOrFail = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        int nErrorID = Functions.BytesToInt(buffer, nPos);
                        nPos += 4;
                        // Recognised by the same id 0xF4 as the other one-key replies.
                        if (nCommID == 0xF4) {
                            if (nSuccessfulOrFail == 1001) {
                                ret = 256;
                            } else {
                                switch (nErrorID) {
                                    case 1011:
                                        ret = -260;
                                        break;
                                    case 1012:
                                        ret = -261;
                                        break;
                                    case 1013:
                                        ret = -259;
                                        break;
                                    default:
                                        ret = -258;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                } catch (IOException e) {
                    isSuccessfful = false;
                    e.printStackTrace();
                    ret = -257;
                    break;
                }

            }
            // No final -257 override is needed here: every failure path leaves ret at -257,
            // because only a parsed 0xF4 reply changes it.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
