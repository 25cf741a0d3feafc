/*
 * Fetches a device's configuration over TCP, either straight from the device on the LAN or through
 * the socket from Functions.connectToMRServer. getDeviceConfigure stamps each request with a fresh
 * operation ID, picks the route from loginHandle.isbInLan() and makes up to three attempts. Both
 * fetch methods send a 256-byte request, read a 12-byte reply header, then read typed blocks of a
 * 5-byte header plus payload, passing each payload to a parse method that fills one part of a
 * DeviceConfigInfo. All I/O and parsing share one static 512-byte buffer. A newer call bumps the
 * operation ID, which stops an older fetch at its next block.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceXParam;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.IOManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every member is static, so the operation counter and the I/O buffer are shared by all callers in
 * the process.
 */
public class DeviceConfigSetting {
    /**
     * Each getDeviceConfigure call increments this under sOperationIDLock. The fetch loops compare
     * their own OPID against it, and because it is volatile they see a newer call's increment
     * without taking the lock.
     */
    private static volatile int sOperationID = 0;
    private static final Object sOperationIDLock = new Object();


    /**
     * Wire sizes used by the fetch loops: 12 for the reply header, 5 for each block header, and
     * 256 for the fixed request. 512 is both the buffer size and the largest block payload
     * accepted.
     */
    private static final int COMMUNICATIONS_BUFFER_SIZE_12 = 12;
    private static final int COMMUNICATIONS_BUFFER_SIZE_256 = 256;
    private static final int COMMUNICATIONS_BUFFER_SIZE_5 = 5;
    private static final int COMMUNICATIONS_BUFFER_SIZE_512 = 512;

    /**
     * The send, receive and parse steps all use this one buffer. Both fetch methods are static
     * synchronized, so they hold the class lock while using it. Each send and each read zero-fills
     * it first, so bytes past a short payload read as zero in the parsers.
     */
    private static byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE_512];


    /**
     * Returns null when deviceInfo is missing or has a non-positive device ID or port. Returns a
     * result carrying -273 when the username is empty. Otherwise it returns the last fetch result.
     * Codes come from getnResult(): 256 is set only once the final block arrives, while -257 (the
     * initial value, left on any failure or early stop) and 2001 (reply header rejected) cause
     * another attempt, which can still be what is returned after the third.
     */
    public static DeviceConfigInfo getDeviceConfigure(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        LogUtils.i("Test_4s", "run：getDeviceConfigure获取设备配置信息");
        final int OPID;
        // The increment is locked because ++ on a volatile field is not atomic. OPID keeps this
        // call's own ticket, and any later call makes it stale.
        synchronized (sOperationIDLock) {
            OPID = ++sOperationID;
        }
        DeviceConfigInfo deviceConfigInfo = null;
        if (deviceInfo == null || deviceInfo.getnDevID() <= 0 || deviceInfo.getnPort() <= 0) {
            return deviceConfigInfo;
        }
        // Checked before any network work, so a missing username never opens a socket.
        if (deviceInfo.getStrUsername() == null
                || deviceInfo.getStrUsername().length() <= 0) {
            LogUtils.i("settingLoginTests", "getDeviceConfigure 1");
            deviceConfigInfo = new DeviceConfigInfo();
            deviceConfigInfo.setnResult(-273);
            return deviceConfigInfo;
        }

        // Whichever branch runs shares this counter. It is decremented at the top of each pass, so
        // the do-while runs at most three passes even if every result keeps matching the retry
        // condition.
        int nTrys = 3;

        // On the LAN each pass first tries the device's own IP and port. It falls back to the
        // other route only when that returns -257; a 2001 from the device is retried on the device
        // next pass, without the fallback.
        if (loginHandle.isbInLan()) {
            LogUtils.i("settingLoginTests", "getDeviceConfigure 2");
            do {
                if (nTrys > 0) {
                    nTrys--;
                } else {
                    break;
                }
                // Each pass opens a fresh connection, and each fetch builds a new result object,
                // so nothing parsed in a failed pass carries into the next one.
                deviceConfigInfo = getDeviceConfigureFromDevice(loginHandle, deviceInfo.getStrIP(), deviceInfo.getnPort(), deviceInfo.getnDevID(), OPID);
                if (deviceConfigInfo == null
                        || deviceConfigInfo.getnResult() == -257) {
                    LogUtils.i("settingLoginTests", "getDeviceConfigure 3");
                    // The fallback does not use the device IP. It writes the domain, port and
                    // credentials into the request and passes null and 0 as the server IP and port
                    // to connectToMRServer, along with the device ID.
                    deviceConfigInfo = getDeviceConfigureFromMRServer(loginHandle, deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(), OPID);
                }
            } while (deviceConfigInfo == null
                    || deviceConfigInfo.getnResult() == -257
                    || deviceConfigInfo.getnResult() == 2001);
        } else {
            LogUtils.i("Test_4s", "getDeviceConfigureMR 4");
            // Off the LAN only the second route is tried, with the same three-pass limit and the
            // same retry condition.
            do {
                if (nTrys > 0) {
                    nTrys--;
                } else {
                    break;
                }
                deviceConfigInfo = getDeviceConfigureFromMRServer(loginHandle, deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getnDevID(), OPID);
            } while (deviceConfigInfo == null
                    || deviceConfigInfo.getnResult() == -257
                    || deviceConfigInfo.getnResult() == 2001);
        }

        if (deviceConfigInfo != null) {
            LogUtils.i("Test_4s", "run: getDeviceConfigure end: " + deviceConfigInfo.getnResult() + "deviceParam = " + deviceConfigInfo);
        }

        return deviceConfigInfo;
    }

    /**
     * Talks straight to the device: it connects through Functions.connectToServer, sends the
     * request, checks the reply header, then reads blocks until the one whose second header byte
     * equals the reply's block count minus one. It returns a non-null object in every case. The
     * result stays -257 on any connect, write, read or length failure and on an early stop,
     * becomes 2001 when the header is rejected, and becomes 256 only on the last block. Each exit
     * after a socket is obtained closes it.
     */
    private static synchronized DeviceConfigInfo getDeviceConfigureFromDevice(LoginHandle loginHandle, String strDeviceIP, int nDevPort, int nDeviceID, final int OPID) {
        // 初始化配置信息
        DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        // Starting at -257 lets every early return below report that code without setting it
        // again.
        deviceConfigInfo.setnResult(-257);
        LogUtils.w("Test_4", "getDeviceConfigure to connect socket");
        // Null means the connection attempt failed. The -257 result goes back and the caller may
        // retry.
        Socket socket = Functions.connectToServer(strDeviceIP, nDevPort, 2000);
        // 连接设备失败
        if (socket == null) {
            return deviceConfigInfo;
        }

        LogUtils.w("Test_4", "getDeviceConfigure connect socket ok");
        OutputStream writer = null;
        InputStream reader = null;
        // Cleared both on an unconnected socket and on a stream error. In the error case the
        // method skips the exchange and falls through to the final return with -257.
        boolean isConnectOK = true;
        try {
            if (!socket.isConnected()) {
                isConnectOK = false;
                IOManager.closeSocket(socket);
                return deviceConfigInfo;
            }
            writer = socket.getOutputStream();
            reader = socket.getInputStream();
        } catch (IOException e) {
            isConnectOK = false;
            IOManager.closeSocket(socket);
        }
        // The exchange runs only when both streams were obtained.
        if (isConnectOK) {
            // 填充要发送的数据
            Arrays.fill(buffer, (byte) 0);
            //命令类型
            Functions.IntToBytes(365L, buffer, 0);
            // Layout of the 256 bytes sent: bytes 0-3 hold 365, bytes 4-7 the device ID, byte 8 a
            // 1, and bytes 9-12 the login handle. The rest stays zero from the fill above.
            Functions.IntToBytes(nDeviceID, buffer, 4);
            //扩展信息
            buffer[8] = 1;
            Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
            LogUtils.w("Test_4", "SEND:(" + nDeviceID + ", 365, " + loginHandle.getlHandle() + ")");
            try {
                // The full 256 bytes are sent whatever the fields hold.
                writer.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_256);
                writer.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                IOManager.closeSocket(socket);
                return deviceConfigInfo;
            }
            // 读取12个字节的反馈
            Arrays.fill(buffer, (byte) 0);
            // The return of checkReadForDataSize is kept as a running count of ready bytes. Each
            // read subtracts what it took, and the helper is asked again only when the count falls
            // below the next amount needed. A count under 12 here ends the attempt with -257.
            int nCanReadSize = IOManager.checkReadForDataSize(reader, COMMUNICATIONS_BUFFER_SIZE_12, 4000);
            if (nCanReadSize < 12) {
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                IOManager.closeSocket(socket);
                return deviceConfigInfo;
            }
            try {
                reader.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_12);
            } catch (IOException e1) {
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                IOManager.closeSocket(socket);
                return deviceConfigInfo;
            }
            nCanReadSize -= 12;
            // Reply header layout: an int command at 0, an int value at 4, a short format version
            // at 8 that is passed to every parser, and a short block count at 10.
            int nResultCmd = Functions.BytesToInt(buffer, 0);
            int nResultValue = Functions.BytesToInt(buffer, 4);
            int nVersion = Functions.BytesToShort(buffer, 8);
            int nCount = Functions.BytesToShort(buffer, 10);
            LogUtils.w("Test_4", "RECV:(" + nResultCmd + ", " + nResultValue + ", " + nVersion + ", " + nCount + ")");
            // 返回的命令类型不匹配或没有数据块
            if (nResultCmd != 465 || nResultValue != 1001 || nCount <= 0) {
                // Only command 465 with value 1001 and at least one block is accepted. Anything
                // else closes the connection and reports 2001, which getDeviceConfigure retries.
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                IOManager.closeSocket(socket);
                deviceConfigInfo.setnResult(2001);
                return deviceConfigInfo;
            }
            // 循环接收各数据块
            byte byNo = 0;
            // Block header layout: byte 1 is compared with nCount - 1 to detect the last block,
            // byte 2 picks the parser, and bytes 3-4 give the payload length as a short.
            byte byCount = 0;
            byte byType = 0;
            int nDataLen;
            while (true) {
                // Another getDeviceConfigure call has taken a newer ID. The loop stops, and the
                // method closes the connection and returns whatever result is set, normally still
                // -257.
                if (OPID != sOperationID) {
                    break;
                }
                // 可以接受的字节数量不足
                if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_5) {
                    // A fresh ready count is fetched only when the leftover count cannot cover the
                    // 5-byte block header.
                    nCanReadSize = IOManager.checkReadForDataSize(reader, COMMUNICATIONS_BUFFER_SIZE_5, 4000);
                }
                if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_5) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    return deviceConfigInfo;
                }
                // 接收5个字节的块头
                try {
                    Arrays.fill(buffer, (byte) 0);
                    reader.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_5);
                } catch (IOException e) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    return deviceConfigInfo;
                }
                // Deducting the header keeps the running count in step with what is left unread
                // from the last check.
                nCanReadSize -= 5;
                byNo = buffer[0];
                byCount = buffer[1];
                byType = buffer[2];
                nDataLen = Functions.BytesToShort(buffer, 3);
                LogUtils.w("Test_4", "PH:(" + byNo + ", " + byCount + ", " + byType + ", " + nDataLen + ")");
                // 接收的数据长度不合法
                if (nDataLen < 0 || nDataLen > 512) {
                    // A length outside 0..512 would not fit the 512-byte buffer, so the exchange
                    // ends here with -257 before any payload is read.
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    return deviceConfigInfo;
                }
                // 可以接受的字节数量不足
                if (nCanReadSize < nDataLen) {
                    // The same refill rule applies to the payload. For example, a leftover count
                    // of 40 cannot cover a 120-byte payload, so the helper is asked for 120.
                    nCanReadSize = IOManager.checkReadForDataSize(reader, nDataLen, 4000);
                }
                if (nCanReadSize < nDataLen) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    return deviceConfigInfo;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    // Zero-filling just before this read means that with nDataLen 30, bytes 30 and
                    // up read as zero in the parser, so fields past a short payload come out as 0
                    // or empty. A zero length reads nothing, and every parser then returns null.
                    reader.read(buffer, 0, nDataLen);
                } catch (IOException e) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    return deviceConfigInfo;
                }
                nCanReadSize -= nDataLen;
                // On this route an unknown type is skipped and reading continues. A repeated type
                // calls the same setter again with the newer parse.
                switch (byType) {       //数据类型
                    case 1: //网络信息
                        LogUtils.w("Test_4", "Type INFO_NETWORK");
                        // 设置网络配置信息
                        NetworkConfigInfo networkConfigure = parseNetwordInfo(buffer, nDataLen, nVersion);
                        // The setter takes the parser's result directly, so a zero-length payload
                        // stores null for that part.
                        deviceConfigInfo.setmNetworkInfo(networkConfigure);
                        break;
                    case 2: //录像配置信息
                        LogUtils.w("Test_4", "Type INFO_RECORD");
                        // 表示当前的录像配置信息
                        RecordConfigInfo recordConfigure = parseRecordInfo(buffer, nDataLen, nVersion);
                        // 设置录像配置信息
                        deviceConfigInfo.setmRecordInfo(recordConfigure);
                        break;
                    case 3: //报警配置信息
                        LogUtils.w("Test_4", "Type INFO_ALARM");
                        // 表示当前的报警配置信息
                        AlarmConfigInfo alarmConfigure = parseAlarmInfo(buffer, nDataLen, nVersion);
                        // 设置报警配置信息
                        deviceConfigInfo.setAlarmInfo(alarmConfigure);
                        break;
                    case 4: //设备版本信息
                        LogUtils.w("Test_4", "Type INFO_VERSION");
                        // 表示当前的版本信息
                        VersionConfigInfo versionConfigure = parseVersionInfo(buffer, nDataLen, nVersion);
                        // 设置版本配置信息
                        deviceConfigInfo.setmVersionInfo(versionConfigure);
                        break;
                    case 5: //IP信息
                        LogUtils.w("Test_4", "Type INFO_IP");
                        // 只解析，不保存
                        parseIPInfo(buffer, nDataLen, nVersion);
                        break;
                    case 6: //时间信息
                        LogUtils.w("Test_4", "Type INFO_DATETIME");
                        DateTimeConfigInfo dateTimeConfigInfo = parseDatetimeInfo(buffer, nDataLen, nVersion);
                        deviceConfigInfo.setmDateTimeInfo(dateTimeConfigInfo);
                        break;
                    case 7:
                        LogUtils.w("Test_4", "Type INFO_MOTION_SENSITIVITY");
                        DeviceXParam deviceXParamInfo = parseDeviceXParamInfo(buffer, nDataLen, nVersion);
                        deviceConfigInfo.setDeviceXParam(deviceXParamInfo);
                        break;
                }
                // Completion is judged by the header's second byte, not by counting blocks. With
                // nCount 3, the block whose byte 1 is 2 ends the loop with 256, even if no block
                // carrying 0 or 1 came before it.
                if (byCount == nCount - 1) {        //所有数据已接收完毕
                    LogUtils.w("Test_4", "Recv OK");
                    deviceConfigInfo.setnResult(256);
                    break;
                }
            }
            // Reached after the last block or after an early stop caused by a newer operation ID.
            // Both paths close the connection here.
            IOManager.closeOutStream(writer);
            IOManager.closeInStream(reader);
            IOManager.closeSocket(socket);
        }

        LogUtils.w("Test_4", "**** End");
        return deviceConfigInfo;
    }

    /**
     * Same exchange as the LAN fetch, but with four differences. It uses the socket from
     * Functions.connectToMRServer. It sends a larger request carrying domain, port, username and
     * an encrypted password. It waits through replies with command 2000. An unknown block type
     * stops reading. strDomain and nPort are written into the request; strMRServerIP and
     * nMRServerPort go only to connectToMRServer. Result codes follow the same rules: -257 on
     * failure or early stop, 2001 on a rejected header, 256 after the last block.
     */
    private static synchronized DeviceConfigInfo getDeviceConfigureFromMRServer(LoginHandle loginHandle, String strDomain, int nPort,
                                                                   String strMRServerIP, int nMRServerPort, String strUsername, String strPassword,
                                                                   int nDeviceID, final int OPID) {
        // 初始化配置信息
        DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        deviceConfigInfo.setnResult(-257);

        LogUtils.w("Test_4", "getDeviceConfigureFromMRServer ：loginHandle.toString() = " + loginHandle.toString()
                + " strDomain = " + strDomain + " nPort = " + nPort + " strMRServerIP = " + strMRServerIP + " strUsername = " + strUsername
                + " strPassword = ***" + " nDeviceID = " + nDeviceID + " nOPID = " + OPID);
        LogUtils.i("settingLoginTests", "(去转发获取设备配置信息)getDeviceConfigureFromMRServer ：loginHandle.toString() = " + loginHandle.toString()
                + " strDomain = " + strDomain + " nPort = " + nPort + " strMRServerIP = " + strMRServerIP + " strUsername = " + strUsername
                + " strPassword = ***" + " nDeviceID = " + nDeviceID + " nOPID = " + OPID);

        // The device ID goes to the connect call as well as into the request body at 226.
        Socket socket = Functions.connectToMRServer(strMRServerIP, nMRServerPort, 8000, nDeviceID);
        LogUtils.i("Test_4s", "run : 去连接转发相关操作后返回socket = " + socket);
        // 连接转发服务器失败
        if (socket == null) {           //socket为空，直接返回
            LogUtils.i("Test_4s", "socket为空直接返回-257");
            return deviceConfigInfo;
        }

        OutputStream writer = null;
        InputStream reader = null;
        boolean isConnectOK = true;
        try {
            if (!socket.isConnected()) {
                isConnectOK = false;
                LogUtils.i("Test_4s", "Socket没有Connected");
                IOManager.closeSocket(socket);
                return deviceConfigInfo;
            }
            writer = socket.getOutputStream();
            reader = socket.getInputStream();
        } catch (IOException e) {
            LogUtils.i("Test_4s", "catch Exception isConnectOK = false");
            isConnectOK = false;
            IOManager.closeSocket(socket);
        }
        LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer   isConnectOK = " + isConnectOK);
        if (isConnectOK) {
            // 填充要发送的数据
            Arrays.fill(buffer, (byte) 0);
            // Request layout: 365 at 0, 1012 at 4, domain bytes from 8, port at 58, username from
            // 62, a fixed four-byte marker at 94-97 when a password is given, the per-request key
            // from 98, the encrypted password from 114, the login handle at 222 and the device ID
            // at 226. The domain has 50 bytes before the port slot and the username 32 before the
            // marker. Text longer than its slot spills into the next slot, and whatever is written
            // later replaces it.
            Functions.IntToBytes(365L, buffer, 0);
            Functions.IntToBytes(1012L, buffer, 4);
            // A null value leaves its slot zeroed. getBytes() uses the platform default charset,
            // so non-ASCII text can take more bytes than it has characters.
            if (strDomain != null) {
                System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);    //CMD
            }
            Functions.IntToBytes(nPort, buffer, 58);
            if (strUsername != null) {
                System.arraycopy(strUsername.getBytes(), 0, buffer, 62, strUsername.getBytes().length);  //CMD
            }
            //转发
            if (strPassword != null) {        // 填写了密码
                //加密填充0x7f6f5f64(4个字节)
                buffer[94] = 0x7f;
                buffer[95] = 0x6f;
                buffer[96] = 0x5f;
                buffer[97] = 0x64;
                // 动态密钥
                String key = Functions.getCharAndNumr(16);
                // A new key is drawn on each call and written from byte 98, beside the ciphertext
                // it was used for, so each request carries its own key.
                System.arraycopy(key.getBytes(), 0, buffer, 98, key.getBytes().length); //CMD

                // If either encryption step throws, the exception is swallowed and nothing is
                // copied at 114. The request then goes out with the marker and key but a zeroed
                // password slot. Ciphertext longer than 108 bytes reaches 222, where the handle
                // written next replaces it.
                try {
                    // 先用系统密钥加密密码，再用动态密钥加密
                    byte[] bs = Functions.encrypt(Functions.encrypt(strPassword.getBytes(), LoginHelperEX.sRandomKey.getBytes()), key.getBytes()); //加密体
                    System.arraycopy(bs, 0, buffer, 114, bs.length);   //CMD
                } catch (Exception e) {
                }
            }
            Functions.IntToBytes(loginHandle.getlHandle(), buffer, 222);   //句柄
            Functions.IntToBytes(nDeviceID, buffer, 226);
            try {
                // As on the LAN route, only the first 256 bytes are sent, and every request field
                // written above lies inside them.
                writer.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_256);
                writer.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                reader = null;
                LogUtils.i("Test_4s", "run: 2 - reader = " + reader);
                IOManager.closeSocket(socket);
                LogUtils.i("Test_4s", "return last-9");
                return deviceConfigInfo;
            }
            // 读取12个字节的反馈
            Arrays.fill(buffer, (byte) 0);
            int nCanReadSize = 0;
            int nCount = 0;
            int nResultCmd = 0;
            int nResultValue = 0;
            int nVersion = 0;
            LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer connect to recv");
            // Reads 12-byte headers for as long as their command is 2000. The first header with
            // another command leaves the loop and is judged below. If the operation ID is already
            // stale before any header is read, the values stay 0 and the check below reports 2001.
            while (OPID == sOperationID) {

                LogUtils.w("Test_4s", " 1 nCanReadSize = " + nCanReadSize);
                // A header-sized refill is requested only when the leftover count is under 12.
                // Failing to get 12 ends the call with -257, so a long run of 2000 replies
                // continues only while each arrives in time.
                if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_12) {
                    nCanReadSize = IOManager.checkReadForDataSize(reader, COMMUNICATIONS_BUFFER_SIZE_12, 4000);

                    LogUtils.w("Test_4s", " 2 nCanReadSize = " + nCanReadSize);
                    if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_12) {
                        IOManager.closeOutStream(writer);
                        IOManager.closeInStream(reader);
                        reader = null;
                        LogUtils.i("Test_4s", "run: 3 reader = " + reader);
                        IOManager.closeSocket(socket);
                        LogUtils.i("Test_4s", "return last-8");
                        return deviceConfigInfo;
                    }
                }
                LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer can recv:" + nCanReadSize);
                try {
                    reader.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_12);
                } catch (IOException e1) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    reader = null;
                    LogUtils.i("Test_4s", "run: 4 reader = " + reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-7");
                    return deviceConfigInfo;
                }
                nCanReadSize -= 12;
                nResultCmd = Functions.BytesToInt(buffer, 0);
                nResultValue = Functions.BytesToInt(buffer, 4);
                nVersion = Functions.BytesToShort(buffer, 8);
                nCount = Functions.BytesToShort(buffer, 10);
                LogUtils.w("Test_4", "RECVResult:  (" + nResultCmd + ", " + nResultValue + ", " + nVersion + ", " + nCount + ")");
                // A header with command 2000 does not end the wait. The loop logs it and reads
                // another header on the same connection.
                if (nResultCmd != 2000) {
                    break;
                } else {
                    LogUtils.w("Test_4", "RECV: wait(" + nResultCmd + ", 2000, " + nVersion + ", " + nCount + ")");
                }
            }
            LogUtils.w("Test_4s", "RECV: nResultCmd = " + nResultCmd + ", nResultValue = " + nResultValue + ", nVersion = " + nVersion + ", nCount = " + nCount);
            nCanReadSize -= 12;
            // 返回的命令类型不匹配或没有数据块
            if (nResultCmd != 465 || nResultValue != 1001 || nCount <= 0) {
                // Same acceptance rule as the LAN route: command 465, value 1001 and a positive
                // block count. Anything else returns 2001, which the caller retries.
                IOManager.closeOutStream(writer);
                IOManager.closeInStream(reader);
                IOManager.closeSocket(socket);
                deviceConfigInfo.setnResult(2001);
                LogUtils.i("Test_4s", "return last-6");
                return deviceConfigInfo;
            }
            // 循环接收各数据块
            byte byNo = 0;
            byte byCount = 0;
            int nDataLen;
            byte byType;
            while (true) {
                // As on the LAN route, a newer operation ID stops the loop and keeps the current
                // result.
                if (OPID != sOperationID) {
                    break;
                }
                if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_5) {
                    nCanReadSize = IOManager.checkReadForDataSize(reader, COMMUNICATIONS_BUFFER_SIZE_5, 4000);
                }
                if (nCanReadSize < COMMUNICATIONS_BUFFER_SIZE_5) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-5");
                    return deviceConfigInfo;
                }
                // 接收5个字节的块头
                try {
                    Arrays.fill(buffer, (byte) 0);
                    reader.read(buffer, 0, COMMUNICATIONS_BUFFER_SIZE_5);
                } catch (IOException e) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-4");
                    return deviceConfigInfo;
                }
                nCanReadSize -= COMMUNICATIONS_BUFFER_SIZE_5;
                byNo = buffer[0];
                byCount = buffer[1];
                byType = buffer[2];
                nDataLen = Functions.BytesToShort(buffer, 3);
                LogUtils.w("Test_4s", "PH:(" + byNo + ", " + byCount + ", " + byType + ", " + nDataLen + ")");
                // 接收的数据长度不合法
                if (nDataLen < 0 || nDataLen > COMMUNICATIONS_BUFFER_SIZE_512) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-3");
                    return deviceConfigInfo;
                }
                // 可以接受的字节数量不足
                if (nCanReadSize < nDataLen) {
                    nCanReadSize = IOManager.checkReadForDataSize(reader, nDataLen, 4000);
                }
                if (nCanReadSize < nDataLen) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-2");
                    return deviceConfigInfo;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    reader.read(buffer, 0, nDataLen);
                } catch (IOException e) {
                    IOManager.closeOutStream(writer);
                    IOManager.closeInStream(reader);
                    IOManager.closeSocket(socket);
                    LogUtils.i("Test_4s", "return last-1");
                    return deviceConfigInfo;
                }
                nCanReadSize -= nDataLen;
                // 遇到未知的数据类型时停止接收
                boolean isReadFinished = false;
                // Unlike the LAN route, type 5 is stored here with setmIPInfo.
                switch (byType) {       //数据类型
                    case 1: //网络信息
                        LogUtils.w("Test_4s", "Type INFO_NETWORK");
                        // 设置网络配置信息
                        NetworkConfigInfo networkConfigure = parseNetwordInfo(buffer, nDataLen, nVersion);
                        deviceConfigInfo.setmNetworkInfo(networkConfigure);
                        break;
                    case 2: //录像配置信息
                        LogUtils.w("Test_4s", "Type INFO_RECORD");
                        // 表示当前的录像配置信息
                        RecordConfigInfo recordConfigInfo = parseRecordInfo(buffer, nDataLen, nVersion);
                        // 设置录像配置信息
                        deviceConfigInfo.setmRecordInfo(recordConfigInfo);
                        break;
                    case 3: //报警配置信息
                        LogUtils.w("Test_4s", "Type INFO_ALARM");
                        // 表示当前的报警配置信息
                        AlarmConfigInfo alarmConfigInfo = parseAlarmInfo(buffer, nDataLen, nVersion);
                        // 设置报警配置信息
                        deviceConfigInfo.setAlarmInfo(alarmConfigInfo);
                        break;
                    case 4: //设备版本信息
                        LogUtils.w("Test_4s", "Type INFO_VERSION");
                        // 表示当前的版本信息
                        VersionConfigInfo versionConfigInfo = parseVersionInfo(buffer, nDataLen, nVersion);
                        // 设置版本配置信息
                        deviceConfigInfo.setmVersionInfo(versionConfigInfo);
                        break;
                    case 5: //IP信息
                        LogUtils.w("Test_4s", "Type INFO_IP");
                        // 表示当前的IP信息
                        IPConfigInfo iPConfigInfo = parseIPInfo(buffer, nDataLen, nVersion);
                        // 设置IP配置信息
                        deviceConfigInfo.setmIPInfo(iPConfigInfo);
                        break;
                    case 6: //时间信息
                        LogUtils.w("Test_4s", "Type INFO_DATETIME");
                        DateTimeConfigInfo dateTimeConfigInfo = parseDatetimeInfo(buffer, nDataLen, nVersion);
                        deviceConfigInfo.setmDateTimeInfo(dateTimeConfigInfo);
                        break;
                    case 7:
                        LogUtils.w("Test_4s", "Type INFO_MOTION_SENSITIVITY");
                        DeviceXParam deviceXParamInfo = parseDeviceXParamInfo(buffer, nDataLen, nVersion);
                        deviceConfigInfo.setDeviceXParam(deviceXParamInfo);
                        break;
                    // An unknown type ends reading before the last-block check. The result
                    // therefore stays -257 and getDeviceConfigure tries again, even though blocks
                    // parsed so far remain set on this object.
                    default:
                        LogUtils.w("Test_4s", "Type ERROR");
                        isReadFinished = true;
                        break;
                }

                if (isReadFinished) {
                    break;
                }
                // Same last-block rule as the LAN route, using byte 1 of the block header.
                if (byCount == nCount - 1) {        //所有数据已接收完毕

                    LogUtils.w("Test_4s", "Recv OK");
                    deviceConfigInfo.setnResult(256);
                    break;
                }
            }

            IOManager.closeOutStream(writer);
            IOManager.closeInStream(reader);
            IOManager.closeSocket(socket);
        }
        LogUtils.i("Test_4s", "run: getDeviceConfigureFromMRServer 最后返回的 deviceConfigure = " + deviceConfigInfo);
        return deviceConfigInfo;
    }

    /**
     * Network block layout: an int mode at 0, then text slots of 64, 32, 64 and 32 bytes at
     * offsets 4, 68, 100 and 164. Each length comes from getStringLenghtInBuffer with the slot
     * size as its limit. A length of 0 leaves that field an empty string rather than null.
     */
    private static NetworkConfigInfo parseNetwordInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }
        int nMode = Functions.BytesToInt(buffer, 0);
        String strAPName = "";
        String strAPPassword = "";
        String strStrationName = "";
        String strStrationPassword = "";
        // One 64-byte scratch array serves all four slots. It is zero-filled before each copy, so
        // a shorter field does not pick up bytes from the previous one.
        byte[] strDst = new byte[64];
        int nStrLen = Functions.getStringLenghtInBuffer(buffer, 4, 64);
        LogUtils.w("Test_4", "Type INFO_NETWORK strAPName len = " + nStrLen);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 4, strDst, 0, nStrLen);
            strAPName = Functions.stringFormBuffer(strDst, nStrLen);
            LogUtils.w("Test_4", "Type INFO_NETWORK strAPName = " + strAPName);
        }

        nStrLen = Functions.getStringLenghtInBuffer(buffer, 68, 32);
        LogUtils.w("Test_4", "Type INFO_NETWORK strAPPassword len = " + nStrLen);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 68, strDst, 0, nStrLen);
            strAPPassword = Functions.stringFormBuffer(strDst, nStrLen);
            LogUtils.w("Test_4", "Type INFO_NETWORK strAPPassword = ***");
        }
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 100, 64);
        LogUtils.w("Test_4", "Type INFO_NETWORK strStrationName len = " + nStrLen);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 100, strDst, 0, nStrLen);
            strStrationName = Functions.stringFormBuffer(strDst, nStrLen);
            LogUtils.w("Test_4", "Type INFO_NETWORK strStrationName = " + strStrationName);
        }
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 164, 32);
        LogUtils.w("Test_4", "Type INFO_NETWORK strStrationPassword len = " + nStrLen);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 164, strDst, 0, nStrLen);
            strStrationPassword = Functions.stringFormBuffer(strDst, nStrLen);
            LogUtils.w("Test_4", "Type INFO_NETWORK strStrationPassword = ***");
        }

        NetworkConfigInfo networkConfigInfo = new NetworkConfigInfo();
        networkConfigInfo.setnResult(256);
        networkConfigInfo.setnMode(nMode);
        networkConfigInfo.setStrApName(strAPName);
        networkConfigInfo.setStrApPassword(strAPPassword);
        networkConfigInfo.setStrWifiName(strStrationName);
        networkConfigInfo.setStrWifiPassword(strStrationPassword);
//网络模块升级软件版本号
        networkConfigInfo.setnDeviceVersion(10);
        // bWifiSet is turned on only when the station-name slot at 100 gave a non-empty string;
        // otherwise it is left as set by NetworkConfigInfo.
        if (strStrationName != null && strStrationName.length() > 0) {
            networkConfigInfo.setbWifiSet(true);
        }
        LogUtils.w("Test_4", "Network(" + networkConfigInfo.getnMode() + ", "
                + networkConfigInfo.getStrApName() + ", "
                + "***" + ", "
                + networkConfigInfo.getStrWifiName() + ", "
                + "***" + ")");
        return networkConfigInfo;
    }

    /**
     * Record block layout: byte 0 record state, byte 1 frame size, ints at 2 and 6 for nDiskSize
     * and nDiskRemainSize, bytes 10 and 11 for auto and alarm recording, an int at 12 for
     * nFullRecordOP, bytes 16-22 one flag per resolution, byte 24 audio and byte 25 SD-card
     * formatting. Byte 23 is not read.
     */
    private static RecordConfigInfo parseRecordInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }
        byte nRecordStat = 0;
        byte nframeSize = 0;
        int nDiskSize = 0;
        int nDiskRemainSize = 0;
        byte byAutoRecord = 0;
        byte byAlarmRecord = 0;
        int nFullRecordOP = 0;
        byte by1080p = 0;
        byte by720p = 0;
        byte by360p1200w = 0;
        byte by150p = 0;
        byte by960 = 0;
        byte by480p = 0;
        byte by240p300w = 0;
        byte byAudioState = 0;
        byte bySDCardFormatting = 0;


            // Offsets are fixed and only nDataLen <= 0 is checked. The buffer handed in is the
            // shared 512-byte one, so these reads stay in range, and a payload shorter than 26
            // bytes yields zeros from the zero-filled tail.
            nRecordStat = buffer[0];
            nframeSize = buffer[1];
            nDiskSize = Functions.BytesToInt(buffer, 2);
            nDiskRemainSize = Functions.BytesToInt(buffer, 6);
            byAutoRecord = buffer[10];
            byAlarmRecord = buffer[11];
            nFullRecordOP = Functions.BytesToInt(buffer, 12);
            by1080p = buffer[16];
            LogUtils.w("Test_5", "by1080p = " + by1080p);
            by720p = buffer[17];
            LogUtils.w("Test_5", "by720p = " + by720p);
            by360p1200w = buffer[18];
            by150p = buffer[19];
            by960 = buffer[20];
            by480p = buffer[21];
            by240p300w = buffer[22];
            byAudioState = buffer[24];
            bySDCardFormatting = buffer[25];
        RecordConfigInfo recordConfigInfo = new RecordConfigInfo();
        recordConfigInfo.setnResult(256);
        recordConfigInfo.setnDiskSize(nDiskSize);
        recordConfigInfo.setnDiskRemainSize(nDiskRemainSize);
        recordConfigInfo.setnFullRecordOP(nFullRecordOP);
        recordConfigInfo.setnRecordStat(nRecordStat);
        // The stored frame size is the raw signed byte plus 1000. A byte of 2 becomes 1002, and a
        // byte of -1 becomes 999.
        recordConfigInfo.setnFrameSize(nframeSize + 1000);
        // Bytes 16 to 22 map in order to setIs1080PEnable, setIs720Enable, setD1Enable,
        // setVGAEnable, setCIFEnable, setQVGAEnable and setQCIFEnable. Each is true when
        // Functions.isValueTrue accepts the byte.
        if (Functions.isValueTrue(by1080p)) {
            recordConfigInfo.setIs1080PEnable(true);
        } else {
            recordConfigInfo.setIs1080PEnable(false);
        }
        if (Functions.isValueTrue(by720p)) {
            recordConfigInfo.setIs720Enable(true);
        } else {
            recordConfigInfo.setIs720Enable(false);
        }
        if (Functions.isValueTrue(by360p1200w)) {
            recordConfigInfo.setD1Enable(true);
        } else {
            recordConfigInfo.setD1Enable(false);
        }
        if (Functions.isValueTrue(by150p)) {
            recordConfigInfo.setVGAEnable(true);
        } else {
            recordConfigInfo.setVGAEnable(false);
        }
        if (Functions.isValueTrue(by960)) {
            recordConfigInfo.setCIFEnable(true);
        } else {
            recordConfigInfo.setCIFEnable(false);
        }
        if (Functions.isValueTrue(by480p)) {
            recordConfigInfo.setQVGAEnable(true);
        } else {
            recordConfigInfo.setQVGAEnable(false);
        }
        if (Functions.isValueTrue(by240p300w)) {
            recordConfigInfo.setQCIFEnable(true);
        } else {
            recordConfigInfo.setQCIFEnable(false);
        }
        if (Functions.isValueTrue(byAutoRecord)) {
            LogUtils.w("Test_4", "byAutoRecord = true");
            recordConfigInfo.setbAutoRecord(true);
        } else {
            LogUtils.w("Test_4", "byAutoRecord = false");
            recordConfigInfo.setbAutoRecord(false);
        }
        if (Functions.isValueTrue(byAlarmRecord)) {
            LogUtils.w("Test_4", "byAlarmRecord = true");
            recordConfigInfo.setbAlarmRecord(true);
        } else {
            LogUtils.w("Test_4", "byAlarmRecord = false");
            recordConfigInfo.setbAlarmRecord(false);
        }

        if (Functions.isValueTrue(byAudioState)) {
            recordConfigInfo.setAudioEnable(true);
        } else {
            recordConfigInfo.setAudioEnable(false);
        }
        if (Functions.isValueTrue(bySDCardFormatting)) {
            recordConfigInfo.setSDCardFormatting(true);
        } else {
            recordConfigInfo.setSDCardFormatting(false);
        }
        return recordConfigInfo;


    }

    /**
     * Date-time block layout: byte 0 time type, byte 1 a flag passed to setTimeZoneEnable, a short
     * zone index at 2, a 32-byte text slot at 4, and an int offset at 36. strTime stays null when
     * the text length is 0.
     */
    private static DateTimeConfigInfo parseDatetimeInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }
        String strTime = null;

        byte byTimeType = buffer[0];
        byte isOpenDST = buffer[1];
        int nZoneIndex = Functions.BytesToShort(buffer, 2);
        byte[] strDst = new byte[32];
        int nLen = Functions.getStringLenghtInBuffer(buffer, 4, 32);
        if (nLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 4, strDst, 0, nLen);
            strTime = Functions.stringFormBuffer(strDst, nLen);
        }
        LogUtils.i("DeviceTimeZoneTest", "run: DeviceConfigureManger -> parseDatetimeInfo -> strTime = " + strTime);
        // The offset is read from bytes 36-39 whatever the text length was, so it does not shift
        // with the string.
        int nTimeOffset = Functions.BytesToInt(buffer, 36);

        DateTimeConfigInfo dateTimeConfigInfo = new DateTimeConfigInfo();
        dateTimeConfigInfo.setnResult(256);
        dateTimeConfigInfo.setnTimeType(byTimeType);
        dateTimeConfigInfo.setTimeZoneEnable(Functions.isValueTrue(isOpenDST));
        dateTimeConfigInfo.setnTimeZoneIndex(nZoneIndex);
        dateTimeConfigInfo.setStrTime(strTime);
        dateTimeConfigInfo.setnTimeOffset(nTimeOffset);
        return dateTimeConfigInfo;
    }

    /**
     * Alarm block layout: bytes 0-11 hold single feature and switch values. Three schedules of
     * seven bytes each start at 13, 20 and 27, each ordered switch, start hour, minute, second,
     * then end hour, minute, second. Bytes 34-35 hold rows and columns, and from 36 come area
     * cells, one byte each. The cell list is also assigned to the static
     * DeviceAlarmSetting.ServerAlarmAreaList, so each parsed alarm block changes state that other
     * code reads.
     */
    private static AlarmConfigInfo parseAlarmInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }

        Byte nHasVoicePromptsConfig = buffer[0];
        Byte nVoicePromptsMainSwitch = buffer[1];
        Byte nAlarmVoiceSwitch = buffer[2];
        Byte nVLanguage = buffer[3];
        LogUtils.w("Test_5", "nVLanguage := " + nVLanguage);
        Byte nHasExIOConfig = buffer[4];
        Byte nIOMode = buffer[5];
        Byte nHasAlarmConfig = buffer[6];
        Byte bMainAlarmSwitch = buffer[7];
        Byte bMotionAlarmSwitch = buffer[8];
        Byte bPIRAlarmSwitch = buffer[9];
        Byte bSmokeAlarmSwitch = buffer[10];
        Byte bSetTimeAndArea = buffer[11];
        Byte nHasServer1AlarmPlan = buffer[12];
        Byte serverAlarmSwitch1 = buffer[13];
        Byte starthour1 = buffer[14];
        LogUtils.w("Test_5", "starthour1 := " + starthour1);
        Byte startmin1 = buffer[15];
        LogUtils.w("Test_5", "startmin1 := " + startmin1);
        Byte startsec1 = buffer[16];
        Byte endhour1 = buffer[17];
        LogUtils.w("Test_5", "endhour1 := " + endhour1);
        Byte endmin1 = buffer[18];
        LogUtils.w("Test_5", "endmin1 := " + endmin1);
        Byte endsec1 = buffer[19];
        Byte serverAlarmSwitch2 = buffer[20];
        Byte starthour2 = buffer[21];
        Byte startmin2 = buffer[22];
        Byte startsec2 = buffer[23];
        Byte endhour2 = buffer[24];
        Byte endmin2 = buffer[25];
        Byte endsec2 = buffer[26];
        Byte serverAlarmSwitch3 = buffer[27];
        Byte starthour3 = buffer[28];
        Byte startmin3 = buffer[29];
        Byte startsec3 = buffer[30];
        Byte endhour3 = buffer[31];
        Byte endmin3 = buffer[32];
        Byte endsec3 = buffer[33];
        // Rows and columns are kept as raw signed bytes, stored on the result and used to size the
        // area loop below.
        Byte byAlarmRow = buffer[34];
        Byte byAlarmCol = buffer[35];
        LogUtils.w("Test_5", "alarmrows := " + byAlarmRow);
        LogUtils.w("Test_5", "alarmcolumns := " + byAlarmCol);

        //相关变量的初始化
        ArrayList<Integer> strmAlarmArea = new ArrayList<>();   //报警区域
        //报警区域
        int nAreaEnd = Math.min(byAlarmRow * byAlarmCol + 36, buffer.length);
        // The cell count is rows times columns, capped at the buffer end. For example, 3 rows and
        // 4 columns read bytes 36 to 47 into a 12-entry list. A zero or negative product gives an
        // empty list. The cells are capped by the buffer length, not by nDataLen.
        for (int i = 36; i < nAreaEnd; i++) {
            strmAlarmArea.add(i - 36, (int) buffer[i]);
        }
        LogUtils.w("Test_5", "alarmarea := " + strmAlarmArea);
        LogUtils.w("Test_5", "nHasVoicePromptsConfig := " + nHasVoicePromptsConfig);
        // Assigned before the result object is built, so the static field changes even though this
        // method returns a new object.
        DeviceAlarmSetting.ServerAlarmAreaList = strmAlarmArea;
        AlarmConfigInfo alarmConfigInfo = new AlarmConfigInfo();
        alarmConfigInfo.setnResult(256);
        alarmConfigInfo.setCanSetTimeAndArea(bSetTimeAndArea);
        alarmConfigInfo.setAlarmcolumns(byAlarmCol);
        alarmConfigInfo.setAlarmrows(byAlarmRow);
        alarmConfigInfo.setServerAlarmSwitch1(serverAlarmSwitch1);
        alarmConfigInfo.setServerAlarmSwitch2(serverAlarmSwitch2);
        alarmConfigInfo.setServerAlarmSwitch3(serverAlarmSwitch3);
        alarmConfigInfo.setStarthour1(starthour1);
        alarmConfigInfo.setStarthour2(starthour2);
        alarmConfigInfo.setStarthour3(starthour3);
        alarmConfigInfo.setStartmin1(startmin1);
        alarmConfigInfo.setStartmin2(startmin2);
        alarmConfigInfo.setStartmin3(startmin3);
        alarmConfigInfo.setStartsec1(startsec1);
        alarmConfigInfo.setStartsec2(startsec2);
        alarmConfigInfo.setStartsec3(startsec3);
        alarmConfigInfo.setEndhour1(endhour1);
        alarmConfigInfo.setEndhour2(endhour2);
        alarmConfigInfo.setEndhour3(endhour3);
        alarmConfigInfo.setEndmin1(endmin1);
        alarmConfigInfo.setEndmin2(endmin2);
        alarmConfigInfo.setEndmin3(endmin3);
        alarmConfigInfo.setEndsec1(endsec1);
        alarmConfigInfo.setEndsec2(endsec2);
        alarmConfigInfo.setEndsec3(endsec3);
        //有无语音提示功能
        alarmConfigInfo.setHasVoicePromptsConfig(Functions.isValueTrue(nHasVoicePromptsConfig));
        //语音提示主开关
        alarmConfigInfo.setbVoicePromptsMainSwitch(Functions.isValueTrue(nVoicePromptsMainSwitch));
        //报警语音开关
        alarmConfigInfo.setbAlarmVoiceSwitch(Functions.isValueTrue(nAlarmVoiceSwitch));
        //有无外部IO功能
        alarmConfigInfo.setHasExIOConfig(Functions.isValueTrue(nHasExIOConfig));
        //语种
        alarmConfigInfo.setnLanguage(nVLanguage);
        //IO输入模式,0;常开1：常闭
        alarmConfigInfo.setnIOMode(nIOMode);
        //是否有报警联动功能
        alarmConfigInfo.setHasAlarmConfig(Functions.isValueTrue(nHasAlarmConfig));
        //报警主开关
        alarmConfigInfo.setbMainAlarmSwitch(Functions.isValueTrue(bMainAlarmSwitch));
        //移动侦测报警开关
        alarmConfigInfo.setbMotionAlarmSwitch(Functions.isValueTrue(bMotionAlarmSwitch));
        //人体红外报警开关
        alarmConfigInfo.setbPIRAlarmSwitch(Functions.isValueTrue(bPIRAlarmSwitch));
        //烟雾报警开关
        alarmConfigInfo.setbSmokeAlarmSwitch(Functions.isValueTrue(bSmokeAlarmSwitch));
        //设置报警区域
        alarmConfigInfo.setAlarmAreaList(strmAlarmArea);

        return alarmConfigInfo;
    }

    /**
     * Version block layout: text slots alternate 32 and 10 bytes at 0, 32, 42, 74, 84 and 116,
     * giving app, kernel and hardware version and date in that order. Byte 126 is a kernel type
     * and a 32-byte kernel name starts at 127. Empty slots leave their strings null.
     */
    private static VersionConfigInfo parseVersionInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }

        byte[] strDst = new byte[32];
        String strAPPVersion = null;
        String strAPPVerData = null;
        String strKelVersion = null;
        String strKelVerData = null;
        String strHWVersion = null;
        String strHWVerData = null;
        String strKelName = null;
        Byte kernelType = 0;
        //apk版本号
        int nStrLen = Functions.getStringLenghtInBuffer(buffer, 0, 32);      //包括空字符
        // strDst is 32 bytes, and every length requested is at most 32, so one array serves all
        // slots, including the 10-byte date slots.
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 0, strDst, 0, nStrLen);            //决定拷贝的起始位置
            strAPPVersion = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //apk版本日期
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 32, 10);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 32, strDst, 0, nStrLen);
            strAPPVerData = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //内核版本号
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 42, 32);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 42, strDst, 0, nStrLen);
            strKelVersion = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //内核版本日期
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 74, 10);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 74, strDst, 0, nStrLen);
            strKelVerData = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //硬件版本号
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 84, 32);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 84, strDst, 0, nStrLen);
            strHWVersion = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //硬件版本日期
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 116, 10);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 116, strDst, 0, nStrLen);
            strHWVerData = Functions.stringFormBuffer(strDst, nStrLen);
        }
        //内核版本号标识
        kernelType = buffer[126];
        //内核版本号名称
        nStrLen = Functions.getStringLenghtInBuffer(buffer, 127, 32);
        if (nStrLen > 0) {
            Arrays.fill(strDst, (byte) 0);
            System.arraycopy(buffer, 127, strDst, 0, nStrLen);
            strKelName = Functions.stringFormBuffer(strDst, nStrLen);
        }
        VersionConfigInfo versionConfigInfo = new VersionConfigInfo();
        versionConfigInfo.setnResult(256);
        versionConfigInfo.setStrAPPVersion(strAPPVersion);
        versionConfigInfo.setStrAPPVersionDate(strAPPVerData);
        versionConfigInfo.setStrHWVersion(strHWVersion);
        versionConfigInfo.setStrHWVersionDate(strHWVerData);
        versionConfigInfo.setStrKelVersion(strKelVersion);
        versionConfigInfo.setStrKelVersionDate(strKelVerData);
        versionConfigInfo.setStrDeviceNewVersionName(null);
        LogUtils.w("Test_4", "Version: " + versionConfigInfo.getStrAPPVersion() + ", "
                + versionConfigInfo.getStrAPPVersionDate() + ", "
                + versionConfigInfo.getStrHWVersion() + ", "
                + versionConfigInfo.getStrHWVersionDate() + ", "
                + versionConfigInfo.getStrKelVersion() + ", "
                + versionConfigInfo.getStrKelVersionDate() + ", "
                + kernelType + ", "
                + strKelName + ", "
                + versionConfigInfo.getStrNewVersionName());

        return versionConfigInfo;
    }

    /**
     * IP block layout: byte 0 is the DHCP-disable flag, then five 16-byte text slots at 1, 17, 33,
     * 49 and 65 hold address, mask, gateway and two DNS entries. Empty slots stay null.
     */
    private static IPConfigInfo parseIPInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }

        String strIP = null;
        String strMask = null;
        String strGateway = null;
        String strDNS1 = null;
        String strDNS2 = null;
        int nStrLen;
        byte[] strDst = new byte[16];
            // Each slot is copied into the same 16-byte array after zero-filling it, so a short
            // address leaves no trailing bytes from the previous field.
            Byte byDisableDHCP = buffer[0];
            nStrLen = Functions.getStringLenghtInBuffer(buffer, 1, 16);
            if (nStrLen > 0) {
                Arrays.fill(strDst, (byte) 0);
                System.arraycopy(buffer, 1, strDst, 0, nStrLen);
                strIP = Functions.stringFormBuffer(strDst, nStrLen);
            }
            nStrLen = Functions.getStringLenghtInBuffer(buffer, 17, 16);
            if (nStrLen > 0) {
                Arrays.fill(strDst, (byte) 0);
                System.arraycopy(buffer, 17, strDst, 0, nStrLen);
                strMask = Functions.stringFormBuffer(strDst, nStrLen);
            }
            nStrLen = Functions.getStringLenghtInBuffer(buffer, 33, 16);
            if (nStrLen > 0) {
                Arrays.fill(strDst, (byte) 0);
                System.arraycopy(buffer, 33, strDst, 0, nStrLen);
                strGateway = Functions.stringFormBuffer(strDst, nStrLen);
            }
            nStrLen = Functions.getStringLenghtInBuffer(buffer, 49, 16);
            if (nStrLen > 0) {
                Arrays.fill(strDst, (byte) 0);
                System.arraycopy(buffer, 49, strDst, 0, nStrLen);
                strDNS1 = Functions.stringFormBuffer(strDst, nStrLen);
            }
            nStrLen = Functions.getStringLenghtInBuffer(buffer, 65, 16);
            if (nStrLen > 0) {
                Arrays.fill(strDst, (byte) 0);
                System.arraycopy(buffer, 65, strDst, 0, nStrLen);
                strDNS2 = Functions.stringFormBuffer(strDst, nStrLen);
            }

        IPConfigInfo iPConfigInfo = new IPConfigInfo();
        iPConfigInfo.setnResult(256);
        iPConfigInfo.setDisableDHCP(Functions.isValueTrue(byDisableDHCP));
        iPConfigInfo.setStrIP(strIP);
        iPConfigInfo.setStrMask(strMask);
        iPConfigInfo.setStrGateway(strGateway);
        iPConfigInfo.setStrDNS1(strDNS1);
        iPConfigInfo.setStrDNS2(strDNS2);

        LogUtils.w("Test_4", "IP: " + iPConfigInfo.isDisableDHCP() + ", "
                + iPConfigInfo.getStrIP() + ", "
                + iPConfigInfo.getStrMask() + ", "
                + iPConfigInfo.getStrGateway() + ", "
                + iPConfigInfo.getStrDNS1() + ", "
                + iPConfigInfo.getStrDNS2());

        return iPConfigInfo;
    }

    /**
     * Sensor block layout: byte 0 PIR sensitivity, byte 1 light value, a short light time at 2,
     * byte 4 photo sensitivity and byte 5 light sensitivity. Unlike the other parsers, it sets no
     * result code on the object it returns.
     */
    private static DeviceXParam parseDeviceXParamInfo(byte[] buffer, int nDataLen, int nVersion) {
        if (buffer == null || nDataLen <= 0) {
            return null;
        }

        byte pIRSensitivity = buffer[0];
        byte lightValue = buffer[1];
        int nLightTime = Functions.BytesToShort(buffer, 2);
        byte photoSensitivity = buffer[4];
        byte lightSensitivity = buffer[5];

        DeviceXParam deviceXParam = new DeviceXParam();
        deviceXParam.setnPIRSensitivity(pIRSensitivity);
        deviceXParam.setnLightValue(lightValue);
        deviceXParam.setnLightTime(nLightTime);
        deviceXParam.setnPhotoSensitivity(photoSensitivity);
        deviceXParam.setnLightSensitivity(lightSensitivity);
        LogUtils.w("Test_4", "parseDeviceXParamInfo -> " + deviceXParam.toString());
        return deviceXParam;
    }
}
