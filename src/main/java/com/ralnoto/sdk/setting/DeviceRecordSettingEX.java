/*
 * Reads and writes a device's recording settings through one request and one reply per call, each
 * a fixed-size byte frame sent over a new TCP socket. The two public synchronized methods check
 * the DeviceInfo and choose a request form by comparing the login handle's version with
 * Functions.SETTING_VERSION. They try a direct connection when the stored IP parses as an address,
 * then fall back to the relay (MR) route when the direct route was skipped or ended at -257. Each
 * private worker fills one of two static byte arrays, writes it, polls up to five times for a
 * complete reply, decodes it into a RecordInfo and closes the socket. The arrays are shared, so
 * the workers depend on the class-level lock that the public methods hold.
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
import java.util.Arrays;

/**
 * \~chinese 录像设置以及获取设置信息
 * \~english Record setting
 */
@Deprecated
public class DeviceRecordSettingEX {
    private static final String TAG = DeviceRecordSettingEX.class.getSimpleName();
    /**
     * Size of the shared buffer and the byte count the two direct username/password requests send:
     * all 412 bytes go out, including the zeroed tail after the last field.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE = 412;
    /**
     * Reply size that every worker except the two handle-based ones waits for; the polling loop
     * reads only once this many bytes are already available, although the decoders use at most the
     * first 43.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE = 412;

    /**
     * Reply size awaited only by the handle-based set request, whose decoder reads just the
     * command, state and event ints in the first twelve bytes.
     */
    private static final int SERVER_RETURN_BUFFER_SIZE_EX = 32;

    /**
     * Static frame shared by the four relay workers and the two direct password workers for both
     * request and reply. It is cleared before each use, and only the synchronized public methods
     * reach those workers, so two calls cannot fill it at once.
     */
    private static byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE];
    /**
     * Size of buffer_EX; the handle-based requests send all 256 bytes, and the handle-based get
     * waits for a reply of this same size.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE_EX = 256;
    /**
     * Number of bytes of the 412-byte buffer that the relay workers send. Only positions 0 to 255
     * leave the device, so every relay field has to sit below 256; the set request's
     * encrypted-password tail, for example, runs from 146 to 245.
     */
    private static final int MR_COMMUNICATIONS_BUFFER_SIZE = 256;
    /**
     * Second shared frame, used only by the two handle-based workers, with the same clearing and
     * locking rules as buffer.
     */
    private static byte[] buffer_EX = new byte[COMMUNICATIONS_BUFFER_SIZE_EX];


    /**
     * \~chinese 获取录像设置参数
     *
     * @param deviceInfo 设备信息
     *
     * @param loginHandle 登录后获取的登录句柄
     *
     * @return 返回录像设置参数, 如果获取失败, 返回错误信息与失败原因
     *
     * \~english get the record setting
     * @param deviceInfo the device info
     *
     * @param loginHandle the login handle obtained after a successful login
     *
     * @return return the record setting, if fails, return the error information and the reason of fail
     *
     */
    public static synchronized RecordInfo getRecordSetting(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        // Stays null only when the input check below fails; every path that returns after that
        // check returns a RecordInfo whose nResult carries the outcome.
        RecordInfo recordInfo = null;

        // A missing device, a device ID of zero or less, or a port of zero or less returns null
        // instead of a RecordInfo, so callers must handle both a null and an error code.
        if (deviceInfo == null || deviceInfo.getnDevID() <= 0 ||
                deviceInfo.getnPort() <= 0) {
            return null;
        }

        // A null or empty username is rejected with -273 before any socket is opened. This runs
        // before loginHandle is used, so that case returns even when the handle is null.
        if (deviceInfo.getStrUsername() == null ||
                deviceInfo.getStrUsername().length() <= 0) {
            recordInfo = new RecordInfo();
            recordInfo.setnResult(-273); // 用户名为空
            return recordInfo;
        }

        // loginHandle is dereferenced here and must be non-null. A version at or above
        // SETTING_VERSION selects the handle-based direct request plus the encrypted-password
        // relay request; a lower version selects the variants that send the username and password
        // as plain bytes.
        if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
            // The direct route runs only when the stored IP parses as an address; otherwise
            // recordInfo stays null and the relay branch below always runs.
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                recordInfo = getRecordSettingServerEX(deviceInfo.getStrIP(), deviceInfo.getnPort(),
                        loginHandle, deviceInfo.getnDevID());
            }
            // Falls back to the relay when the direct route was skipped or returned -257. That
            // code covers connect failure, send failure, reply timeout, a reply with an unexpected
            // command and an error event with no mapping. Codes such as -260 or -276 stop here and
            // are returned. The relay call passes null and 0 as head address and port.
            if (null == recordInfo || recordInfo.getnResult() == -257) {
                recordInfo = getRecordSettingMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(),
                        null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
            }

        } else {
            // Lower-version direct route: the request carries the username and password in their
            // own byte fields instead of the login handle.
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                recordInfo = getRecordSettingServer(deviceInfo.getStrIP(), deviceInfo.getnPort(),
                        deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
            }
            // Same fallback rule as the branch above. The relay call here copies the password into
            // the frame without the encryption step.
            if (null == recordInfo || recordInfo.getnResult() == -257) {
                recordInfo = getRecordSettingMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(),
                        null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID());
            }

        }
        // When the relay ran, its result replaces the direct one, so a relay failure hides the
        // direct route's code.
        return recordInfo;
    }

    /**
     * \~chinese 设置录像参数
     *
     * @param deviceInfo 设备信息
     * @param bAutoRecord 是否启用自动录像
     * @param bAlarmRecord 是否启用报警录像
     * @param nFullRecordOP 录像操作参数
     * @param nFrameSize 图像尺寸
     * @param nAudioEnable 音频设置
     * @param loginHandle 登录后获取的登录句柄
     * @return 返回错误信息与失败原因
     *
     * \~english Set the record setting
     * @param deviceInfo the device info
     * @param bAutoRecord Whether to enable auto recording
     * @param bAlarmRecord Whether to enable the alarm recording
     * @param nFullRecordOP Record operation parameter
     * @param nFrameSize Resolution size
     * @param nAudioEnable Audio setting
     * @param loginHandle the login handle obtained after a successful login
     * @return return the error information and the reason for fail
     */
    public static synchronized RecordInfo setRecordSetting(DeviceInfo deviceInfo, boolean bAutoRecord,
                                              boolean bAlarmRecord, int nFullRecordOP, int nFrameSize, int nAudioEnable, LoginHandle loginHandle) {
        // Stays null only when the device check fails; afterwards each path that returns yields a
        // RecordInfo built by one of the workers.
        RecordInfo recordInfo = null;

        // Same rejection rule as getRecordSetting: null device, device ID of zero or less, or port
        // of zero or less returns null.
        if (deviceInfo == null || deviceInfo.getnDevID() <= 0 || deviceInfo.getnPort() <= 0) {
            return null;
        }

        // An empty or null username ends with -273 before loginHandle is read or any socket is
        // opened.
        if (deviceInfo.getStrUsername() == null || deviceInfo.getStrUsername().length() <= 0) {
            recordInfo = new RecordInfo();
            recordInfo.setnResult(-273); // 用户名为空
            return recordInfo;
        }

        // loginHandle must be non-null here. The version test picks the frame layout: handle-based
        // direct plus encrypted-password relay, or plain username/password for both routes. In
        // every form bAutoRecord and bAlarmRecord travel as 1100 or 1200, and nFrameSize and
        // nAudioEnable are cut to 16 bits.
        if (loginHandle.getVersion() >= Functions.SETTING_VERSION) {
            // Tried only for an address-form IP; a host name or unparsable string leaves
            // recordInfo null so the relay runs.
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                recordInfo = setRecordSettingServerEX(deviceInfo.getStrIP(), deviceInfo.getnPort(), loginHandle,
                        deviceInfo.getnDevID(), bAutoRecord, bAlarmRecord, nFullRecordOP, nFrameSize, nAudioEnable);
            }
            // -257 from the direct route, including an unknown device event, sends the same
            // settings again through the relay; any other code is final.
            if (null == recordInfo || recordInfo.getnResult() == -257) {
                recordInfo = setRecordSettingMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0,
                        deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(), bAutoRecord, bAlarmRecord, nFullRecordOP, nFrameSize, nAudioEnable);
            }
        } else {
            // The lower-version direct set request sends the credentials as plain bytes in the
            // 412-byte frame.
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                recordInfo = setRecordSettingServer(deviceInfo.getStrIP(), deviceInfo.getnPort(),
                        deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(), bAutoRecord, bAlarmRecord, nFullRecordOP, nFrameSize, nAudioEnable);
            }
            // Same relay fallback rule, using the plain-password relay set request.
            if (null == recordInfo || recordInfo.getnResult() == -257) {
                recordInfo = setRecordSettingMRServer(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0,
                        deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(), bAutoRecord, bAlarmRecord, nFullRecordOP, nFrameSize, nAudioEnable);
            }
        }
        // Returns the last attempt's RecordInfo; on success its fields echo the requested values
        // rather than values read back from the device.
        return recordInfo;
    }

    /**
     * IP方式获取设置, 使用登录句柄
     */
    private static RecordInfo getRecordSettingServerEX(String strIP, int nPort, LoginHandle loginHandle,
                                                       int nDevID) {
        // Starts at -257 so each early exit (no socket, socket not connected, stream error, send
        // failure, timeout, wrong reply command) reports the code that makes the public caller try
        // the relay.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Prints the target address and port to standard output on each call.
        System.out.println("get server IP:" + strIP + " Port: " + nPort);
        // 2000 is passed as the timeout argument of Functions.connectToServer; a null result means
        // no connection was made and -257 is returned.
        Socket socket = Functions.connectToServer(strIP, nPort, 2000);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }

        // Becomes true only once both streams are obtained. An IOException from either leaves it
        // false, and the method returns -257 without sending anything.
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            // Zeroed first because buffer_EX still holds the previous request or reply, and the
            // receiver reads the unused bytes of the frame as part of it.
            Arrays.fill(buffer_EX, (byte) 0);
            // Request layout: command 0x139 at 0, device ID at 4, a password-type byte of 1 at 8,
            // and the login handle as an int at 9 to 12. The remaining bytes up to 255 stay zero.
            Functions.IntToBytes(0x00139, buffer_EX, 0);// 协议类型
            Functions.IntToBytes(nDevID, buffer_EX, 4); // 设备ID
            byte m_byPasswordType = 1;
            buffer_EX[8] = m_byPasswordType;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);

            try {
                // Sends all 256 bytes of buffer_EX. Any IOException closes both streams and the
                // socket, each close in its own try so one failure does not skip the others, and
                // returns -257.
                outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                return recordInfo;
            }

            // Cleared again so that a short or missing reply leaves zeros in the frame rather than
            // the request bytes just sent.
            Arrays.fill(buffer_EX, (byte) 0);
            boolean readDataSuccess = false;
            // Polls up to five times and sleeps one second after each check that finds too few
            // bytes, so the wait lasts at most about five seconds. It reads only when the full
            // 256-byte reply is already buffered. An interrupt restores the thread's interrupt
            // flag and stops polling; an IOException is printed and also stops it.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= COMMUNICATIONS_BUFFER_SIZE_EX) {
                        inputStream.read(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }

            // Without a complete reply nothing is decoded; the sockets are closed below and -257
            // is returned.
            if (readDataSuccess) {
                // Reply header: command at 0, state at 4 and event at 8, each decoded as a
                // four-byte int by Functions.BytesToInt.
                int nCmd = Functions.BytesToInt(buffer_EX, 0);
                int nState = Functions.BytesToInt(buffer_EX, 4);
                int nEvent = Functions.BytesToInt(buffer_EX, 8);
                // Only reply command 0x19D is decoded; any other command leaves -257.
                // changeMRParam is called with false as soon as the command matches, before the
                // state is checked, so a failed state still makes this call.
                if (nCmd == 0x19D) {
                    Functions.changeMRParam(nDevID, false);
                    // 1001 is the only success state; any other value goes to the event mapping
                    // below.
                    if (nState == 1001) {
                        recordInfo.setnResult(256); // 成功
                        // Settings ints follow at 9, 13, 17, 21 and 25: auto record, alarm record,
                        // full-record operation, disk size and remaining disk size. The last three
                        // are stored as received; the first two become booleans further down.
                        int nAutoRecond = Functions.BytesToInt(buffer_EX, 9);
                        int nAlarmRecond = Functions.BytesToInt(buffer_EX, 13);
                        int nFullRecondOP = Functions.BytesToInt(buffer_EX, 17);
                        int nDiskSize = Functions.BytesToInt(buffer_EX, 21);
                        int nDiskRemainSize = Functions.BytesToInt(buffer_EX, 25);
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setnDiskSize(nDiskSize);
                        recordInfo.setnDiskRemainSize(nDiskRemainSize);

                        // Bytes 29 to 35 each hold one resolution flag in the order 1080P, 720,
                        // D1, VGA, CIF, QVGA, QCIF. Only the value 1 counts as enabled; 0 or any
                        // other byte gives false.
                        if (buffer_EX[29] == 1) {
                            recordInfo.setIs1080PEnable(true);
                        } else {
                            recordInfo.setIs1080PEnable(false);
                        }
                        if (buffer_EX[30] == 1) {
                            recordInfo.setIs720Enable(true);
                        } else {
                            recordInfo.setIs720Enable(false);
                        }
                        if (buffer_EX[31] == 1) {
                            recordInfo.setD1Enable(true);
                        } else {
                            recordInfo.setD1Enable(false);
                        }
                        if (buffer_EX[32] == 1) {
                            recordInfo.setVGAEnable(true);
                        } else {
                            recordInfo.setVGAEnable(false);
                        }
                        if (buffer_EX[33] == 1) {
                            recordInfo.setCIFEnable(true);
                        } else {
                            recordInfo.setCIFEnable(false);
                        }
                        if (buffer_EX[34] == 1) {
                            recordInfo.setQVGAEnable(true);
                        } else {
                            recordInfo.setQVGAEnable(false);
                        }
                        if (buffer_EX[35] == 1) {
                            recordInfo.setQCIFEnable(true);
                        } else {
                            recordInfo.setQCIFEnable(false);
                        }

                        // Frame size, audio setting and record state are two-byte values at 37, 39
                        // and 41, widened to int and stored unchanged.
                        int nFrameSize = Functions.BytesToShort(buffer_EX, 37);
                        recordInfo.setnFrameSize(nFrameSize);

                        int nAudioSetting = Functions.BytesToShort(buffer_EX, 39);
                        recordInfo.setnAudioEnable(nAudioSetting);
                        int nRecordState = Functions.BytesToShort(buffer_EX, 41);
                        recordInfo.setnRecordStat(nRecordState);
                        // A 1 in byte 43 marks the SD card as formatting; any other value clears
                        // the flag.
                        if (buffer_EX[43] == 1) {
                            recordInfo.setSDCardFormatting(true);
                        } else {
                            recordInfo.setSDCardFormatting(false);
                        }

                        // 0x44C is 1100, the value the set requests write for true. Any other
                        // value, including the 1200 they write for false, yields false.
                        if (nAutoRecond == 0x44C) {
                            recordInfo.setbAutoRecord(true);
                        } else {
                            recordInfo.setbAutoRecord(false);
                        }
                        if (nAlarmRecond == 0x44C) {
                            recordInfo.setbAlarmRecord(true);
                        } else {
                            recordInfo.setbAlarmRecord(false);
                        }
                        // The boolean audio flag is derived from the raw value already stored:
                        // only 1000 turns it on. A stored 999 or 1001 gives false, and
                        // nAudioEnable keeps the raw number either way.
                        if (recordInfo.getnAudioEnable() == 1000) {
                            recordInfo.setAudioEnable(true);
                        } else {
                            recordInfo.setAudioEnable(false);
                        }
                    } else {
                        // Maps device events to result codes: -12 and -11 to -276, 1011 to -260,
                        // 1012 to -261 and 1013 to -259. Any other event keeps -257, so the public
                        // caller then retries through the relay. Only the two handle-based workers
                        // map -11 and -12.
                        switch (nEvent) {
                            case -12:
                            case -11:
                                recordInfo.setnResult(-276);
                                break;
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:

                                break;
                        }
                    }
                }
            }
            // Closes the output stream, input stream and socket in one try. An IOException is
            // printed and the result already decoded is still returned.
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
        return recordInfo;
    }

    /**
     * MR方式获取设置, 密码加密传输
     */
    private static RecordInfo getRecordSettingMRServerEX(String strDomain,
                                                         int nMRPort, String strHeadIP, int nHeadPort,
                                                         String strUserName, String strUserPwd,
                                                         int nDevID) {
        // Prints a fixed label only; no address or port value is included.
        System.out.println("MR set server IP EX:" + "Port: ");

        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Opens the relay connection through Functions.connectToMRServer with the head address and
        // port (null and 0 from the public callers), 8000 and the device ID; a null socket returns
        // -257.
        Socket socket = Functions.connectToMRServer(strHeadIP, nHeadPort, 8000, nDevID);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            // network not connect
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                // connect error
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            // Uses the shared 412-byte buffer, of which only the first 256 bytes are sent. The
            // zero fill also clears any tail left from an earlier 412-byte reply.
            Arrays.fill(buffer, (byte) 0);
            // Command 0x71 is the same value the direct password get sends; here it is followed by
            // 1012 at offset 4, as opposed to the 1011 the existing comment mentions.
            Functions.IntToBytes(0x00071, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // mr编号1012 ，1011：IP和端口

            // Field layout: domain from 8, with 50 bytes before the port int at 58, and username
            // from 62, with 32 bytes before the password area at 94. Each string is copied as its
            // platform-default-charset bytes with no explicit terminator; the zeros from the fill
            // follow it.
            if (strDomain != null) {
                System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);
            }
            Functions.IntToBytes(nMRPort, buffer, 58);
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, buffer, 62, strUserName.getBytes().length);
            }

            // Holds 112 zero bytes until encryption succeeds, so a null password or a failed
            // encryption still sends a zero ciphertext tail.
            byte[] enchiperPasswordBuf = new byte[112];
            Arrays.fill(enchiperPasswordBuf, (byte) 0);

            // With a password, the area from 94 to 125 holds four fixed marker bytes at 94 to 97,
            // a new 16-character key at 98 to 113, and the first 12 ciphertext bytes at 114 to
            // 125. A null password writes none of this and leaves the area zero.
            if (strUserPwd != null) {
                buffer[94] = (byte)0x7f;
                buffer[95] = (byte)0x6f;
                buffer[96] = (byte)0x5f;
                buffer[97] = (byte)0x64;

                // A new key from Functions.getCharAndNumr(16) is drawn for each request and
                // written into the frame as plain bytes next to the ciphertext.
                String strKeyName = Functions.getCharAndNumr(16);
                System.arraycopy(strKeyName.getBytes(), 0, buffer, 98,
                        strKeyName.getBytes().length);
                try {
                    // The password bytes are encrypted with LoginHelperEX.sRandomKey, and that
                    // result again with the new key; the first 12 output bytes go to 114. An
                    // exception is printed and the zero array kept, so the frame carries marker
                    // and key but a zero ciphertext.
                    enchiperPasswordBuf = Functions.encrypt(Functions.encrypt(strUserPwd.getBytes(), LoginHelperEX.sRandomKey.getBytes()),
                            strKeyName.getBytes());
                    System.arraycopy(enchiperPasswordBuf, 0, buffer, 114, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The device ID occupies 126 to 129 and splits the ciphertext: its first 12 bytes sit
            // before it, and the rest is copied from 130 onward. With a 112-byte result that is
            // 100 bytes, from 130 to 229.
            Functions.IntToBytes(nDevID, buffer, 126); // 设备ID

            // 加密密码的剩余部分
            System.arraycopy(enchiperPasswordBuf, 12, buffer, 130, enchiperPasswordBuf.length-12);

            try {
                // Sends the first 256 bytes of buffer; on an IOException all three resources are
                // closed and -257 is returned.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                // error_send_command_failure
                return recordInfo;
            }

            // Cleared so an incomplete reply never leaves request bytes (including the key and
            // ciphertext) to be decoded.
            Arrays.fill(buffer, (byte) 0);
            boolean readDataSuccess = false;
            // Waits for a full 412-byte reply, polling as in the direct worker, even though only
            // bytes 0 to 42 are decoded.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // 接收命令失败
                    break;
                }
            }

            // Decoding runs only when the whole 412-byte reply arrived within the polling window.
            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                // The relay reply is expected with command 0xD5, the same reply command the direct
                // password get expects. changeMRParam gets true on this route, again before the
                // state is checked.
                if (nCmd == 0xD5) {
                    Functions.changeMRParam(nDevID, true);
                    if (nState == 1001) {
                        recordInfo.setnResult(256); // 成功
                        // This layout places the settings ints one byte earlier than the
                        // handle-based reply: auto at 8, alarm at 12, full-record operation at 16,
                        // disk size at 20 and remaining size at 24.
                        int nAutoRecond = Functions.BytesToInt(buffer, 8);
                        int nAlarmRecond = Functions.BytesToInt(buffer, 12);
                        int nFullRecondOP = Functions.BytesToInt(buffer, 16);
                        int nDiskSize = Functions.BytesToInt(buffer, 20);
                        int nDiskRemainSize = Functions.BytesToInt(buffer, 24);
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setnDiskSize(nDiskSize);
                        recordInfo.setnDiskRemainSize(nDiskRemainSize);
                        // Resolution flags occupy 28 to 34, in the same order as the handle-based
                        // reply, each true only for the byte value 1.
                        if (buffer[28] == 1) {
                            recordInfo.setIs1080PEnable(true);
                        } else {
                            recordInfo.setIs1080PEnable(false);
                        }
                        if (buffer[29] == 1) {
                            recordInfo.setIs720Enable(true);
                        } else {
                            recordInfo.setIs720Enable(false);
                        }
                        if (buffer[30] == 1) {
                            recordInfo.setD1Enable(true);
                        } else {
                            recordInfo.setD1Enable(false);
                        }
                        if (buffer[31] == 1) {
                            recordInfo.setVGAEnable(true);
                        } else {
                            recordInfo.setVGAEnable(false);
                        }
                        if (buffer[32] == 1) {
                            recordInfo.setCIFEnable(true);
                        } else {
                            recordInfo.setCIFEnable(false);
                        }
                        if (buffer[33] == 1) {
                            recordInfo.setQVGAEnable(true);
                        } else {
                            recordInfo.setQVGAEnable(false);
                        }
                        if (buffer[34] == 1) {
                            recordInfo.setQCIFEnable(true);
                        } else {
                            recordInfo.setQCIFEnable(false);
                        }

                        // Frame size, audio and record state are shorts at 36, 38 and 40, and the
                        // formatting flag is byte 42.
                        int nFrameSize = Functions.BytesToShort(buffer, 36);
                        recordInfo.setnFrameSize(nFrameSize);

                        int nAudioSetting = Functions.BytesToShort(buffer, 38);
                        recordInfo.setnAudioEnable(nAudioSetting);
                        int nRecordState = Functions.BytesToShort(buffer, 40);
                        recordInfo.setnRecordStat(nRecordState);
                        if (buffer[42] == 1) {
                            recordInfo.setSDCardFormatting(true);
                        } else {
                            recordInfo.setSDCardFormatting(false);
                        }

                        // Same 1100 test as the other readers: the value the set requests write
                        // for true is the only one that enables each flag.
                        if (nAutoRecond == 0x44C) {
                            recordInfo.setbAutoRecord(true);
                        } else {
                            recordInfo.setbAutoRecord(false);
                        }
                        if (nAlarmRecond == 0x44C) {
                            recordInfo.setbAlarmRecord(true);
                        } else {
                            recordInfo.setbAlarmRecord(false);
                        }
                        if (recordInfo.getnAudioEnable() == 1000) {
                            recordInfo.setAudioEnable(true);
                        } else {
                            recordInfo.setAudioEnable(false);
                        }
                    } else {
                        // The event is read only when the state is not 1001. This route has no
                        // -11/-12 mapping, so those events keep -257, which reaches the public
                        // caller unchanged because no further fallback follows.
                        int nEventInside = Functions.BytesToInt(buffer, 8);
                        switch (nEventInside) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:
                                break;
                        }

                    }
                }
            }

            // Normal-path cleanup; a close failure is printed and does not change the result.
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
        return recordInfo;
    }

    /**
     * IP方式获取设置, 使用用户名和密码
     */
    private static RecordInfo getRecordSettingServer(String strIP, int nPort, String strUserName, String strUserPwd, int nDevID) {
        // -257 is also the result returned when the reply does not arrive, so the caller treats it
        // like a connection failure and tries the relay.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Same 2000 timeout argument as the handle-based direct worker.
        Socket socket = Functions.connectToServer(strIP, nPort, 2000);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }

        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            // Plain get request: command 0x71 at 0, username from 4 (32 bytes before the
            // password), password from 36 (32 bytes before the device ID) and device ID at 68. All
            // 412 bytes are sent.
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(0x00071, buffer, 0);
            // strUserName has no null check here; the public caller has already rejected null or
            // empty names before reaching this worker.
            System.arraycopy(strUserName.getBytes(), 0, buffer, 4, strUserName.getBytes().length);
            if (strUserPwd != null) {
                System.arraycopy(strUserPwd.getBytes(), 0, buffer,
                        36, strUserPwd.getBytes().length);
            }
            Functions.IntToBytes(nDevID, buffer, 68); // 设备ID

            // A send failure closes the streams and socket and returns -257, which leads to the
            // relay attempt.
            try {
                outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                return recordInfo;
            }

            // Clearing lets the decoder rely on zeros, not request bytes, in any position the
            // reply did not fill.
            Arrays.fill(buffer, (byte) 0);    // Clear receive buff
            boolean readDataSuccess = false;
            // Five one-second polls for a complete 412-byte reply; an interrupt sets the thread's
            // flag again and ends the wait.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }
            // Only a complete reply is decoded; otherwise -257 stays.
            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                // Reply command 0xD5, as on the relay route; changeMRParam is called with false
                // here because this is a direct connection.
                if (nCmd == 0xD5) {
                    Functions.changeMRParam(nDevID, false);
                    if (nState == 1001) {
                        recordInfo.setnResult(256); // 成功
                        // Same reply layout as the relay readers: ints at 8 to 27, flags at 28 to
                        // 34, shorts at 36 to 41 and the formatting byte at 42.
                        int nAutoRecond = Functions.BytesToInt(buffer, 8);
                        int nAlarmRecond = Functions.BytesToInt(buffer, 12);
                        int nFullRecondOP = Functions.BytesToInt(buffer, 16);
                        int nDiskSize = Functions.BytesToInt(buffer, 20);
                        int nDiskRemainSize = Functions.BytesToInt(buffer, 24);
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setnDiskSize(nDiskSize);
                        recordInfo.setnDiskRemainSize(nDiskRemainSize);
                        if (buffer[28] == 1) {
                            recordInfo.setIs1080PEnable(true);
                        } else {
                            recordInfo.setIs1080PEnable(false);
                        }
                        if (buffer[29] == 1) {
                            recordInfo.setIs720Enable(true);
                        } else {
                            recordInfo.setIs720Enable(false);
                        }
                        if (buffer[30] == 1) {
                            recordInfo.setD1Enable(true);
                        } else {
                            recordInfo.setD1Enable(false);
                        }
                        if (buffer[31] == 1) {
                            recordInfo.setVGAEnable(true);
                        } else {
                            recordInfo.setVGAEnable(false);
                        }
                        if (buffer[32] == 1) {
                            recordInfo.setCIFEnable(true);
                        } else {
                            recordInfo.setCIFEnable(false);
                        }
                        if (buffer[33] == 1) {
                            recordInfo.setQVGAEnable(true);
                        } else {
                            recordInfo.setQVGAEnable(false);
                        }
                        if (buffer[34] == 1) {
                            recordInfo.setQCIFEnable(true);
                        } else {
                            recordInfo.setQCIFEnable(false);
                        }

                        int nFrameSize = Functions.BytesToShort(buffer, 36);
                        recordInfo.setnFrameSize(nFrameSize);

                        int nAudioSetting = Functions.BytesToShort(buffer, 38);
                        recordInfo.setnAudioEnable(nAudioSetting);
                        int nRecordState = Functions.BytesToShort(buffer, 40);
                        recordInfo.setnRecordStat(nRecordState);
                        if (buffer[42] == 1) {
                            recordInfo.setSDCardFormatting(true);
                        } else {
                            recordInfo.setSDCardFormatting(false);
                        }

                        if (nAutoRecond == 0x44C) {
                            recordInfo.setbAutoRecord(true);
                        } else {
                            recordInfo.setbAutoRecord(false);
                        }
                        if (nAlarmRecond == 0x44C) {
                            recordInfo.setbAlarmRecord(true);
                        } else {
                            recordInfo.setbAlarmRecord(false);
                        }
                        if (recordInfo.getnAudioEnable() == 1000) {
                            recordInfo.setAudioEnable(true);
                        } else {
                            recordInfo.setAudioEnable(false);
                        }
                    } else {
                        // Event codes are read from offset 8 only after a failed state; 1011, 1012
                        // and 1013 map to -260, -261 and -259, and anything else keeps -257.
                        int nEvent = Functions.BytesToInt(buffer, 8);
                        switch (nEvent) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:

                                break;
                        }
                    }
                }
            }
            // Closes all three resources; the decoded result survives a close failure.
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
        return recordInfo;
    }

    /**
     * MR方式获取设置
     */
    private static RecordInfo getRecordSettingMRServer(String strDomain, int nMRPort, String strHeadIP, int nHeadPort,
                                                       String strUserName, String strUserPwd, int nDevID) {
        // Starts at -257; as the last route tried, any code it ends with goes back to the caller
        // unchanged.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Prints the head address and port, which are null and 0 when called from
        // getRecordSetting.
        System.out.println("MR get server IP:" + strHeadIP + " Port: " + nHeadPort);
        // Relay connection with the same arguments as the encrypted-password relay get.
        Socket socket = Functions.connectToMRServer(strHeadIP, nHeadPort, 8000, nDevID);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            // network not connect
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                // connect error
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            // Clears the shared frame before building the request, since its tail may hold an
            // earlier reply.
            Arrays.fill(buffer, (byte) 0);
            // Relay get without encryption: command 0x71, 1012 at 4, domain from 8, port at 58,
            // username from 62.
            Functions.IntToBytes(0x00071, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // mr编号1012 ，1011：IP和端口

            if (strDomain != null) {
                System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);
            }
            Functions.IntToBytes(nMRPort, buffer, 58);
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, buffer, 62, strUserName.getBytes().length);
            }
            // The password bytes go to 94 in plain form, with 32 bytes of room before the device
            // ID at 126; no marker, key or ciphertext tail is written.
            if (strUserPwd != null) {
                System.arraycopy(strUserPwd.getBytes(), 0, buffer, 94, strUserPwd.getBytes().length);
            }
            // Device ID at 126 to 129; everything after it stays zero within the 256 bytes sent.
            Functions.IntToBytes(nDevID, buffer, 126); // 设备ID

            try {
                // Sends the first 256 bytes; an IOException closes everything and returns -257.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                // error_send_command_failure
                return recordInfo;
            }

            // Zeroed so a short reply cannot leave the plain password bytes in the decoded area.
            Arrays.fill(buffer, (byte) 0);
            boolean readDataSuccess = false;
            // Up to five polls, one second apart, for a full 412-byte reply.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // 接收命令失败
                    break;
                }
            }

            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                // Expects 0xD5; changeMRParam is called with true for this relay route even when
                // the state is a failure.
                if (nCmd == 0xD5) {
                    Functions.changeMRParam(nDevID, true);
                    if (nState == 1001) {
                        recordInfo.setnResult(256); // 成功
                        // Decodes the same offsets as the other relay reader: ints at 8 to 27,
                        // flags at 28 to 34, shorts at 36, 38, 40, byte 42.
                        int nAutoRecond = Functions.BytesToInt(buffer, 8);
                        int nAlarmRecond = Functions.BytesToInt(buffer, 12);
                        int nFullRecondOP = Functions.BytesToInt(buffer, 16);
                        int nDiskSize = Functions.BytesToInt(buffer, 20);
                        int nDiskRemainSize = Functions.BytesToInt(buffer, 24);
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setnDiskSize(nDiskSize);
                        recordInfo.setnDiskRemainSize(nDiskRemainSize);
                        if (buffer[28] == 1) {
                            recordInfo.setIs1080PEnable(true);
                        } else {
                            recordInfo.setIs1080PEnable(false);
                        }
                        if (buffer[29] == 1) {
                            recordInfo.setIs720Enable(true);
                        } else {
                            recordInfo.setIs720Enable(false);
                        }
                        if (buffer[30] == 1) {
                            recordInfo.setD1Enable(true);
                        } else {
                            recordInfo.setD1Enable(false);
                        }
                        if (buffer[31] == 1) {
                            recordInfo.setVGAEnable(true);
                        } else {
                            recordInfo.setVGAEnable(false);
                        }
                        if (buffer[32] == 1) {
                            recordInfo.setCIFEnable(true);
                        } else {
                            recordInfo.setCIFEnable(false);
                        }
                        if (buffer[33] == 1) {
                            recordInfo.setQVGAEnable(true);
                        } else {
                            recordInfo.setQVGAEnable(false);
                        }
                        if (buffer[34] == 1) {
                            recordInfo.setQCIFEnable(true);
                        } else {
                            recordInfo.setQCIFEnable(false);
                        }

                        int nFrameSize = Functions.BytesToShort(buffer, 36);
                        recordInfo.setnFrameSize(nFrameSize);

                        int nAudioSetting = Functions.BytesToShort(buffer, 38);
                        recordInfo.setnAudioEnable(nAudioSetting);
                        int nRecordState = Functions.BytesToShort(buffer, 40);
                        recordInfo.setnRecordStat(nRecordState);
                        if (buffer[42] == 1) {
                            recordInfo.setSDCardFormatting(true);
                        } else {
                            recordInfo.setSDCardFormatting(false);
                        }

                        if (nAutoRecond == 0x44C) {
                            recordInfo.setbAutoRecord(true);
                        } else {
                            recordInfo.setbAutoRecord(false);
                        }
                        if (nAlarmRecond == 0x44C) {
                            recordInfo.setbAlarmRecord(true);
                        } else {
                            recordInfo.setbAlarmRecord(false);
                        }
                        if (recordInfo.getnAudioEnable() == 1000) {
                            recordInfo.setAudioEnable(true);
                        } else {
                            recordInfo.setAudioEnable(false);
                        }
                    } else {
                        // A failed state reads the event at 8; unmapped events, including -11 and
                        // -12, leave -257 as the final result.
                        int nEventInside = Functions.BytesToInt(buffer, 8);
                        switch (nEventInside) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:

                                break;
                        }

                    }
                }
            }

            // Normal-path close of output, input and socket.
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
        return recordInfo;
    }

    /**
     * IP方式设置录像, 使用用户名和密码
     */
    private static RecordInfo setRecordSettingServer(String strIP, int nPort,
                                                     String strUserName, String strUserPwd, int nDevID, boolean bAutoRecond, boolean bAlarmRecond
            , int nFullRecondOP, int nFrameSize, int nAudioEnable) {
        // -257 covers every failure that makes the caller retry through the relay, including an
        // error event with no mapping.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Direct connection with the 2000 timeout argument; null returns -257.
        Socket socket = Functions.connectToServer(strIP, nPort, 2000);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            Arrays.fill(buffer, (byte) 0);
            // Set request command 0x72 at 0, then username from 4 and password from 36, as in the
            // plain get request.
            Functions.IntToBytes(0x00072, buffer, 0);
            System.arraycopy(strUserName.getBytes(), 0, buffer, 4, strUserName.getBytes().length);
            if (strUserPwd != null) {
                System.arraycopy(strUserPwd.getBytes(), 0, buffer,
                        36, strUserPwd.getBytes().length);
            }
            // Booleans are encoded as ints, 1100 for true and 1200 for false: auto record at 68,
            // alarm record at 72.
            if (bAutoRecond) {
                Functions.IntToBytes(1100, buffer, 68);
            } else {
                Functions.IntToBytes(1200, buffer, 68);
            }
            if (bAlarmRecond) {
                Functions.IntToBytes(1100, buffer, 72);
            } else {
                Functions.IntToBytes(1200, buffer, 72);
            }
            // Full-record operation at 76 and device ID at 80; in this set frame the device ID
            // comes after the settings, while the get frame puts it at 68.
            Functions.IntToBytes(nFullRecondOP, buffer, 76);
            Functions.IntToBytes(nDevID, buffer, 80); // 设备编号
            // Frame size and audio go out as two-byte values at 84 and 86. The casts keep only the
            // low 16 bits: 70000 becomes 70000 minus 65536, which is 4464.
            Functions.ShortToBytes((short)nFrameSize, buffer, 84);
            Functions.ShortToBytes((short)nAudioEnable, buffer, 86);
            try {
                // Sends all 412 bytes; on failure the resources are closed and -257 is returned.
                outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                return recordInfo;
            }

            // Cleared before waiting so that an incomplete reply leaves zeros rather than the
            // request in the frame.
            Arrays.fill(buffer, (byte) 0);
            boolean readDataSuccess = false;
            // Up to five polls one second apart for a full 412-byte reply.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }

            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                // The event is read before the state is known but used only when the state is not
                // 1001.
                int nEvent = Functions.BytesToInt(buffer, 8);
                // Expects reply command 0xD6; changeMRParam gets false on this direct route.
                if (nCmd == 0xD6) {
                    Functions.changeMRParam(nDevID, false);
                    if (nState == 1001) {
                        // On success the RecordInfo echoes the requested values instead of values
                        // read back. nFrameSize and nAudioEnable keep the full ints even though
                        // only their low 16 bits were sent, and disk sizes, resolution flags and
                        // the boolean audio flag are not set here.
                        recordInfo.setnResult(256); // 成功
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setbAutoRecord(bAutoRecond);
                        recordInfo.setbAlarmRecord(bAlarmRecond);
                        recordInfo.setnFrameSize(nFrameSize);
                        recordInfo.setnAudioEnable(nAudioEnable);
                    } else {
                        // Maps 1011, 1012 and 1013 to -260, -261 and -259; other events keep -257
                        // and trigger the relay retry in setRecordSetting.
                        switch (nEvent) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;

                            default:

                                break;
                        }

                    }
                }
            }
            // Closes the three resources; a failure is printed and the result kept.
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
        return recordInfo;
    }

    /**
     * 设置录像, IP方式, 使用登录句柄
     */
    private static RecordInfo setRecordSettingServerEX(String strIP, int nPort, LoginHandle loginHandle,
                                                       int nDevID, boolean bAutoRecond, boolean bAlarmRecond, int nFullRecondOP,
                                                       int nFrameSize, int nAudioEnable) {
        // -257 again doubles as the relay-fallback signal for the public caller.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        Socket socket = Functions.connectToServer(strIP, nPort, 2000);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }

        if (isConnected) {
            // Handle-based set request in buffer_EX: command 0x13A at 0, device ID at 4,
            // password-type byte 1 at 8, login handle at 9 to 12.
            Arrays.fill(buffer_EX, (byte) 0);
            Functions.IntToBytes(0x0013A, buffer_EX, 0);
            Functions.IntToBytes(nDevID, buffer_EX, 4); // 设备ID
            byte m_byPasswordType = 1;
            buffer_EX[8] = m_byPasswordType;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);
            // Auto and alarm flags go to 13 and 17 as 1100 for true or 1200 for false, mirroring
            // where the handle-based get reply reads them one byte later.
            if (bAutoRecond) {
                Functions.IntToBytes(1100, buffer_EX, 13);
            } else {
                Functions.IntToBytes(1200, buffer_EX, 13);
            }
            if (bAlarmRecond) {
                Functions.IntToBytes(1100, buffer_EX, 17);
            } else {
                Functions.IntToBytes(1200, buffer_EX, 17);
            }
            // Full-record operation at 21, then frame size and audio as low-16-bit shorts at 25
            // and 27; the frame's fields end at byte 28 of the 256 sent.
            Functions.IntToBytes(nFullRecondOP, buffer_EX, 21);
            Functions.ShortToBytes((short) nFrameSize, buffer_EX, 25);
            Functions.ShortToBytes((short) nAudioEnable, buffer_EX, 27);
            try {
                // Sends all 256 bytes; an IOException closes everything and returns -257.
                outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                return recordInfo;
            }


            // Clears buffer_EX before the reply is awaited.
            Arrays.fill(buffer_EX, (byte) 0);
            boolean readDataSuccess = false;
            // Waits for only 32 bytes here, unlike the 256 of the handle-based get; the decoder
            // needs just bytes 0 to 11.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE_EX) {
                        inputStream.read(buffer_EX, 0, SERVER_RETURN_BUFFER_SIZE_EX);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }

            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer_EX, 0);
                int nState = Functions.BytesToInt(buffer_EX, 4);
                int nEvent = Functions.BytesToInt(buffer_EX, 8);
                // Expects reply command 0x19E; changeMRParam false, as on the other direct routes.
                if (nCmd == 0x19E) {
                    Functions.changeMRParam(nDevID, false);
                    if (nState == 1001) {
                        // Success echoes the requested settings; the short-truncated values are
                        // not reflected back.
                        recordInfo.setnResult(256); // 成功
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setbAutoRecord(bAutoRecond);
                        recordInfo.setbAlarmRecord(bAlarmRecond);
                        recordInfo.setnFrameSize(nFrameSize);
                        recordInfo.setnAudioEnable(nAudioEnable);
                    } else {
                        // Same mapping as the handle-based get: -12 and -11 give -276, 1011 to
                        // 1013 give -260, -261 and -259, and anything else keeps -257.
                        switch (nEvent) {
                            case -12:
                            case -11:
                                recordInfo.setnResult(-276);
                                break;
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:
                                // 命令失败
                                break;
                        }
                    }
                }
            }
            // Normal-path cleanup of streams and socket.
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
        return recordInfo;
    }

    /**
     * 设置录像,MR方式
     */
    private static RecordInfo setRecordSettingMRServer(String strDomain, int nPort, String strHeadIP, int nHeadPort,
                                                       String strUserName, String strUserPwd, int nDevID, boolean bAutoRecond, boolean bAlarmRecond,
                                                       int nFullRecondOP, int nFrameSize, int nAudioEnable) {
        // Starts at -257, which as the final route is returned unchanged on any failure.
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败

        // Relay connection with the head address, head port, 8000 and the device ID.
        Socket socket = Functions.connectToMRServer(strHeadIP, nHeadPort, 8000, nDevID);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }
        if (isConnected) {
            Arrays.fill(buffer, (byte) 0);
            // Relay set: command 0x72, 1012 at 4, domain from 8, port at 58, username from 62, and
            // the plain password from 94 below.
            Functions.IntToBytes(0x00072, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // mr编号1012 ，1011：IP和端口
            if (strDomain != null) {
                System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);
            }
            Functions.IntToBytes(nPort, buffer, 58);
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, buffer, 62, strUserName.getBytes().length);
            }
            if (strUserPwd != null) {
                System.arraycopy(strUserPwd.getBytes(), 0, buffer, 94, strUserPwd.getBytes().length);
            }
            // Auto and alarm flags as 1100 or 1200 at 126 and 130, where the plain relay get puts
            // the device ID.
            if (bAutoRecond) {
                Functions.IntToBytes(1100, buffer, 126);
            } else {
                Functions.IntToBytes(1200, buffer, 126);
            }

            if (bAlarmRecond) {
                Functions.IntToBytes(1100, buffer, 130);
            } else {
                Functions.IntToBytes(1200, buffer, 130);
            }
            // Full-record operation at 134, device ID at 138, frame size and audio shorts at 142
            // and 144; all fields lie inside the 256 bytes sent.
            Functions.IntToBytes(nFullRecondOP, buffer, 134);
            Functions.IntToBytes(nDevID, buffer, 138); // 设备ID
            Functions.ShortToBytes((short)nFrameSize, buffer, 142);
            Functions.ShortToBytes((short)nAudioEnable, buffer, 144);
            try {
                // Sends the first 256 bytes of the shared 412-byte buffer.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                return recordInfo;
            }
            Arrays.fill(buffer, (byte) 0);
            boolean readDataSuccess = false;
            // Five one-second polls for a full 412-byte reply.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }
            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                int nEvent = Functions.BytesToInt(buffer, 8);
                // Expects 0xD6 as the direct set does; changeMRParam gets true on this relay
                // route.
                if (nCmd == 0xD6) {
                    Functions.changeMRParam(nDevID, true);
                    if (nState == 1001) {
                        // On success the requested values are echoed into the result, as in the
                        // other set workers.
                        recordInfo.setnResult(256); // 成功
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setbAutoRecord(bAutoRecond);
                        recordInfo.setbAlarmRecord(bAlarmRecond);
                        recordInfo.setnFrameSize(nFrameSize);
                        recordInfo.setnAudioEnable(nAudioEnable);
                    } else {
                        // No -11/-12 mapping here; those and any other unmapped events return -257
                        // to the caller.
                        switch (nEvent) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;

                            default:

                                break;
                        }
                    }
                }
            }

            // Closes output, input and socket; a failure is printed and the result returned as
            // set.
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
        return recordInfo;
    }

    /**
     * 设置录像,MR方式, 密码加密传输
     */
    private static RecordInfo setRecordSettingMRServerEX(String strDomain, int nPort, String strHeadIP, int nHeadPort,
                                                         String strUserName, String strUserPwd, int nDevID, boolean bAutoRecond, boolean bAlarmRecond,
                                                         int nFullRecondOP, int nFrameSize, int nAudioEnable) {
        // Prints a fixed label with no address or port values.
        System.out.println("MR set server IP EX:" + "Port: ");

        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setnResult(-257); // 网络连接失败
        // Relay connection as in the other relay workers; a null socket returns -257.
        Socket socket = Functions.connectToMRServer(strHeadIP, nHeadPort, 8000, nDevID);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket == null) {
            return recordInfo;
        }
        boolean isConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isConnected = true;
            } else {
                return recordInfo;
            }
        } catch (IOException e) {
            // 网络连接出错
        }
        if (isConnected) {
            Arrays.fill(buffer, (byte) 0);
            // Relay set with encrypted password: command 0x72, 1012 at 4, domain from 8, port at
            // 58, username from 62.
            Functions.IntToBytes(0x00072, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // mr编号1012 ，1011：IP和端口

            if (strDomain != null) {
                System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);
            }
            Functions.IntToBytes(nPort, buffer, 58);
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, buffer, 62, strUserName.getBytes().length);
            }

            // Starts as 112 zero bytes, so a null password or a failed encryption still copies a
            // 100-byte zero tail below.
            byte[] enchiperPasswordBuf = new byte[112];
            Arrays.fill(enchiperPasswordBuf, (byte) 0);
            Arrays.fill(enchiperPasswordBuf, (byte) 0);

            // With a password, the marker bytes at 94 to 97, the key at 98 to 113 and the first 12
            // ciphertext bytes at 114 to 125 fill the password area, as in the encrypted relay
            // get.
            if (strUserPwd != null) {
                buffer[94] = (byte)0x7f;
                buffer[95] = (byte)0x6f;
                buffer[96] = (byte)0x5f;
                buffer[97] = (byte)0x64;

                // A new 16-character key for each request, written as plain bytes next to the
                // ciphertext it was used for.
                String strKeyName = Functions.getCharAndNumr(16);
                System.arraycopy(strKeyName.getBytes(), 0, buffer, 98,
                        strKeyName.getBytes().length);
                try {
                    // Encrypts with LoginHelperEX.sRandomKey and then with the new key. A failure
                    // is printed and leaves the zero array, so the request still goes out with
                    // marker and key.
                    enchiperPasswordBuf = Functions.encrypt(Functions.encrypt(strUserPwd.getBytes(), LoginHelperEX.sRandomKey.getBytes()),
                            strKeyName.getBytes());
                    System.arraycopy(enchiperPasswordBuf, 0, buffer, 114, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Flags at 126 and 130 as 1100 or 1200; because the settings take these positions, the
            // ciphertext tail moves further out than in the get request.
            if (bAutoRecond) {
                Functions.IntToBytes(1100, buffer, 126);
            } else {
                Functions.IntToBytes(1200, buffer, 126);
            }

            if (bAlarmRecond) {
                Functions.IntToBytes(1100, buffer, 130);
            } else {
                Functions.IntToBytes(1200, buffer, 130);
            }

            // Full-record operation at 134, device ID at 138, and frame size and audio shorts at
            // 142 and 144, the same positions as the plain relay set.
            Functions.IntToBytes(nFullRecondOP, buffer, 134);
            Functions.IntToBytes(nDevID, buffer, 138); // 设备ID
            Functions.ShortToBytes((short)nFrameSize, buffer, 142);
            Functions.ShortToBytes((short)nAudioEnable, buffer, 144);


            // The ciphertext after byte 12 is copied from 146; with a 112-byte result that is 100
            // bytes ending at 245, inside the 256 bytes sent.
            System.arraycopy(enchiperPasswordBuf, 12, buffer, 146, enchiperPasswordBuf.length-12);

            try {
                // Sends the first 256 bytes; an IOException closes everything and returns -257.
                outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
                outputStream.flush();
            } catch (IOException e) {
                // 指令发送失败
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ee) {
                        // close failure
                    }
                }
                socket = null;
                outputStream = null;
                inputStream = null;
                return recordInfo;
            }
            Arrays.fill(buffer, (byte) 0);
            boolean readDataSuccess = false;
            // Waits up to five seconds for a full 412-byte reply; an interrupt sets the thread's
            // flag again and stops the wait.
            for (int i = 0; i < 5; i++) {
                try {
                    if (inputStream.available() >= SERVER_RETURN_BUFFER_SIZE) {
                        inputStream.read(buffer, 0, SERVER_RETURN_BUFFER_SIZE);
                        readDataSuccess = true;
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
                    // 接收命令失败
                    e.printStackTrace();
                    break;
                }
            }
            if (readDataSuccess) {
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nState = Functions.BytesToInt(buffer, 4);
                int nEvent = Functions.BytesToInt(buffer, 8);
                // Reply command 0xD6; changeMRParam gets true before the state is checked.
                if (nCmd == 0xD6) {
                    Functions.changeMRParam(nDevID, true);
                    if (nState == 1001) {
                        // Success echoes the requested settings into the result.
                        recordInfo.setnResult(256); // 成功
                        recordInfo.setnFullRecordOP(nFullRecondOP);
                        recordInfo.setbAutoRecord(bAutoRecond);
                        recordInfo.setbAlarmRecord(bAlarmRecond);
                        recordInfo.setnFrameSize(nFrameSize);
                        recordInfo.setnAudioEnable(nAudioEnable);
                    } else {
                        // Only 1011, 1012 and 1013 are mapped; any other event leaves -257, the
                        // final result for the caller.
                        switch (nEvent) {
                            case 1011: // hard not found
                                recordInfo.setnResult(-260);
                                break;
                            case 1012: // sdcard not successful format
                                recordInfo.setnResult(-261);
                                break;
                            case 1013: // sdcard is formatting
                                recordInfo.setnResult(-259);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Closes output, input and socket in one try; the result is returned whether or not
            // the close succeeds.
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
        return recordInfo;
    }

}
