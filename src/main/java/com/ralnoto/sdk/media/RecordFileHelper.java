package com.ralnoto.sdk.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordFileParam;
import com.ralnoto.sdk.objects.RecordSegmentFile;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.IOManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no instance state; every member shown is static, so all callers share the counter and
 * constants below.
 */
public class RecordFileHelper {
    private static final String TAG = "RecordFileHelper";
    /**
     * Put in arg2 of an arg1 262 message by the two Handler file-list searches when a header is
     * not a 250 packet with 1 to 39 entries, so a handler can tell that case from an entry count,
     * which is never negative.
     */
    public static final int NO_REC_VALUE = -999;

    /**
     * Counter of the latest search. Each login or search takes ++sSearchID as its own searchID,
     * and its loops keep going only while the two match, so any later increment, from cancel() or
     * from the next search, ends them at their next check. volatile makes an increment done on
     * another thread visible to those loops.
     */
    private static volatile int sSearchID = 0;
    /**
     * Byte count written for the direct login and for the direct search requests (commands 150 and
     * 361); the MR and Cloud requests write 256 bytes instead. The direct login also sizes its
     * request array with it.
     */
    private static final int RECORD_BUFFER_READ_SIZE = 128;
    /**
     * Sets the length of the scratch packet buffer that each search method allocates for itself.
     * Each packet is zero-filled
     * before it is built or read, so bytes from an earlier packet never leak into a request. The
     * login methods use their own local arrays instead.
     */
    private static byte[] buffer = new byte[65536];

    /**
     * Logs in and returns a LoginHandle for later searches, or null when deviceInfo is null or its
     * device ID or port is not positive. The counter is bumped before those checks, so even a
     * rejected call ends a search that is still running. When the result is 256 the device ID,
     * user name, password and domain are copied in, because the search methods later read the ID
     * and domain from the handle; any other result is returned as the last login attempt left it.
     */
    public static LoginHandle getRecordOPHandle(DeviceInfo deviceInfo) {
        LoginHandle loginHandle = null;
        int searchID = ++sSearchID;
        if (deviceInfo != null) {
            if (deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
                // The direct login is tried only for a string Functions.isIpAddress accepts;
                // otherwise loginHandle stays null and the MR login below runs.
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    loginHandle = getRecordHandleServer(searchID, deviceInfo);
                }
                // getRecordHandleServer never returns null, so null means the direct attempt was
                // skipped, and -257 is left only when it got no connected socket. Any other direct
                // result, for example -261 or -102, is kept and the MR login is not tried.
                if (loginHandle == null || loginHandle.getnResult() == -257) {
                    loginHandle = getRecordHandleMRServer(searchID, deviceInfo);
                }
                if (loginHandle != null) {
                    // Only a handle that reached 256 gets the caller's ID and credentials; failed
                    // handles come back without them.
                    if (loginHandle.getnResult() == 256) {
                        loginHandle.setnDeviceID(deviceInfo.getnDevID());
                        loginHandle.setStrUsername(deviceInfo.getStrUsername());
                        loginHandle.setStrPassword(deviceInfo.getStrPassword());
                        loginHandle.setStrDomain(deviceInfo.getStrDomain());
                    }
                }
                return loginHandle;
            }
        }
        return loginHandle;
    }

    /**
     * Same flow as the overload above for the older com.ralnoto.sdk.custom.DeviceInfo type, routed
     * to the deprecated login overloads that take that type.
     */
    @Deprecated
    public static LoginHandle getRecordOPHandle(com.ralnoto.sdk.custom.DeviceInfo deviceInfo) {
        LoginHandle loginHandle = null;
        int searchID = ++sSearchID;
        if (deviceInfo != null) {
            if (deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    loginHandle = getRecordHandleServer(searchID, deviceInfo);
                }
                if (loginHandle == null || loginHandle.getnResult() == -257) {
                    loginHandle = getRecordHandleMRServer(searchID, deviceInfo);
                }
                if (loginHandle != null) {
                    if (loginHandle.getnResult() == 256) {
                        loginHandle.setnDeviceID(deviceInfo.getnDevID());
                        loginHandle.setStrUsername(deviceInfo.getStrUsername());
                        loginHandle.setStrPassword(deviceInfo.getStrPassword());
                        loginHandle.setStrDomain(deviceInfo.getStrDomain());
                    }
                }
                return loginHandle;
            }
        }
        return loginHandle;
    }

    /**
     * Cancel the search that is running.
     *
     * @return always 1
     */
    public static int cancel() {
        // Running loops see the new value only at their next check, after a pending 200 ms sleep
        // or IOManager.checkReadForDataSize wait ends; each then returns the code it had reached.
        // The Handler segment searches post no 273 message when they stop this way.
        sSearchID++;
        return 1;
    }

    /**
     * Picks the search for a RecordFileParam: a handle version of 3 or more runs a segment search
     * and lower versions a plain file list, while the MR flag picks the MR server (with the
     * handle's domain and port written into the request) over a direct connection (with its IP and
     * port). Every date and time field is narrowed to short. Returns -1 for a null argument or a
     * device ID that is not positive, otherwise the chosen search's code; segment searches reach
     * the callback in one call, file lists once per packet.
     */
    public static int getRecordVideoInTFCard(LoginHandle loginHandle, RecordFileParam recordFileParam,
                                             IRecFileCallback callback) {
        int nRet = -1;
        if (loginHandle == null || recordFileParam == null || callback == null) {
            return -1;
        }
        // Bumped only after the null checks, so a call with a missing argument leaves a running
        // search alone; the device ID check comes later, so that case does end one.
        int searchID = ++sSearchID;
        LogUtils.i("sdk_test", "sdk getFile deviceID = " + loginHandle.getnDeviceID());
        if (loginHandle.getnDeviceID() > 0) {
            LogUtils.i("sdk_test", "sdk getFile version = " + loginHandle.getVersion());
            LogUtils.i("sdk_test", "sdk getFile mrMode = " + loginHandle.isMRMode());
            // from protocol version 3 on the device is searched for record segments
            if (loginHandle.getVersion() >= 3) {
                // On the MR path the handle's device ID is passed twice: once to be written into
                // the request and once as the ID used to reach the MR server.
                if (loginHandle.isMRMode()) {
                    nRet = getRecordSegmentFromMRServerCallBack(searchID, callback, loginHandle.getnDeviceID(),
                            loginHandle.getlHandle(), loginHandle.getStrDomain(), loginHandle.getnPort(),
                            recordFileParam.getSearchChn(), recordFileParam.getSearchType(),
                            (short) recordFileParam.getSearchYear(), (short) recordFileParam.getSearchMonth(),
                            (short) recordFileParam.getSearchDay(), (short) recordFileParam.getSearchStartHour(),
                            (short) recordFileParam.getSearchStartMin(), (short) recordFileParam.getSearchStartSec(),
                            (short) recordFileParam.getSearchEndHour(), (short) recordFileParam.getSearchEndMin(),
                            (short) recordFileParam.getSearchEndSec(), loginHandle.getnDeviceID());
                } else {
                    nRet = getRecordSegmentFromServerCallBack(searchID, callback, loginHandle.getnDeviceID(),
                            loginHandle.getlHandle(), loginHandle.getStrIP(), loginHandle.getnPort(),
                            recordFileParam.getSearchChn(), recordFileParam.getSearchType(),
                            (short) recordFileParam.getSearchYear(), (short) recordFileParam.getSearchMonth(),
                            (short) recordFileParam.getSearchDay(), (short) recordFileParam.getSearchStartHour(),
                            (short) recordFileParam.getSearchStartMin(), (short) recordFileParam.getSearchStartSec(),
                            (short) recordFileParam.getSearchEndHour(), (short) recordFileParam.getSearchEndMin(),
                            (short) recordFileParam.getSearchEndSec());
                }
            } else {
                // Below version 3 only the plain file list is used; the MR variant again takes the
                // device ID to reach the MR server.
                if (loginHandle.isMRMode()) {
                    nRet = getRecordFileMRServerCallback(searchID, callback, loginHandle.getlHandle(),
                            loginHandle.getStrDomain(), loginHandle.getnPort(), recordFileParam.getSearchChn(),
                            recordFileParam.getSearchType(), (short) recordFileParam.getSearchYear(),
                            (short) recordFileParam.getSearchMonth(), (short) recordFileParam.getSearchDay(),
                            (short) recordFileParam.getSearchStartHour(), (short) recordFileParam.getSearchStartMin(),
                            (short) recordFileParam.getSearchStartSec(), (short) recordFileParam.getSearchEndHour(),
                            (short) recordFileParam.getSearchEndMin(), (short) recordFileParam.getSearchEndSec(),
                            loginHandle.getnDeviceID());
                } else {
                    nRet = getRecordFileServerCallback(searchID, callback, loginHandle.getlHandle(),
                            loginHandle.getStrIP(), loginHandle.getnPort(), recordFileParam.getSearchChn(),
                            recordFileParam.getSearchType(), (short) recordFileParam.getSearchYear(),
                            (short) recordFileParam.getSearchMonth(), (short) recordFileParam.getSearchDay(),
                            (short) recordFileParam.getSearchStartHour(), (short) recordFileParam.getSearchStartMin(),
                            (short) recordFileParam.getSearchStartSec(), (short) recordFileParam.getSearchEndHour(),
                            (short) recordFileParam.getSearchEndMin(), (short) recordFileParam.getSearchEndSec());
                }
            }
            LogUtils.i("sdk_test", "sdk getFile result = " + nRet);
        }
        return nRet;
    }

    /**
     * Direct login over TCP to the IP and port of the older DeviceInfo type, with a 2 s connect
     * timeout. A 128-byte request carries the login command, user name at offset 4, password at 36
     * and device ID at 68; the 8-byte reply must start with 254 and carry the handle at offset 4.
     * A positive handle gives 256 with MR mode off and IP, LAN IP and port taken from deviceInfo;
     * -1001, -1002 and -1003 give -260, -261 and -259. Any other outcome after a connected socket,
     * including no reply in time, gives -102.
     */
    @Deprecated
    private static LoginHandle getRecordHandleServer(int searchID, com.ralnoto.sdk.custom.DeviceInfo deviceInfo) {
        // Sized by RECORD_BUFFER_READ_SIZE and reused for the 8-byte reply.
        byte[] szBufferSearch = new byte[RECORD_BUFFER_READ_SIZE];
        LoginHandle loginHandle = new LoginHandle();
        // -257 survives only the two early returns below, where no connected socket was obtained;
        // getRecordOPHandle reads that value as the cue to try the MR login.
        loginHandle.setnResult(-257);
        int timeout = 2000; // 2 seconds
        // Together these bound the reply wait to 50 polls of 200 ms, about 10 s, on top of the
        // connect timeout.
        int maxWaitResultCount = 50; // polled every 200 ms
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;

        socket = Functions.connectToServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), timeout);
        if (null == socket) {
            return loginHandle;
        }
        out = null;
        in = null;
        try {
            // A socket that reports not connected is closed here and the handle goes back with
            // -257.
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return loginHandle;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e1) {
            // Failing to get either stream skips the request; the result becomes -102 below and
            // the close block still runs.
            bSocketOK = false;
        }

        if (bSocketOK) {
            // From here on, every path that does not decode a valid reply leaves -102.
            loginHandle.setnResult(-102);
            int waitResultCount = 0;
            int i;
            Arrays.fill(szBufferSearch, (byte) 0);
            Functions.IntToBytes(154, szBufferSearch, 0); // login command
            // Strings are copied with getBytes() in the platform default charset; the zero fill
            // supplies the padding after them, and a null or empty name leaves its field all zero.
            if (null != deviceInfo.getStrUsername() && deviceInfo.getStrUsername().length() > 0) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, szBufferSearch, 4,
                        deviceInfo.getStrUsername().getBytes().length);
            }
            // The password starts 32 bytes after the user name field, at offset 36 (4 + 32).
            if (null != deviceInfo.getStrPassword() && deviceInfo.getStrPassword().length() > 0) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, szBufferSearch, 4 + 32,
                        deviceInfo.getStrPassword().getBytes().length);
            }
            Functions.IntToBytes(deviceInfo.getnDevID(), szBufferSearch, 4 + 64); // check id
            try {
                // All 128 bytes go out although the fields end at 72. On an IOException everything
                // is closed and set to null, so the reply loop's null check skips it and the
                // result stays -102.
                out.write(szBufferSearch, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            // i and waitResultCount both grow once per 200 ms sleep, so either bound ends the wait
            // after 50 empty polls; the loop also stops when the socket is closed or shut down, or
            // when sSearchID has moved past this login.
            for (i = 0; null != in && i < maxWaitResultCount; i++) {
                try {
                    // Nothing is read until all 8 reply bytes are reported available; the zero
                    // fill keeps request bytes from being read back as reply fields.
                    if (in.available() >= 8) {
                        Arrays.fill(szBufferSearch, (byte) 0);
                        in.read(szBufferSearch, 0, 8);
                        bRecved = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // Thread.sleep clears the interrupt status when it throws, and the
                            // loop carries on counting, so an interrupt does not end the wait.
                            e.printStackTrace();
                            bRecved = false;
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            bRecved = false;
                            break;
                        }
                        // A later getRecordOPHandle, search or cancel() changes sSearchID and ends
                        // this wait with -102.
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            bRecved = false;
                            break;
                        }
                    }
                } catch (IOException e1) {
                    bRecved = false;
                    break;
                }
            }

            if (!bRecved) {
                loginHandle.setnResult(-102);
            } else {
                // Reply layout: code at offset 0, handle or error at 4. For example 254 followed
                // by -1003 gives -259, while 254 followed by 0, or a first int other than 254,
                // keeps -102.
                int nRet = Functions.BytesToInt(szBufferSearch, 0);
                if (nRet == 254) {
                    int nHandle = Functions.BytesToInt(szBufferSearch, 4);
                    if (nHandle > 0) {
                        loginHandle.setnResult(256);
                        loginHandle.setlHandle(nHandle);
                        loginHandle.setMRMode(false);
                        loginHandle.setStrIP(deviceInfo.getStrIP());
                        // Both IP fields get the address that was dialled; the MR fields are left
                        // untouched.
                        loginHandle.setStrLanIP(deviceInfo.getStrIP());
                        loginHandle.setnPort(deviceInfo.getnPort());
                    } else if (nHandle == -1001) {
                        loginHandle.setnResult(-260);
                    } else if (nHandle == -1002) {
                        loginHandle.setnResult(-261);
                    } else if (nHandle == -1003) {
                        loginHandle.setnResult(-259);
                    }
                }
            }

        } else {
            loginHandle.setnResult(-102);
        }

        // Runs on every path that got past the socket checks; an IOException while closing is only
        // printed and the handle is returned either way.
        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return loginHandle;
    }

    /**
     * Same exchange as the deprecated overload above, for com.ralnoto.sdk.objects.DeviceInfo, and
     * the one getRecordOPHandle uses for that type. The reply decides everything: 254 with a
     * positive handle is the only way to 256, and only then are MR mode, IP, LAN IP and port
     * written to the handle; on any other result this method sets none of them.
     */
    private static LoginHandle getRecordHandleServer(int searchID, DeviceInfo deviceInfo) {
        byte[] szBufferSearch = new byte[RECORD_BUFFER_READ_SIZE];
        LoginHandle loginHandle = new LoginHandle();
        // Left at -257 only when connecting fails; getRecordOPHandle tests for exactly this value.
        loginHandle.setnResult(-257);
        int timeout = 2000; // 2 seconds
        int maxWaitResultCount = 50; // polled every 200 ms
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;

        // 2000 ms is passed as Functions.connectToServer's timeout; a null result returns -257 at
        // once.
        socket = Functions.connectToServer(deviceInfo.getStrIP(), deviceInfo.getnPort(), timeout);
        if (null == socket) {
            return loginHandle;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return loginHandle;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e1) {
            bSocketOK = false;
        }

        if (bSocketOK) {
            // Set before the request is built, so a write failure and a silent device both end
            // with -102.
            loginHandle.setnResult(-102);
            int waitResultCount = 0;
            int i;
            Arrays.fill(szBufferSearch, (byte) 0);
            Functions.IntToBytes(154, szBufferSearch, 0); // login command
            // User name from offset 4; a null or empty name leaves the field zero-filled.
            if (null != deviceInfo.getStrUsername() && deviceInfo.getStrUsername().length() > 0) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, szBufferSearch, 4,
                        deviceInfo.getStrUsername().getBytes().length);
            }
            if (null != deviceInfo.getStrPassword() && deviceInfo.getStrPassword().length() > 0) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, szBufferSearch, 4 + 32,
                        deviceInfo.getStrPassword().getBytes().length);
            }
            Functions.IntToBytes(deviceInfo.getnDevID(), szBufferSearch, 4 + 64); // check id
            try {
                // If this write fails, the catch nulls in, so the reply loop never starts.
                out.write(szBufferSearch, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            // Gives up after 50 polls of 200 ms, when the socket is closed or either direction
            // shut down, or when another call has changed sSearchID; each of those paths leaves
            // bRecved false.
            for (i = 0; null != in && i < maxWaitResultCount; i++) {
                try {
                    if (in.available() >= 8) {
                        Arrays.fill(szBufferSearch, (byte) 0);
                        // The reply is taken in one 8-byte read once available() reports at least
                        // that many bytes.
                        in.read(szBufferSearch, 0, 8);
                        bRecved = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            bRecved = false;
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            bRecved = false;
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            bRecved = false;
                            break;
                        }
                    }
                } catch (IOException e1) {
                    // An IOException from available() or read() ends the wait with no reply.
                    bRecved = false;
                    break;
                }
            }

            if (!bRecved) {
                loginHandle.setnResult(-102);
            } else {
                int nRet = Functions.BytesToInt(szBufferSearch, 0);
                // Only a reply starting with 254 is decoded; a handle of 0 or an unlisted negative
                // leaves -102.
                if (nRet == 254) {
                    int nHandle = Functions.BytesToInt(szBufferSearch, 4);
                    // For example handle 5 gives result 256 and lHandle 5, which the searches
                    // later write into their requests.
                    if (nHandle > 0) {
                        loginHandle.setnResult(256);
                        loginHandle.setlHandle(nHandle);
                        loginHandle.setMRMode(false);
                        loginHandle.setStrIP(deviceInfo.getStrIP());
                        loginHandle.setStrLanIP(deviceInfo.getStrIP());
                        loginHandle.setnPort(deviceInfo.getnPort());
                    } else if (nHandle == -1001) {
                        loginHandle.setnResult(-260);
                    } else if (nHandle == -1002) {
                        loginHandle.setnResult(-261);
                    } else if (nHandle == -1003) {
                        loginHandle.setnResult(-259);
                    }
                }
            }

        } else {
            loginHandle.setnResult(-102);
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return loginHandle;
    }

    /**
     * MR login: Functions.connectToMRServer is given a null host, port 0, an 8 s timeout and the
     * device ID. The 256-byte request holds 1017 and 1012, the domain from offset 8, the port as
     * an int at 58, the user name at 62 and the password at 112. The 16-byte reply must start with
     * 2017; status 1000 at offset 4 gives 256, MR mode, the handle from offset 8 and the MR
     * server's address and port, while -1003, -1002 and -1001 at offset 8 map to -259, -261 and
     * -260. Other replies, or none, give -102.
     */
    private static LoginHandle getRecordHandleMRServer(int searchID, DeviceInfo deviceInfo) {
        byte[] szBufferSearch = new byte[256];
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setnResult(-257);
        // Four times the direct login's connect timeout; the reply wait is still 50 polls of 200
        // ms.
        int timeout = 8000; // 8 seconds
        int maxWaitResultCount = 50; // polled every 200 ms
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;
        int nDevID = deviceInfo.getnDevID();
        socket = Functions.connectToMRServer(null, 0, timeout, nDevID);
        if (null == socket) {
            return loginHandle;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return loginHandle;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e1) {
            // Unlike the direct login, a failure to get the streams keeps -257, since -102 is set
            // only inside the bSocketOK branch.
            bSocketOK = false;
        }

        if (bSocketOK) {
            loginHandle.setnResult(-102);
            int waitResultCount = 0;
            int i;
            Arrays.fill(szBufferSearch, (byte) 0);
            Functions.IntToBytes(1017, szBufferSearch, 0); // MR login request
            Functions.IntToBytes(1012, szBufferSearch, 4); // client type: app
            // The domain string, in the platform default charset, fills from offset 8; the port
            // int at 58 (48 + 10) leaves 50 bytes, offsets 8 to 57, for it.
            if (null != deviceInfo.getStrDomain() && deviceInfo.getStrDomain().length() > 0) {
                System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, szBufferSearch, 8,
                        deviceInfo.getStrDomain().getBytes().length);
            }
            Functions.IntToBytes(deviceInfo.getnPort(), szBufferSearch, 48 + 10);
            // User name from 62 (8 + 48 + 4 + 2), right after the port int at 58 to 61; the
            // password follows 50 bytes later at 112.
            if (null != deviceInfo.getStrUsername() && deviceInfo.getStrUsername().length() > 0) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, szBufferSearch, 8 + 48 + 4 + 2,
                        deviceInfo.getStrUsername().getBytes().length);
            }
            if (null != deviceInfo.getStrPassword() && deviceInfo.getStrPassword().length() > 0) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, szBufferSearch, 8 + 48 + 4 + 2 + 50,
                        deviceInfo.getStrPassword().getBytes().length);
            }
            try {
                // All 256 bytes are sent; on an IOException the streams are nulled, so no reply is
                // awaited and the result stays -102.
                out.write(szBufferSearch, 0, 256);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            // The try encloses the whole polling loop, so one IOException from available() or
            // read() ends the wait; the direct login catches inside each round instead, with the
            // same outcome.
            try {
                for (i = 0; null != in && i < maxWaitResultCount; i++) {
                    // The reply is 16 bytes: code, status, then handle or error code.
                    if (in.available() >= 16) {
                        Arrays.fill(szBufferSearch, (byte) 0);
                        in.read(szBufferSearch, 0, 16);
                        bRecved = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            bRecved = false;
                        }
                        waitResultCount++;
                        // Same limits as the direct login: 50 empty 200 ms polls, a closed or
                        // shut-down socket, or a changed sSearchID.
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            bRecved = false;
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            bRecved = false;
                            break;
                        }
                    }
                }
            } catch (IOException e1) {
                bRecved = false;
            }

            if (bRecved) {
                int nRet = Functions.BytesToInt(szBufferSearch, 0);
                int nTmp = Functions.BytesToInt(szBufferSearch, 4);
                // Example: 2017, 1000, 42 gives 256 with handle 42; 2017, 0, -1002 gives -261; a
                // first int other than 2017 leaves -102.
                if (nRet == 2017) {
                    if (nTmp == 1000) {
                        loginHandle.setlHandle(Functions.BytesToInt(szBufferSearch, 8));
                        loginHandle.setnResult(256);
                        loginHandle.setMRMode(true);
                        // InetAddress.toString() gives host name and address separated by a slash,
                        // with an empty host part when no name is known, so this string is not a
                        // bare address. The port stored is the one the socket actually reached,
                        // not the device port sent in the request.
                        loginHandle.setStrMRServer(socket.getInetAddress().toString());
                        loginHandle.setnMRPort(socket.getPort());
                    } else {
                        switch (Functions.BytesToInt(szBufferSearch, 8)) {
                            case -1003:
                                loginHandle.setnResult(-259);
                                break;
                            case -1002:
                                loginHandle.setnResult(-261);
                                break;
                            case -1001:
                                loginHandle.setnResult(-260);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Reached only on the bSocketOK path; the handle needs nothing more from the socket
            // once its address and port are copied.
            try {
                if (null != out) {
                    out.close();
                    out = null;
                }
                if (null != in) {
                    in.close();
                    in = null;
                }
                if (null != socket) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return loginHandle;
    }

    /**
     * Deprecated twin of the MR login above for the older DeviceInfo type; request layout, wait
     * limits and result mapping are the same.
     */
    @Deprecated
    private static LoginHandle getRecordHandleMRServer(int searchID, com.ralnoto.sdk.custom.DeviceInfo deviceInfo) {
        byte[] szBufferSearch = new byte[256];
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setnResult(-257);
        int timeout = 8000; // 8 seconds
        int maxWaitResultCount = 50; // polled every 200 ms
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;
        int nDevID = deviceInfo.getnDevID();
        // As in the other overload, the MR connection is chosen by device ID alone; the host and
        // port arguments are null and 0.
        socket = Functions.connectToMRServer(null, 0, timeout, nDevID);
        if (null == socket) {
            return loginHandle;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return loginHandle;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e1) {
            bSocketOK = false;
        }

        if (bSocketOK) {
            loginHandle.setnResult(-102);
            int waitResultCount = 0;
            int i;
            Arrays.fill(szBufferSearch, (byte) 0);
            Functions.IntToBytes(1017, szBufferSearch, 0); // MR login request
            Functions.IntToBytes(1012, szBufferSearch, 4); // client type: app
            if (null != deviceInfo.getStrDomain() && deviceInfo.getStrDomain().length() > 0) {
                System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, szBufferSearch, 8,
                        deviceInfo.getStrDomain().getBytes().length);
            }
            Functions.IntToBytes(deviceInfo.getnPort(), szBufferSearch, 48 + 10);
            if (null != deviceInfo.getStrUsername() && deviceInfo.getStrUsername().length() > 0) {
                System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, szBufferSearch, 8 + 48 + 4 + 2,
                        deviceInfo.getStrUsername().getBytes().length);
            }
            if (null != deviceInfo.getStrPassword() && deviceInfo.getStrPassword().length() > 0) {
                System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, szBufferSearch, 8 + 48 + 4 + 2 + 50,
                        deviceInfo.getStrPassword().getBytes().length);
            }
            try {
                out.write(szBufferSearch, 0, 256);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            try {
                for (i = 0; null != in && i < maxWaitResultCount; i++) {
                    if (in.available() >= 16) {
                        Arrays.fill(szBufferSearch, (byte) 0);
                        in.read(szBufferSearch, 0, 16);
                        bRecved = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            bRecved = false;
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            bRecved = false;
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            bRecved = false;
                            break;
                        }
                    }
                }
            } catch (IOException e1) {
                bRecved = false;
            }

            // Only a 2017 reply is decoded; its status at offset 4 decides between the handle and
            // an error code at offset 8.
            if (bRecved) {
                int nRet = Functions.BytesToInt(szBufferSearch, 0);
                int nTmp = Functions.BytesToInt(szBufferSearch, 4);
                if (nRet == 2017) {
                    if (nTmp == 1000) {
                        loginHandle.setlHandle(Functions.BytesToInt(szBufferSearch, 8));
                        loginHandle.setnResult(256);
                        loginHandle.setMRMode(true);
                        loginHandle.setStrMRServer(socket.getInetAddress().toString());
                        loginHandle.setnMRPort(socket.getPort());
                    } else {
                        // Error codes other than -1001 to -1003 fall to default and keep -102.
                        switch (Functions.BytesToInt(szBufferSearch, 8)) {
                            case -1003:
                                loginHandle.setnResult(-259);
                                break;
                            case -1002:
                                loginHandle.setnResult(-261);
                                break;
                            case -1001:
                                loginHandle.setnResult(-260);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            try {
                if (null != out) {
                    out.close();
                    out = null;
                }
                if (null != in) {
                    in.close();
                    in = null;
                }
                if (null != socket) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return loginHandle;
    }

    /**
     * Get the simple REC file information list. The files are delivered through the callback.
     *
     * @param loginHandle      the operation handle to the device, you can get the handle by
     *                         getRecordOPHandle()
     * @param callback         the callback to get data
     * @param nSearchDevID     the MR device ID
     * @param nSearchType      the record type
     * @param nSearchYear      the 'year' record time
     * @param nSearchMonth     the 'month' record time
     * @param nSearchDay       the 'day' record time
     * @param nSearchStartHour start hour in 24-hour format
     * @param nSearchStartMin  start minute
     * @param nSearchStartSec  start second
     * @param nSearchEndHour   end hour in 24-hour format
     * @param nSearchEndMin    end minute
     * @param nSearchEndSec    end second
     * @param nsearchChn       the channel ID
     * @return the search result code, -1 for a missing handle, callback or device ID
     */
    public static int getRecordFiles(LoginHandle loginHandle, IRecFileCallback callback, int nsearchChn, int nSearchType,
                                     short nSearchYear, short nSearchMonth, short nSearchDay, short nSearchStartHour, short nSearchStartMin,
                                     short nSearchStartSec, short nSearchEndHour, short nSearchEndMin, short nSearchEndSec, int nSearchDevID) {
        int nRet = -1;
        if (loginHandle != null && callback != null) {
            // The counter moves only once both arguments are present, so a call missing one of
            // them does not end a running search.
            int searchID = ++sSearchID;
            // A handle without a positive device ID stops here after the counter has already
            // moved, so it still ends any earlier search.
            if (loginHandle.getnDeviceID() > 0) {
                // The protocol version is not consulted here, unlike getRecordVideoInTFCard, so a
                // plain file list is requested whatever the handle's version. In MR mode the
                // handle's domain and port go into the request and nSearchDevID selects the MR
                // connection; the direct path does not use nSearchDevID.
                if (loginHandle.isMRMode()) {
                    nRet = getRecordFileMRServerCallback(searchID, callback, loginHandle.getlHandle(),
                            loginHandle.getStrDomain(), loginHandle.getnPort(), nsearchChn, nSearchType, nSearchYear,
                            nSearchMonth, nSearchDay, nSearchStartHour, nSearchStartMin, nSearchStartSec, nSearchEndHour, nSearchEndMin,
                            nSearchEndSec, nSearchDevID);
                } else {
                    nRet = getRecordFileServerCallback(searchID, callback, loginHandle.getlHandle(),
                            loginHandle.getStrIP(), loginHandle.getnPort(), nsearchChn, nSearchType, nSearchYear,
                            nSearchMonth, nSearchDay, nSearchStartHour, nSearchStartMin, nSearchStartSec, nSearchEndHour, nSearchEndMin,
                            nSearchEndSec);
                }
            }
        }
        return nRet;
    }


    /**
     * Get the simple REC file information list. The files are delivered through the handler.
     *
     * @param loginHandle      the operation handle to the device, you can get the handle by
     *                         getRecordOPHandle()
     * @param handler          the handle to get data
     * @param nSearchDevID     the MR device ID
     * @param nSearchType      the record type
     * @param nSearchYear      the 'year' record time
     * @param nSearchMonth     the 'month' record time
     * @param nSearchDay       the 'day' record time
     * @param nSearchStartHour start hour in 24-hour format
     * @param nSearchStartMin  start minute
     * @param nSearchStartSec  start second
     * @param nSearchEndHour   end hour in 24-hour format
     * @param nSearchEndMin    end minute
     * @param nSearchEndSec    end second
     * @param nsearchChn       the channel ID
     * @return the search result code, -1 for a missing handle, handler or device ID
     */
    public static int getRecordFiles(LoginHandle loginHandle, Handler handler, int nsearchChn, int nSearchType,
                                     short nSearchYear, short nSearchMonth, short nSearchDay, short nSearchStartHour, short nSearchStartMin,
                                     short nSearchStartSec, short nSearchEndHour, short nSearchEndMin, short nSearchEndSec, int nSearchDevID) {
        LogUtils.w("Test_5", "RecordFileHelper.getRecordFiles");
        int nRet = -1;
        // Same checks and counter handling as the callback overload; results arrive as Handler
        // messages with arg1 262 instead of callback calls.
        if (loginHandle != null && handler != null) {
            int searchID = ++sSearchID;
            if (loginHandle.getnDeviceID() > 0) {
                // nSearchDevID matters only here, as the ID passed to Functions.connectToMRServer.
                if (loginHandle.isMRMode()) {
                    nRet = getRecordFileMRServer(searchID, handler, loginHandle.getlHandle(),
                            loginHandle.getStrDomain(), loginHandle.getnPort(), nsearchChn, nSearchType, nSearchYear,
                            nSearchMonth, nSearchDay, nSearchStartHour, nSearchStartMin, nSearchStartSec, nSearchEndHour, nSearchEndMin,
                            nSearchEndSec, nSearchDevID);
                } else {
                    nRet = getRecordFileServer(searchID, handler, loginHandle.getlHandle(), loginHandle.getStrIP(),
                            loginHandle.getnPort(), nsearchChn, nSearchType, nSearchYear, nSearchMonth, nSearchDay,
                            nSearchStartHour, nSearchStartMin, nSearchStartSec, nSearchEndHour, nSearchEndMin,
                            nSearchEndSec);
                }
            }
        }
        return nRet;
    }

    /**
     * Same as {@link #cancel()}.
     *
     * @return always 1
     */
    @Deprecated
    public static int cancelOperation() {
        sSearchID++;
        return 1;
    }

    /**
     * 获得指定远程设备中所有录像文件列表。该方法不会直接返回录像文件信息，录像文件信息需要通过传入的Handler返回。<br>
     *
     * @param loginHandle  指向远程设备的句柄 <br>
     *                     可通过{@link #getRecordOPHandle(DeviceInfo)}获得
     * @param handler      远程设备录像文件信息的返回句柄 <br>
     * @param nSearchType  录像类型 <br>
     * @param nSearchYear  指定录像的年 <br>
     * @param nSearchMonth 指定录像的月 <br>
     * @param nSearchDay   指定录像的日 <br>
     * @param startHour    录像开始的时 <br>
     * @param startMin     录像开始的分钟 <br>
     * @param startSec     录像开始的秒 <br>
     * @param endHour      录像结束的时 <br>
     * @param endMin       录像结束的分钟 <br>
     * @param endSec       录像结束的秒 <br>
     * @param channelIndex 搜索录像的通道索引 <br>
     * @param deviceId     远程录像的设备ID <br>
     * @return 搜索录像的结果
     * @see #cancel()
     */
    public static int getRecordFilesSegment(LoginHandle loginHandle, Handler handler, int channelIndex, int nSearchType,
                                            short nSearchYear, short nSearchMonth, short nSearchDay, short startHour, short startMin,
                                            short startSec, short endHour, short endMin, short endSec, int deviceId) {
        int nRet = -1;
        // Returns -1 before the counter moves when either argument is null.
        if (loginHandle == null || handler == null) {
            return -1;
        }
        LogUtils.w("Test_5", "getRecordFilesSegment loginHandle = " + loginHandle);
        int searchID = ++sSearchID;
        // A device ID that is not positive returns -1 after the counter has already moved.
        if (loginHandle.getnDeviceID() > 0) {
            // In MR mode the handle's domain and port are written into the request, the handle's
            // device ID as the searched device, and deviceId chooses the MR connection. Either
            // path posts arg1 272 for each data packet with segments and may post 273 at the end.
            if (loginHandle.isMRMode()) {
                LogUtils.w("Test_5", "loginHandle.isMRMode()");
                nRet = getRecordSegmentFromMRServer(searchID, handler, loginHandle.getnDeviceID(),
                        loginHandle.getlHandle(), loginHandle.getStrDomain(), loginHandle.getnPort(), channelIndex,
                        nSearchType, nSearchYear, nSearchMonth, nSearchDay, startHour, startMin, startSec, endHour,
                        endMin, endSec, deviceId);
            } else {
                LogUtils.w("Test_5", " !loginHandle.isMRMode()");
                // The direct path ignores deviceId and writes the handle's own device ID into the
                // request.
                nRet = getRecordSegmentFromServer(searchID, handler, loginHandle.getnDeviceID(),
                        loginHandle.getlHandle(), loginHandle.getStrIP(), loginHandle.getnPort(), channelIndex,
                        nSearchType, nSearchYear, nSearchMonth, nSearchDay, startHour, startMin, startSec, endHour,
                        endMin, endSec);
            }
        }
        LogUtils.w("Test_5", "getRecordFilesSegment End " + nRet);
        return nRet;
    }

    /**
     * Plain file list over a direct connection, one callback call per data packet. The 128-byte
     * request (command 150) carries the handle at 4, channel at 8, type at 9, start date and time
     * as shorts from 10 and end date and time from 30. Replies are 16-byte headers: 260 is a
     * keep-alive, 250 announces 1 to 39 entries of 48 bytes each. Returns -257 without a connected
     * socket or streams, 259 when no header arrives, and 256 once any header has been read.
     */
    private static int getRecordFileServerCallback(int searchID, IRecFileCallback recFileCallback, long lHandle,
                                                   String strIP, int nPort, int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay,
                                                   short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin,
                                                   short nSearchEndSec) {
        int nRet;
        int timeout = 2000; // 2 seconds
        int maxWaitResultCount = 50;
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;
        // A null socket returns -257 before any stream is opened.
        socket = Functions.connectToServer(strIP, nPort, timeout);
        if (null == socket) {
            return -257;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return -257;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e) {
            bSocketOK = false;
        }

        if (bSocketOK) {
            byte[] buffer = new byte[RecordFileHelper.buffer.length];
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(150, buffer, 0); // video search command
            Functions.IntToBytes(lHandle, buffer, 4);
            // Channel and type are cast to one byte each, which keeps only the low 8 bits; channel
            // 300, for example, goes out as 44.
            buffer[8] = (byte) nsearchChn;
            buffer[9] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 10);
            // Month goes out one higher than passed, so a zero-based month such as 11 is sent as
            // 12.
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 12);
            Functions.ShortToBytes(nSearchDay, buffer, 14);
            Functions.ShortToBytes(nSearchStartHour, buffer, 16);
            Functions.ShortToBytes(nSearchStartMin, buffer, 18);
            Functions.ShortToBytes(nSearchStartSec, buffer, 20);
            // The end repeats the start's year, month and day and only the time of day differs, so
            // one request covers part of a single day.
            Functions.ShortToBytes(nSearchYear, buffer, 30);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 32);
            Functions.ShortToBytes(nSearchDay, buffer, 34);
            Functions.ShortToBytes(nSearchEndHour, buffer, 36);
            Functions.ShortToBytes(nSearchEndMin, buffer, 38);
            Functions.ShortToBytes(nSearchEndSec, buffer, 40);

            Functions.IntToBytes(0, buffer, 50); // check id1
            Functions.IntToBytes(0, buffer, 50 + 4); // check id2
            buffer[50 + 4 + 4] = (byte) (1); // step
            try {
                // On a write failure the catch nulls in, the receive loop is skipped and the
                // method returns 259, not -257.
                out.write(buffer, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            // Running total across packets; it is the first argument of each onReceiveFile call,
            // while the second is the current packet's count.
            int nRecvedRecNums = 0;
            int waitResultCount = 0;
            // 259 survives only if no header is ever read; the first header of any kind sets 256.
            nRet = 259;

            // One list object is reused for every packet and cleared before each one, so a
            // callback that keeps it past its own return sees it emptied and refilled.
            ArrayList<RecordVideoInfo> recordVideoInfos = new ArrayList<RecordVideoInfo>();

            // waitResultCount is never reset, so the 50-poll budget, about 10 s of empty 200 ms
            // waits, covers the whole search rather than each packet; polls that find data cost
            // nothing.
            while (null != in && sSearchID == searchID && waitResultCount < maxWaitResultCount) {
                recordVideoInfos.clear();
                bRecved = false;
                while (true) {
                    try {
                        // A header is taken only once 16 bytes are available.
                        if (in.available() >= 16) {
                            Arrays.fill(buffer, (byte) 0);
                            in.read(buffer, 0, 16);
                            bRecved = true;
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each empty poll spends one unit of the budget shared with the entry
                        // waits below.
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            break;
                        }
                    } catch (IOException e1) {
                        break;
                    }
                }
                if (bRecved) {
                    // Header ints at 0, 4, 8 and 12: command, nFileDataLen, nFileDataLenCount and
                    // the number of entries in this packet.
                    int nCmd = Functions.BytesToInt(buffer, 0);
                    int nFileDataLen = Functions.BytesToInt(buffer, 4);
                    int nFileDataLenCount = Functions.BytesToInt(buffer, 8);
                    int nNeedReadNum = Functions.BytesToInt(buffer, 12);
                    // A 260 header sleeps 100 ms and goes round again; it does not count against
                    // waitResultCount and, unlike the Handler variant, has no cap.
                    if (nCmd == 260) {
                        // keep-alive, wait for the next packet
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Entries are read only for command 250 with 1 to 39 of them; any other
                        // header produces onReceiveFile(0, 0, null) and reads no entries.
                        if (nCmd == 250 && nNeedReadNum > 0 && nNeedReadNum < 40) {
                            if (recordVideoInfos.size() > 0) {
                                recordVideoInfos.clear();
                            }
                            // Entry layout, 48 bytes: file ID at 0, size at 4, a zero-terminated
                            // name of up to 32 bytes at 8, then shorts for start hour, minute and
                            // second at 40, 42 and 44 and the file length at 46.
                            for (int i = 0; i < nNeedReadNum; i++) {
                                bRecved = false;
                                while (true) {
                                    try {
                                        // Waits for a whole entry; these waits draw on the same
                                        // budget as the header waits.
                                        if (in.available() >= 48) {
                                            Arrays.fill(buffer, (byte) 0);
                                            in.read(buffer, 0, 48);
                                            bRecved = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        waitResultCount++;
                                        if (waitResultCount >= maxWaitResultCount || socket.isClosed()
                                                || socket.isInputShutdown()) {
                                            break;
                                        }
                                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                                            break;
                                        }
                                    } catch (IOException e) {
                                        break;
                                    }
                                }
                                // An entry that never arrives ends the entry loop; the entries
                                // read so far are still passed to the callback below.
                                if (!bRecved) {
                                    break;
                                }
                                RecordVideoInfo recordVideoInfo = new RecordVideoInfo();
                                recordVideoInfo.setnFileID(Functions.BytesToInt(buffer, 0));

                                recordVideoInfo.setnFileSize(Functions.BytesToInt(buffer, 4));
                                StringBuilder strSdcardPath = new StringBuilder();

                                // Each byte becomes one char, so only ASCII names come through as
                                // written; a byte above 127 maps to a char from U+FF80 up because
                                // the byte is sign-extended.
                                for (int charPos = 0; charPos < 32; charPos++) {
                                    // With a 65536-byte buffer this test always holds, since
                                    // charPos + 8 is at most 39.
                                    if (charPos + 8 < buffer.length) {
                                        if ((char) buffer[8 + charPos] != 0) {
                                            strSdcardPath.append((char) buffer[8 + charPos]);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                recordVideoInfo.setuStartHour(Functions.BytesToShort(buffer, 40));
                                recordVideoInfo.setuStartMin(Functions.BytesToShort(buffer, 40 + 2));
                                recordVideoInfo.setuStartSec(Functions.BytesToShort(buffer, 40 + 4));
                                recordVideoInfo.setuFileTimeLen(Functions.BytesToShort(buffer, 40 + 6));
                                recordVideoInfo.setStrFileName(new String(strSdcardPath.toString()));
                                recordVideoInfos.add(recordVideoInfo);
                            }
                            // Example: packets of 10 and then 5 entries give calls (10, 10, list)
                            // and (15, 5, list). A cancel between reading a packet and this check
                            // drops that packet without a call.
                            if (sSearchID == searchID && recFileCallback != null) {
                                nRecvedRecNums += recordVideoInfos.size();
                                recFileCallback.onReceiveFile(nRecvedRecNums, recordVideoInfos.size(), recordVideoInfos);
                            }
                        } else {
                            recFileCallback.onReceiveFile(0, 0, null);
                        }
                        // Ends the search when nFileDataLen is -1 or equals the count before this
                        // packet plus this packet's entries; for example 45 == 30 + 15 ends it,
                        // while 45 with 20 + 15 waits for more.
                        if (nFileDataLen == -1 || nFileDataLen == nFileDataLenCount + nNeedReadNum) {
                            nRet = 256;
                            break;
                        }
                    }
                    // Any header, keep-alive included, turns the result to 256 even if no entry
                    // was ever delivered.
                    nRet = 256;
                }
            }
        } else {
            nRet = -257;
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Handler variant of the direct file list search. Each packet is posted with arg1 262, every
     * entry received so far under "device_param" (one list that grows across packets) and their
     * number in arg2. A packet without readable entries is posted with arg2
     * NO_REC_VALUE and no data. Return codes match the callback variant, plus -257 after more than
     * 100 keep-alives.
     */
    private static int getRecordFileServer(int searchID, Handler handler, long lHandle, String strIP, int nPort,
                                           int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay, short nSearchStartHour,
                                           short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin, short nSearchEndSec) {
        // No initial value: each path sets it, -257 below when no connected socket was obtained
        // and 259 or 256 once the request has been built.
        int nRet;
        int timeout = 2000; // 2 seconds
        int maxWaitResultCount = 50;
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        // Stays false unless an attempt yields a connected socket with both streams.
        boolean bSocketOK = false;
        byte[] buffer = new byte[RecordFileHelper.buffer.length];
        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            // Before the second attempt the socket from the first is closed. A null socket returns
            // -257 immediately, so only a socket that reports not connected, or whose streams
            // throw, gets a retry.
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            socket = Functions.connectToServer(strIP, nPort, timeout);
            if (null == socket) {
                return -257;
            }
            try {
                if (!socket.isConnected()) {
                    continue;
                }
                out = socket.getOutputStream();
                in = socket.getInputStream();
                bSocketOK = true;
                break;
            } catch (IOException e) {
            }
        }

        // If both attempts fail, the last socket is closed by the block at the end and -257 is
        // returned.
        if (bSocketOK) {
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(150, buffer, 0); // video search command
            Functions.IntToBytes(lHandle, buffer, 4);
            buffer[8] = (byte) nsearchChn;
            buffer[9] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 10);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 12);
            Functions.ShortToBytes(nSearchDay, buffer, 14);
            Functions.ShortToBytes(nSearchStartHour, buffer, 16);
            Functions.ShortToBytes(nSearchStartMin, buffer, 18);
            Functions.ShortToBytes(nSearchStartSec, buffer, 20);
            Functions.ShortToBytes(nSearchYear, buffer, 30);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 32);
            Functions.ShortToBytes(nSearchDay, buffer, 34);
            Functions.ShortToBytes(nSearchEndHour, buffer, 36);
            Functions.ShortToBytes(nSearchEndMin, buffer, 38);
            Functions.ShortToBytes(nSearchEndSec, buffer, 40);

            Functions.IntToBytes(0, buffer, 50); // check id1
            Functions.IntToBytes(0, buffer, 50 + 4); // check id2
            buffer[50 + 4 + 4] = (byte) (1); // step
            try {
                // A failed write nulls all three, so the loop is skipped and 259 is returned.
                out.write(buffer, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                in = null;
                socket = null;
                out = null;
            }

            boolean bRecved = false;
            int waitResultCount = 0;
            // Counts 260 keep-alives; the 101st ends the search with -257, which takes at least
            // about 10 s given the 100 ms pause after each.
            int nKeepValCount = 0;
            int nRecvedRecNums = 0;
            nRet = 259;

            // Never cleared between packets, so entries accumulate over the whole search.
            ArrayList<RecordFileInfo> recordFileInfos = new ArrayList<RecordFileInfo>();

            // Same shared 50-poll budget as the callback variant; only empty 200 ms polls spend
            // it.
            while (null != in && sSearchID == searchID && waitResultCount < maxWaitResultCount) {
                bRecved = false;
                while (true) {
                    try {
                        if (in.available() >= 16) {
                            Arrays.fill(buffer, (byte) 0);
                            in.read(buffer, 0, 16);
                            bRecved = true;
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            break;
                        }
                    } catch (IOException e1) {
                        break;
                    }
                }
                if (bRecved) {
                    int nCmd = Functions.BytesToInt(buffer, 0);
                    int nFileDataLen = Functions.BytesToInt(buffer, 4);
                    int nFileDataLenCount = Functions.BytesToInt(buffer, 8);
                    int nNeedReadNum = Functions.BytesToInt(buffer, 12);
                    if (nCmd == 260) {
                        // keep-alive, give up after too many of them
                        nKeepValCount++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (nKeepValCount > 100) {
                            nRet = -257;
                            break;
                        }
                    } else {
                        // Only command 250 with 1 to 39 entries is parsed; the entry layout and
                        // the name decoding match the callback variant.
                        if (nCmd == 250 && nNeedReadNum > 0 && nNeedReadNum < 40) {
                            for (int i = 0; i < nNeedReadNum; i++) {
                                bRecved = false;
                                while (true) {
                                    try {
                                        if (in.available() >= 48) {
                                            Arrays.fill(buffer, (byte) 0);
                                            in.read(buffer, 0, 48);
                                            bRecved = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        waitResultCount++;
                                        if (waitResultCount >= maxWaitResultCount || socket.isClosed()
                                                || socket.isInputShutdown()) {
                                            break;
                                        }
                                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                                            break;
                                        }
                                    } catch (IOException e) {
                                        break;
                                    }
                                }
                                if (!bRecved) {
                                    break;
                                }
                                RecordFileInfo recordFileInfo = new RecordFileInfo();
                                recordFileInfo.setnFileID(Functions.BytesToInt(buffer, 0));

                                recordFileInfo.setnFileSize(Functions.BytesToInt(buffer, 4));
                                StringBuilder strSdcardPath = new StringBuilder();

                                for (int charPos = 0; charPos < 32; charPos++) {
                                    if (charPos + 8 < buffer.length) {
                                        if ((char) buffer[8 + charPos] != 0) {
                                            strSdcardPath.append((char) buffer[8 + charPos]);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                recordFileInfo.setuStartHour(Functions.BytesToShort(buffer, 40));
                                recordFileInfo.setuStartMin(Functions.BytesToShort(buffer, 40 + 2));
                                recordFileInfo.setuStartSec(Functions.BytesToShort(buffer, 40 + 4));
                                recordFileInfo.setuFileTimeLen(Functions.BytesToShort(buffer, 40 + 6));
                                recordFileInfo.setStrFileName(new String(strSdcardPath.toString()));
                                recordFileInfos.add(recordFileInfo);
                            }
                            // Skipped after a cancel, so a packet read at the moment of cancelling
                            // produces no message.
                            if (sSearchID == searchID) {
                                // arg2 is the size of the whole accumulated list, e.g. 10 after a
                                // packet of 10 and 15 after a following packet of 5.
                                nRecvedRecNums = recordFileInfos.size();
                                Message msg = handler.obtainMessage();
                                msg.arg1 = 262;
                                msg.arg2 = nRecvedRecNums;
                                Bundle data = new Bundle();
                                data.putParcelableArrayList("device_param", recordFileInfos);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 262;
                            msg.arg2 = NO_REC_VALUE;
                            handler.sendMessage(msg);
                        }
                        // Same end test as the callback variant: -1, or the count before this
                        // packet plus its entries.
                        if (nFileDataLen == -1 || nFileDataLen == nFileDataLenCount + nNeedReadNum) {
                            nRet = 256;
                            break;
                        }
                    }
                    // A header of any kind, including a keep-alive under the cap, sets 256; only
                    // the 101st keep-alive replaces it with -257.
                    nRet = 256;
                }
            }
        } else {
            // Reached only when neither connection attempt produced usable streams.
            nRet = -257;
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Plain file list through the MR server, one callback call per data packet. The 256-byte
     * request (command 1015, then 1012) carries strMRIP from offset 8, the port as an int at 58,
     * the handle at 62, channel at 66, type at 67, start shorts from 68 and end shorts from 88.
     * Headers and 48-byte entries are read as in the direct variant, but the keep-alive code is
     * 2000. The loop ends on the first other header whose nFileDataLen is -1 or equals
     * nFileDataLenCount plus its entry count, or on the eleventh keep-alive.
     */
    private static int getRecordFileMRServerCallback(int searchID, IRecFileCallback recFileCallback, long lHandle,
                                                     String strMRIP, int nMRPort, int nSearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay,
                                                     short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin,
                                                     short nSearchEndSec, int nSearchDevID) {
        // Starts at -257 and keeps it when bSocketOK is false, since nothing outside that branch
        // changes it.
        int nRet = -257;
        int timeout = 8000; // 8 seconds
        byte[] buffer = new byte[RecordFileHelper.buffer.length];
        int maxWaitResultCount = 50;
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;
        // The MR connection is chosen by nSearchDevID; strMRIP and nMRPort are only written into
        // the request.
        socket = Functions.connectToMRServer(null, 0, timeout, nSearchDevID);
        if (null == socket) {
            return -257;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return -257;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e) {
            bSocketOK = false;
        }

        if (bSocketOK) {
            Arrays.fill(buffer, (byte) 0);
            // send searching cmd to MR server
            Functions.IntToBytes(1015, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // client type: app
            // strMRIP is the handle's domain string, copied in the platform default charset; the
            // port int at 58 leaves 50 bytes, 8 to 57, for it.
            System.arraycopy(strMRIP.getBytes(), 0, buffer, 8, strMRIP.getBytes().length);
            Functions.IntToBytes(nMRPort, buffer, 10 + 48);
            // The login handle goes at 62; channel and type follow at 66 and 67 (58 + 8 and 58 +
            // 9).
            Functions.IntToBytes(lHandle, buffer, 10 + 48 + 4);
            buffer[58 + 8] = (byte) nSearchChn;
            buffer[58 + 8 + 1] = (byte) nSearchType;
            // Start year, month + 1, day, hour, minute and second as shorts at 68 to 78.
            Functions.ShortToBytes(nSearchYear, buffer, 68);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 68 + 2);
            Functions.ShortToBytes(nSearchDay, buffer, 68 + 4);
            Functions.ShortToBytes(nSearchStartHour, buffer, 68 + 6);
            Functions.ShortToBytes(nSearchStartMin, buffer, 68 + 8);
            Functions.ShortToBytes(nSearchStartSec, buffer, 68 + 10);
            // End fields start 20 bytes after the start fields, at 88, and reuse the start's year,
            // month and day.
            Functions.ShortToBytes(nSearchYear, buffer, 68 + 20);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 68 + 22);
            Functions.ShortToBytes(nSearchDay, buffer, 68 + 24);
            Functions.ShortToBytes(nSearchEndHour, buffer, 68 + 26);
            Functions.ShortToBytes(nSearchEndMin, buffer, 68 + 28);
            Functions.ShortToBytes(nSearchEndSec, buffer, 68 + 30);

            // Unlike the direct request, no step byte is set.
            Functions.IntToBytes(0, buffer, 68 + 40); // check id1
            Functions.IntToBytes(0, buffer, 68 + 40 + 4); // check id2
            try {
                // A write failure nulls the streams, the loop is skipped and 259 is returned.
                out.write(buffer, 0, 256);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }

            boolean bRecved = false;
            int waitResultCount = 0;
            // Counts MR keep-alives (command 2000); the first ten keep the loop going and the
            // eleventh ends it.
            int nKeepValCount = 0;
            int nRecvedRecNums = 0;
            nRet = 259;

            // Reused and cleared per data packet, as in the direct callback variant, so the
            // callback gets only the current packet's entries in a list that changes afterwards.
            ArrayList<RecordVideoInfo> recordVideoInfos = new ArrayList<RecordVideoInfo>();

            // The 50-poll budget is shared by all waits of this search, as in the direct variant.
            while (null != in && sSearchID == searchID && waitResultCount < maxWaitResultCount) {
                bRecved = false;
                while (true) {
                    try {
                        if (in.available() >= 16) {
                            Arrays.fill(buffer, (byte) 0);
                            in.read(buffer, 0, 16);
                            bRecved = true;
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            break;
                        }
                    } catch (IOException e1) {
                        break;
                    }
                }
                if (bRecved) {
                    int nCmd = Functions.BytesToInt(buffer, 0);
                    int nFileDataLen = Functions.BytesToInt(buffer, 4);
                    int nFileDataLenCount = Functions.BytesToInt(buffer, 8);
                    int nNeedReadNum = Functions.BytesToInt(buffer, 12);
                    if (nCmd == 2000) {
                        // keep-alive from the MR server
                        nKeepValCount++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Example: keep-alives 1 to 10 set 256 and continue; the 11th falls
                        // through to the 256 and break below, ending the search with 256 even if
                        // no entry arrived.
                        if (nKeepValCount <= 10) {
                            nRet = 256;
                            continue;
                        }
                    } else {
                        // Non-data headers still trigger onReceiveFile(0, 0, null) and then face
                        // the same end test as data packets.
                        if (nCmd == 250 && nNeedReadNum > 0 && nNeedReadNum < 40) {
                            if (recordVideoInfos.size() > 0) {
                                recordVideoInfos.clear();
                            }
                            for (int i = 0; i < nNeedReadNum; i++) {
                                bRecved = false;
                                while (true) {
                                    try {
                                        if (in.available() >= 48) {
                                            Arrays.fill(buffer, (byte) 0);
                                            in.read(buffer, 0, 48);
                                            bRecved = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        waitResultCount++;
                                        if (waitResultCount >= maxWaitResultCount || socket.isClosed()
                                                || socket.isInputShutdown()) {
                                            break;
                                        }
                                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                                            break;
                                        }
                                    } catch (IOException e) {
                                        break;
                                    }
                                }
                                if (!bRecved) {
                                    break;
                                }
                                RecordVideoInfo recordVideoInfo = new RecordVideoInfo();
                                recordVideoInfo.setnFileID(Functions.BytesToInt(buffer, 0));

                                recordVideoInfo.setnFileSize(Functions.BytesToInt(buffer, 4));
                                StringBuilder strSdcardPath = new StringBuilder();

                                for (int charPos = 0; charPos < 32; charPos++) {
                                    if (charPos + 8 < buffer.length) {
                                        if ((char) buffer[8 + charPos] != 0) {
                                            strSdcardPath.append((char) buffer[8 + charPos]);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                recordVideoInfo.setuStartHour(Functions.BytesToShort(buffer, 40));
                                recordVideoInfo.setuStartMin(Functions.BytesToShort(buffer, 40 + 2));
                                recordVideoInfo.setuStartSec(Functions.BytesToShort(buffer, 40 + 4));
                                recordVideoInfo.setuFileTimeLen(Functions.BytesToShort(buffer, 40 + 6));
                                recordVideoInfo.setStrFileName(new String(strSdcardPath.toString()));
                                recordVideoInfos.add(recordVideoInfo);
                            }
                            // Passes the running total, this packet's count and the reused list,
                            // e.g. (10, 10) then (15, 5).
                            if (sSearchID == searchID && recFileCallback != null) {
                                nRecvedRecNums += recordVideoInfos.size();
                                recFileCallback.onReceiveFile(nRecvedRecNums, recordVideoInfos.size(), recordVideoInfos);
                            }
                        } else {
                            recFileCallback.onReceiveFile(0, 0, null);
                        }
                        // more packets are pending
                        if (nFileDataLen != -1 && nFileDataLen != nFileDataLenCount + nNeedReadNum) {
                            nRet = 256;
                            continue;
                        }
                    }
                    // Reached for the eleventh and later keep-alive and for a header that
                    // completes the list; either way the search ends with 256.
                    nRet = 256;
                    break;
                }
            }
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Handler form of the MR file list. Request, keep-alive code and entry parsing match
     * getRecordFileMRServerCallback, while the control flow matches getRecordFileServer: entries
     * accumulate across packets, each data packet posts arg1 262 with the total in arg2, other
     * headers post NO_REC_VALUE, and the 101st keep-alive ends with -257. Every message here also
     * carries the header's command as an Integer in obj.
     */
    private static int getRecordFileMRServer(int searchID, Handler handler, long lHandle, String strMRIP, int nMRPort,
                                             int nSearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay, short nSearchStartHour,
                                             short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin, short nSearchEndSec,
                                             int nSearchDevID) {
        LogUtils.i("RecordFileHelper", "getRecordFileMRServer: 1");
        byte[] buffer = new byte[RecordFileHelper.buffer.length];
        // Starts at 0 and becomes -257 after each attempt that does not yield streams, which is
        // what is returned if both fail.
        int nRet = 0;
        int timeout = 8000; // 8 seconds
        int maxWaitResultCount = 50;
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSocketOK = false;
        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            // A null socket returns -257 at once; only a socket that is not connected, or whose
            // streams throw, is retried.
            socket = Functions.connectToMRServer(null, 0, timeout, nSearchDevID);
            if (null == socket) {
                return -257;
            }
            try {
                if (socket.isConnected()) {
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    bSocketOK = true;
                    break;
                }
            } catch (IOException e) {
            }
            nRet = -257;
        }

        LogUtils.i("RecordFileHelper", "getRecordFileMRServer: 2 " + bSocketOK);

        if (bSocketOK) {
            Arrays.fill(buffer, (byte) 0);
            // send searching cmd to MR server
            Functions.IntToBytes(1015, buffer, 0);
            Functions.IntToBytes(1012, buffer, 4); // client type: app

            // Same layout as the callback variant: strMRIP at 8, port at 58, handle at 62, channel
            // 66, type 67, start shorts from 68, end shorts from 88.
            System.arraycopy(strMRIP.getBytes(), 0, buffer, 8, strMRIP.getBytes().length);
            Functions.IntToBytes(nMRPort, buffer, 10 + 48);
            Functions.IntToBytes(lHandle, buffer, 10 + 48 + 4);
            buffer[58 + 8] = (byte) nSearchChn;
            buffer[58 + 8 + 1] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 68);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 68 + 2);
            Functions.ShortToBytes(nSearchDay, buffer, 68 + 4);
            Functions.ShortToBytes(nSearchStartHour, buffer, 68 + 6);
            Functions.ShortToBytes(nSearchStartMin, buffer, 68 + 8);
            Functions.ShortToBytes(nSearchStartSec, buffer, 68 + 10);
            Functions.ShortToBytes(nSearchYear, buffer, 68 + 20);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 68 + 22);
            Functions.ShortToBytes(nSearchDay, buffer, 68 + 24);
            Functions.ShortToBytes(nSearchEndHour, buffer, 68 + 26);
            Functions.ShortToBytes(nSearchEndMin, buffer, 68 + 28);
            Functions.ShortToBytes(nSearchEndSec, buffer, 68 + 30);

            Functions.IntToBytes(0, buffer, 68 + 40); // check id1
            Functions.IntToBytes(0, buffer, 68 + 40 + 4); // check id2

            try {
                // A failed write nulls the streams, so the loop is skipped and 259 comes back.
                out.write(buffer, 0, 256);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                in = null;
                socket = null;
                out = null;
            }

            // Grows over the whole search and is never cleared.
            ArrayList<RecordFileInfo> recordFileInfos = new ArrayList<RecordFileInfo>();
            LogUtils.i("RecordFileHelper", "getRecordFileMRServer: 3");
            int waitResultCount = 0;
            boolean bRecved = false;
            int nKeepValCount = 0;
            int nRecvedRecNums = 0;
            nRet = 259;
            // Ends on the completing header, on the 101st keep-alive, when the 50 empty polls are
            // spent, or on cancel.
            while (null != in && sSearchID == searchID && waitResultCount < maxWaitResultCount) {
                bRecved = false;
                while (true) {
                    try {
                        if (in.available() >= 16) {
                            Arrays.fill(buffer, (byte) 0);
                            in.read(buffer, 0, 16);
                            bRecved = true;
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            break;
                        }
                    } catch (IOException e1) {
                        break;
                    }
                }
                LogUtils.i("RecordFileHelper", "getRecordFileMRServer: 4 " + bRecved);
                if (bRecved) {
                    int nCmd = Functions.BytesToInt(buffer, 0);
                    int nFileDataLen = Functions.BytesToInt(buffer, 4);
                    int nFileDataLenCount = Functions.BytesToInt(buffer, 8);
                    int nNeedReadNum = Functions.BytesToInt(buffer, 12);
                    if (nCmd == 2000) {
                        // keep-alive from the MR server, give up after too many of them
                        nKeepValCount++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // With a 100 ms pause after each, 101 keep-alives take at least about 10
                        // s.
                        if (nKeepValCount > 100) {
                            nRet = -257;
                            break;
                        }
                    } else {
                        LogUtils.i("RecordFileHelper", "getRecordFileMRServer: 5");
                        // Entries of a 250 packet with 1 to 39 of them are parsed as in the other
                        // file searches.
                        if (nCmd == 250 && nNeedReadNum > 0 && nNeedReadNum < 40) {
                            for (int i = 0; i < nNeedReadNum; i++) {
                                bRecved = false;
                                while (true) {
                                    try {
                                        if (in.available() >= 48) {
                                            Arrays.fill(buffer, (byte) 0);
                                            in.read(buffer, 0, 48);
                                            bRecved = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        waitResultCount++;
                                        if (waitResultCount >= maxWaitResultCount || socket.isClosed()
                                                || socket.isInputShutdown()) {
                                            break;
                                        }
                                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                                            break;
                                        }
                                    } catch (IOException e) {
                                        break;
                                    }
                                }
                                if (!bRecved) {
                                    break;
                                }
                                RecordFileInfo recordFileInfo = new RecordFileInfo();
                                recordFileInfo.setnFileID(Functions.BytesToInt(buffer, 0));

                                recordFileInfo.setnFileSize(Functions.BytesToInt(buffer, 4));
                                StringBuilder strSdcardPath = new StringBuilder();

                                for (int charPos = 0; charPos < 32; charPos++) {
                                    if (charPos + 8 < buffer.length) {
                                        if ((char) buffer[8 + charPos] != 0) {
                                            strSdcardPath.append((char) buffer[8 + charPos]);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                recordFileInfo.setuStartHour(Functions.BytesToShort(buffer, 40));
                                recordFileInfo.setuStartMin(Functions.BytesToShort(buffer, 40 + 2));
                                recordFileInfo.setuStartSec(Functions.BytesToShort(buffer, 40 + 4));
                                recordFileInfo.setuFileTimeLen(Functions.BytesToShort(buffer, 40 + 6));
                                recordFileInfo.setStrFileName(new String(strSdcardPath.toString()));
                                recordFileInfos.add(recordFileInfo);
                            }
                            // arg2 is the size of the accumulated list, not of this packet.
                            if (sSearchID == searchID) {
                                nRecvedRecNums = recordFileInfos.size();
                                Message msg = handler.obtainMessage();
                                msg.arg1 = 262;
                                msg.arg2 = nRecvedRecNums;
                                // obj carries the header's command boxed as an Integer; in this
                                // branch it is always 250.
                                msg.obj = nCmd;
                                Bundle data = new Bundle();
                                data.putParcelableArrayList("device_param", recordFileInfos);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        } else {
                            // obj holds the command of the header that was not a usable data
                            // packet.
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 262;
                            msg.arg2 = NO_REC_VALUE;
                            msg.obj = nCmd;
                            handler.sendMessage(msg);
                        }
                        if (nFileDataLen == -1 || nFileDataLen == nFileDataLenCount + nNeedReadNum) {
                            nRet = 256;
                            break;
                        }
                    }
                    nRet = 256;
                }
            }
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Public file-list search over a direct connection whose request also carries a phone number
     * string and a device ID. Unlike the other entry points it does not bump sSearchID; its
     * receive loop runs only while the passed searchID equals the counter, so a value that does
     * not match sends the request and returns 259 without reading. Data packets use command 350,
     * times are single bytes, and each arg1 262 message carries its own copy of the entries
     * gathered so far. Returns -257 without a connected socket or streams, 259 when nothing
     * arrives, otherwise 256.
     */
    public static int Cloud_getRecordFileServer(int searchID, String strPhoneNo, int nDeviceID, Handler handler, long lHandle, String strIP, int nPort, int nSearchChn,
                                                int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay, short nSearchStartHour, short nSearchStartMin, short nSearchStartSec,
                                                short nSearchEndHour, short nSearchEndMin, short nSearchEndSec) {
        byte[] buffer = new byte[RecordFileHelper.buffer.length];
        byte[] phoneNo;
        try {
            // Encoded as UTF-8, where the other string fields in this class use the platform
            // default charset.
            phoneNo = strPhoneNo.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            phoneNo = null;
        }
        int timeout = 2000; // 2 seconds
        int maxWaitResultCount = 50;
        Socket socket;
        OutputStream out;
        InputStream in;
        boolean bSocketOK = true;
        socket = Functions.connectToServer(strIP, nPort, timeout);
        // Becomes 259 only once both streams are in hand, so a connection problem returns -257.
        int nRet = -257;
        if (null == socket) {
            return -257;
        }
        out = null;
        in = null;
        try {
            if (!socket.isConnected()) {
                IOManager.closeSocket(socket);
                return -257;
            }
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e) {
            bSocketOK = false;
        }

        if (bSocketOK) {
            nRet = 259;

            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(150, buffer, 0); // video search command
            // Device ID at 4 and the phone number bytes from 8; the handle at 72 leaves 64 bytes
            // for the number.
            Functions.IntToBytes(nDeviceID, buffer, 4);
            System.arraycopy(phoneNo, 0, buffer, 4 + 4, phoneNo.length);
            Functions.IntToBytes(lHandle, buffer, 64 + 4 + 4);
            // Channel at 76 and type at 77; start shorts follow from 78 and end shorts from 98,
            // the end again reusing the start's date.
            buffer[68 + 4 + 4] = (byte) nSearchChn;
            buffer[69 + 4 + 4] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 70 + 4 + 4);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 72 + 4 + 4);
            Functions.ShortToBytes(nSearchDay, buffer, 74 + 4 + 4);
            Functions.ShortToBytes(nSearchStartHour, buffer, 76 + 4 + 4);
            Functions.ShortToBytes(nSearchStartMin, buffer, 78 + 4 + 4);
            Functions.ShortToBytes(nSearchStartSec, buffer, 80 + 4 + 4);
            Functions.ShortToBytes(nSearchYear, buffer, 90 + 4 + 4);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 92 + 4 + 4);
            Functions.ShortToBytes(nSearchDay, buffer, 94 + 4 + 4);
            Functions.ShortToBytes(nSearchEndHour, buffer, 96 + 4 + 4);
            Functions.ShortToBytes(nSearchEndMin, buffer, 98 + 4 + 4);
            Functions.ShortToBytes(nSearchEndSec, buffer, 100 + 4 + 4);

            // Check ids at 118 and 122 and step byte 1 at 126; the request is sent as 256 bytes.
            Functions.IntToBytes(0, buffer, 110 + 4 + 4); // check id1
            Functions.IntToBytes(0, buffer, 110 + 4 + 4 + 4); // check id2
            buffer[110 + 4 + 4 + 4 + 4] = (byte) (1); // step
            try {
                out.write(buffer, 0, 256);
                out.flush();
            } catch (IOException e) {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
                socket = null;
                out = null;
                in = null;
            }
            boolean bRecved = false;
            int waitResultCount = 0;
            int nRecvedRecNums = 0;

            ArrayList<RecordFileInfo> recordFileInfos = new ArrayList<RecordFileInfo>();

            // Shares the 50-poll budget across all waits like the other file searches; keep-alives
            // (260) are not capped.
            while (null != in && sSearchID == searchID && waitResultCount < maxWaitResultCount) {
                bRecved = false;
                while (true) {
                    try {
                        if (in.available() >= 16) {
                            Arrays.fill(buffer, (byte) 0);
                            in.read(buffer, 0, 16);
                            bRecved = true;
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waitResultCount++;
                        if (waitResultCount >= maxWaitResultCount || socket.isClosed() || socket.isInputShutdown()) {
                            break;
                        }
                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                            break;
                        }
                    } catch (IOException e1) {
                        break;
                    }
                }
                if (bRecved) {
                    int nCmd = Functions.BytesToInt(buffer, 0);
                    int nFileDataLen = Functions.BytesToInt(buffer, 4);
                    int nFileDataLenCount = Functions.BytesToInt(buffer, 8);
                    int nNeedReadNum = Functions.BytesToInt(buffer, 12);
                    if (nCmd == 260) {
                        // keep-alive, wait for the next packet
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only command 350 with 1 to 39 entries is parsed; any other header posts
                        // no message but still faces the end test.
                        if (nCmd == 350 && nNeedReadNum > 0 && nNeedReadNum < 40) {
                            for (int i = 0; i < nNeedReadNum; i++) {
                                bRecved = false;
                                while (true) {
                                    try {
                                        if (in.available() >= 48) {
                                            Arrays.fill(buffer, (byte) 0);
                                            in.read(buffer, 0, 48);
                                            bRecved = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        waitResultCount++;
                                        if (waitResultCount >= maxWaitResultCount || socket.isClosed()
                                                || socket.isInputShutdown()) {
                                            break;
                                        }
                                        if (socket.isOutputShutdown() || sSearchID != searchID) {
                                            break;
                                        }
                                    } catch (IOException e) {
                                        break;
                                    }
                                }
                                if (!bRecved) {
                                    break;
                                }
                                RecordFileInfo recordFileInfo = new RecordFileInfo();
                                recordFileInfo.setnFileID(Functions.BytesToInt(buffer, 0));

                                recordFileInfo.setnFileSize(Functions.BytesToInt(buffer, 4));
                                StringBuilder strSdcardPath = new StringBuilder();

                                for (int charPos = 0; charPos < 32; charPos++) {
                                    if (charPos + 8 < buffer.length) {
                                        if ((char) buffer[8 + charPos] != 0) {
                                            strSdcardPath.append((char) buffer[8 + charPos]);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                // Here the six time fields are single bytes at 40 to 45, start
                                // then end, not the shorts the other file searches read; each byte
                                // is passed signed.
                                recordFileInfo.setuStartHour(buffer[40]);
                                recordFileInfo.setuStartMin(buffer[41]);
                                recordFileInfo.setuStartSec(buffer[42]);
                                recordFileInfo.setuEndHour(buffer[43]);
                                recordFileInfo.setuEndMin(buffer[44]);
                                recordFileInfo.setuEndSec(buffer[45]);
                                // The file length short at 46 follows the end-second byte.
                                recordFileInfo.setuFileTimeLen(Functions.BytesToShort(buffer, 40 + 6));
                                recordFileInfo.setStrFileName(new String(strSdcardPath.toString()));
                                recordFileInfos.add(recordFileInfo);
                            }
                            if (sSearchID == searchID) {
                                nRecvedRecNums = recordFileInfos.size();
                                // Each message gets its own copy of the accumulated list, so
                                // entries added by later packets do not appear in a list already
                                // posted.
                                ArrayList<RecordFileInfo> rec_list = new ArrayList<RecordFileInfo>();
                                rec_list.addAll(recordFileInfos);
                                Message msg = handler.obtainMessage();
                                msg.arg1 = 262;
                                msg.arg2 = nRecvedRecNums;
                                Bundle data = new Bundle();
                                data.putParcelableArrayList("device_param", rec_list);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        }
                        if (nFileDataLen == -1 || nFileDataLen == nFileDataLenCount + nNeedReadNum) {
                            nRet = 256;
                            break;
                        }
                    }
                    // Any header sets 256, as in the other direct file searches.
                    nRet = 256;
                }
            }
        }

        try {
            if (null != out) {
                out.close();
                out = null;
            }
            if (null != in) {
                in.close();
                in = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    // each segment entry: file id (4), type (1), start time (4), end time (4)
    private static ArrayList<RecSegment> getRecSegmentListFromBuffer(byte[] buffer, int nOffset, int nResultNums) {
        // the entries have to fit in the 512-byte packet behind the header
        int nMaxResultNums = Math.max(0, Math.min(512, buffer.length) - nOffset) / 13;
        // Clamps the count: negative becomes 0 and anything beyond what fits becomes the fit. With
        // offset 8, (512 - 8) / 13 = 38, so a header claiming 50 entries yields at most 38.
        if (nResultNums < 0) {
            nResultNums = 0;
        } else if (nResultNums > nMaxResultNums) {
            nResultNums = nMaxResultNums;
        }
        ArrayList<RecSegment> recSegmentList = new ArrayList<RecSegment>(nResultNums);

        for (int i = 0; i < nResultNums; i++) {
            // Entry i starts at nOffset + 13 * i: ID at +0, type byte at +4, start int at +5, end
            // int at +9.
            int nRecFileId = Functions.BytesToInt(buffer, nOffset + i * 13);
            // The type byte is sign-extended on the cast to int and cast back to byte for
            // RecSegment.
            int nRecType = (int) buffer[nOffset + i * 13 + 4];
            int nStartTime = Functions.BytesToInt(buffer, nOffset + i * 13 + 4 + 1);
            int nEndTime = Functions.BytesToInt(buffer, nOffset + i * 13 + 4 + 1 + 4);
            // Entries whose file ID is 0 or negative are skipped, so the list can be shorter than
            // the clamped count.
            if (nRecFileId > 0) {
                RecSegment recSegment = new RecSegment(nRecFileId, (byte) nRecType, nStartTime, nEndTime);
                recSegmentList.add(recSegment);
                LogUtils.w("Test_5", "Date Seg:" + nRecFileId + ", " + nRecType + "," + nStartTime + ", " + nEndTime);
            }
        }

        return recSegmentList;
    }

    /**
     * Segment search over a direct connection with results posted to a Handler. It sends the
     * 128-byte 361 request, reads one 32-byte response, sends a 32-byte 362 packet, then reads
     * 512-byte packets: each 462 with entries posts arg1 272, and a 462 of type 12 posts arg1 273
     * and ends. Returns -257 when no usable socket is obtained, -100 for that response code, 259
     * for other failures before the data phase or when no segment arrives, and 256 once one has.
     */
    private static int getRecordSegmentFromServer(int searchID, Handler handler, int mrdeviceID, long lHandle, String strIP,
                                                  int nPort, int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay,
                                                  short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin,
                                                  short nSearchEndSec) {
        byte[] buffer = new byte[RecordFileHelper.buffer.length];
        int nRet = -257;
        int timeout = 2000; // 2 seconds
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSocketOK = false;
        LogUtils.i("Test_5", "getRecordSegmentFromServer start");
        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            // Only a socket that reports not connected, or whose streams throw, is retried; a null
            // one returns -257 at once, and two failures return -257 through the final close
            // block.
            socket = Functions.connectToServer(strIP, nPort, timeout);
            if (null == socket) {
                return -257;
            }
            try {
                if (!socket.isConnected()) {
                    continue;
                }
                out = socket.getOutputStream();
                in = socket.getInputStream();
                bSocketOK = true;
                break;
            } catch (IOException e) {
            }
        }

        if (bSocketOK) {
            LogUtils.w("Test_5", "getRecordSegmentFromServer isConnectOK");

            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(361, buffer, 0); // segment search command
            // The handle's device ID at 4 and login handle at 8; channel at 12 and type at 13.
            Functions.IntToBytes(mrdeviceID, buffer, 4);
            Functions.IntToBytes(lHandle, buffer, 8);
            buffer[12] = (byte) nsearchChn;
            buffer[13] = (byte) nSearchType;
            // Start year, month + 1, day, hour, minute and second as shorts at 14 to 24; the end
            // set from 34 to 44 reuses the start date.
            Functions.ShortToBytes(nSearchYear, buffer, 14);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 16);
            Functions.ShortToBytes(nSearchDay, buffer, 18);
            Functions.ShortToBytes(nSearchStartHour, buffer, 20);
            Functions.ShortToBytes(nSearchStartMin, buffer, 22);
            Functions.ShortToBytes(nSearchStartSec, buffer, 24);
            Functions.ShortToBytes(nSearchYear, buffer, 34);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 36);
            Functions.ShortToBytes(nSearchDay, buffer, 38);
            Functions.ShortToBytes(nSearchEndHour, buffer, 40);
            Functions.ShortToBytes(nSearchEndMin, buffer, 42);
            Functions.ShortToBytes(nSearchEndSec, buffer, 44);

            Functions.IntToBytes(0, buffer, 54); // check id1
            Functions.IntToBytes(0, buffer, 54 + 2); // check id2
            buffer[54 + 4] = (byte) (1); // step
            try {
                // A failed write closes everything and returns 259.
                out.write(buffer, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            // The returned count must reach 32 before the response is read; below that the search
            // ends with 259.
            int length = IOManager.checkReadForDataSize(in, 32, 2000);
            LogUtils.w("Test_5", "Search can recv:" + length);
            if (length < 32) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }

            try {
                Arrays.fill(buffer, (byte) 0);
                in.read(buffer, 0, 32);

            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            // Response: first int at 0, nSucc at 4, and a short at 8 that is only logged.
            int nT36101 = Functions.BytesToInt(buffer, 0);
            int nSucc = Functions.BytesToInt(buffer, 4);
            int nT36102 = Functions.BytesToShort(buffer, 8);
            LogUtils.w("Test_5", "Get Response: " + nT36101 + ", " + nSucc + ", " + nT36102);
            // The search goes on when either the code is 461 or nSucc is 1; for example 461 with
            // nSucc -3 still continues to the 362 packet.
            if (nT36101 == 461 || nSucc == 1) {
                LogUtils.w("Test_5", "return 3");

            } else if (nT36101 == 461) {
                switch (nSucc) {
                    case -5:
                        nRet = -5;
                        break;
                    case -4:
                        nRet = -4;
                        break;
                    case -3:
                        nRet = -3;
                        break;
                    case -2:
                        nRet = -2;
                        break;
                    case -1:
                        nRet = -1;
                        break;
                    default:
                        nRet = 259;
                        break;
                }
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return nRet;
            } else if (nT36101 == -100) {
                LogUtils.w("Test_5", "return 1");
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return -100;
            } else {
                // Any other response code closes everything and returns 259.
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;

            }
            // tell the device to start sending the segments
            Arrays.fill(buffer, (byte) 0);
            // 362 in an otherwise zero 32-byte packet is sent before any data packet is read.
            Functions.IntToBytes(362, buffer, 0);
            try {
                out.write(buffer, 0, 32);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            // Running total of segments, sent as arg2 of each 272 message.
            int nRecvedRecNums = 0;
            nRet = 259;
            while (sSearchID == searchID) {
                // length carries over the last reported count: a value of 512 or more lets the
                // next read go ahead without a new wait, and each read takes 512 off it. Example:
                // a report of 1100 allows reads at 1100 and 588 before 76 forces a new wait.
                if (length < 512) {
                    length = IOManager.checkReadForDataSize(in, 512, 2000);
                }
                // Too little data ends the search with the current code, 259 or 256, and posts no
                // 273 message.
                if (length < 512) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return nRet;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 512);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return nRet;
                }
                length -= 512;

                // Header: command int at 0, type short at 4, entry count short at 6; entries begin
                // at 8.
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nType = Functions.BytesToShort(buffer, 4);
                int nNum = Functions.BytesToShort(buffer, 6);
                LogUtils.w("Test_5", "Recv Header:" + nCmd + ", " + nType + "," + nNum);
                // Only 462 packets are decoded, and only they can carry the type-12 end mark; 460
                // ends the loop without a 273 message and any other command is skipped.
                if (nCmd != 462) {
                    if (nCmd == 460) {
                        break;
                    }
                    continue;
                }
                ArrayList<RecSegment> recSegmentList = getRecSegmentListFromBuffer(buffer, 8, nNum);
                LogUtils.w("Test_5,", "segmentList size " + recSegmentList.size());
                // 256 is set as soon as a packet yields entries, even when a cancel keeps the
                // message from being sent.
                if (recSegmentList != null && recSegmentList.size() > 0) {
                    nRet = 256;
                    if (searchID == sSearchID) {
                        nRecvedRecNums += recSegmentList.size();
                        // Each segment is wrapped in a RecordSegmentFile, in a list that is new
                        // for every packet.
                        ArrayList<RecordSegmentFile> segList = new ArrayList<RecordSegmentFile>();
                        for (int j = 0; j < recSegmentList.size(); j++) {
                            RecordSegmentFile seg = new RecordSegmentFile();
                            seg.setRecSegment(recSegmentList.get(j));
                            segList.add(seg);
                        }
                        Message msg = handler.obtainMessage();
                        // arg1 272 per data packet with arg2 the running total, e.g. 38 then 50
                        // after packets of 38 and 12 segments.
                        msg.arg1 = 272;
                        msg.arg2 = nRecvedRecNums;
                        Bundle data = new Bundle();
                        data.putParcelableArrayList("device_param", segList);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
                // arg2 of the 273 message is the code so far: 256 if any packet had entries,
                // otherwise 259.
                if (nType == 12) {
                    //该包为所有数据结束的最后一个Segment的信息
                    LogUtils.w("Test_5", "Recv End");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 273;
                    msg.arg2 = nRet;
                    handler.sendMessage(msg);
                    break;
                }

            }
        }

        LogUtils.w("Test_5", "Recv End to return: " + nRet);
        IOManager.closeOutStream(out);
        IOManager.closeInStream(in);
        IOManager.closeSocket(socket);
        return nRet;
    }

    /**
     * Segment search through the MR server with Handler results. The 256-byte 361 request carries
     * 1012, the handle's domain string from 8, the port at 58, the device ID at 62, the handle at
     * 66, channel at 70, type at 71, start shorts from 72 and end shorts from 92. Responses with
     * code 2000 are skipped while waiting; the rest follows the direct variant, except that -100
     * is not singled out, data-phase packets 460 and 2000 are skipped, any other non-462 command
     * ends the loop, and running out of data after a delivered segment still posts 273.
     */
    private static int getRecordSegmentFromMRServer(int searchID, Handler handler, int mrdeviceID, long lHandle,
                                                    String strmrserver, int nmrPort, int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth,
                                                    short nSearchDay, short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour,
                                                    short nSearchEndMin, short nSearchEndSec, int nSearchDevID) {

        LogUtils.w("Test_6", "getRecordSegmentFromMRServer start");

        // 0 until a connection attempt fails, then -257, which is returned when neither attempt
        // gives streams.
        int nRet = 0;
        int timeout = 8000; // 8 seconds
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSocketOK = false;

        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            // The device ID picks the MR connection; host and port are passed as null and 0.
            socket = Functions.connectToMRServer(null, 0, timeout, nSearchDevID);
            if (null == socket) {
                return -257;
            }
            try {
                if (socket.isConnected()) {
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    bSocketOK = true;
                    break;
                }
            } catch (IOException e) {
            }
            nRet = -257;
        }

        // socket cannot be null here, since a null one returned inside the loop.
        LogUtils.w("Test_6", "getRecordSegmentFromMRServer isConnectOK = " + bSocketOK + ", " + socket.getInetAddress());

        if (bSocketOK) {
            byte[] buffer = new byte[RecordFileHelper.buffer.length];
            // Starts at 361 so that, if a cancel ends the response loop before anything is read,
            // the check below sees neither 461 nor nSucc 1 and returns 259.
            int nT36101 = 361;
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(361, buffer, 0); // segment search command
            Functions.IntToBytes(1012, buffer, 4); // client type: app
            // strmrserver, the handle's domain string, fills from 8 in the platform default
            // charset; the port at 58 leaves 50 bytes for it.
            System.arraycopy(strmrserver.getBytes(), 0, buffer, 8, strmrserver.getBytes().length);
            Functions.IntToBytes(nmrPort, buffer, 8 + 50);
            // Device ID at 62 and the login handle at 66, then channel at 70 and type at 71.
            Functions.IntToBytes(mrdeviceID, buffer, 8 + 50 + 4);
            Functions.IntToBytes(lHandle, buffer, 8 + 50 + 4 + 4);

            buffer[8 + 50 + 4 + 4 + 4] = (byte) nsearchChn;
            buffer[8 + 50 + 4 + 4 + 4 + 1] = (byte) nSearchType;
            // Start year, month + 1, day, hour, minute and second at 72 to 82; end fields at 92 to
            // 102 with the same date.
            Functions.ShortToBytes(nSearchYear, buffer, 8 + 50 + 4 + 4 + 4 + 2);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 8 + 50 + 4 + 4 + 4 + 4);
            Functions.ShortToBytes(nSearchDay, buffer, 8 + 50 + 4 + 4 + 4 + 6);
            Functions.ShortToBytes(nSearchStartHour, buffer, 8 + 50 + 4 + 4 + 4 + 8);
            Functions.ShortToBytes(nSearchStartMin, buffer, 8 + 50 + 4 + 4 + 4 + 10);
            Functions.ShortToBytes(nSearchStartSec, buffer, 8 + 50 + 4 + 4 + 4 + 12);
            Functions.ShortToBytes(nSearchYear, buffer, 8 + 50 + 4 + 4 + 4 + 22);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 8 + 50 + 4 + 4 + 4 + 24);
            Functions.ShortToBytes(nSearchDay, buffer, 8 + 50 + 4 + 4 + 4 + 26);
            Functions.ShortToBytes(nSearchEndHour, buffer, 8 + 50 + 4 + 4 + 4 + 28);
            Functions.ShortToBytes(nSearchEndMin, buffer, 8 + 50 + 4 + 4 + 4 + 30);
            Functions.ShortToBytes(nSearchEndSec, buffer, 8 + 50 + 4 + 4 + 4 + 32);

            Functions.IntToBytes(0, buffer, 8 + 50 + 4 + 4 + 4 + 42); // check id1
            Functions.IntToBytes(0, buffer, 8 + 50 + 4 + 4 + 4 + 42 + 4); // check id2

            try {
                // A failed write closes everything and returns 259.
                out.write(buffer, 0, 256);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);

                IOManager.closeSocket(socket);
                return 259;
            }

            // length holds the count last reported by IOManager.checkReadForDataSize less what has
            // been read since, so queued packets can be read without a new wait.
            int length = 0;
            int nSucc = 0;
            int nT36102 = 0;
            while (sSearchID == searchID) {
                // Example: a report of 64 lets two 32-byte responses be read back to back; below
                // 32 the search ends with 259.
                if (length < 32) {
                    length = IOManager.checkReadForDataSize(in, 32, 2000);
                }
                if (length < 32) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return 259;
                }

                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 32);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    return 259;
                }
                length -= 32;
                nT36101 = Functions.BytesToInt(buffer, 0);
                nSucc = Functions.BytesToInt(buffer, 4);
                nT36102 = Functions.BytesToInt(buffer, 8);
                // A 2000 response is skipped and the loop reads the next one; any other code
                // leaves it.
                if (nT36101 != 2000) {
                    break;
                }
                // keep-alive while the MR server waits for the device
                LogUtils.w("Test_6", "getRecordSegmentFromMRServer Get Response waiting");
            }
            LogUtils.w("Test_6", "Get Response: " + nT36101 + ", " + nSucc + ", " + nT36102);
            // Same rule as the direct variant: code 461 or nSucc 1 lets the search continue.
            if (nT36101 != 461 && nSucc != 1) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);

                IOManager.closeSocket(socket);
                return 259;
            }
            // tell the device to start sending the segments
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(362, buffer, 0);
            LogUtils.w("Test_6", "getRecordSegmentFromMRServer to send ready");
            try {
                out.write(buffer, 0, 32);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            LogUtils.w("Test_6", "to recv data");
            int nRecvedRecNums = 0;
            // Reset to 259; it becomes 256 after the first packet that yields segments.
            nRet = 259;
            // The same length bookkeeping continues, so bytes reported during the response phase
            // count toward the first 512-byte read.
            while (sSearchID == searchID) {
                if (length < 512) {
                    length = IOManager.checkReadForDataSize(in, 512, 2000);
                }
                // Out of data: if segments were delivered, a 273 with arg2 256 is posted before
                // returning, so a handler gets an end message even without a type-12 packet.
                if (length < 512) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    if (nRet == 256) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 273;
                        msg.arg2 = nRet;
                        boolean b = handler.sendMessage(msg);

                        LogUtils.w("Test_6", "getRecordSegmentFromMRServer Recv End:EER: = " + b);
                    }
                    return nRet;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 512);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    return nRet;
                }
                length -= 512;
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nType = Functions.BytesToShort(buffer, 4);
                int nNum = Functions.BytesToShort(buffer, 6);
                LogUtils.w("Test_6", "Recv Header:" + nCmd + ", " + nType + "," + nNum);
                if (nCmd != 462) {
                    // 460 and keep-alive packets are skipped, anything else ends the search
                    if (nCmd != 460 && nCmd != 2000) {
                        break;
                    }
                    continue;
                }
                // Entries decode as in the direct variant, at most 38 per packet.
                ArrayList<RecSegment> recSegmentList = getRecSegmentListFromBuffer(buffer, 8, nNum);

                LogUtils.w("Test_6", "getRecordSegmentFromMRServer segmentList size " + recSegmentList.size());
                if (recSegmentList != null && recSegmentList.size() > 0) {
                    LogUtils.w("Test_6", "getRecordSegmentFromMRServer " + recSegmentList.size());
                    // After a cancel the segments are not posted, but 256 is still set below.
                    if (searchID == sSearchID) {
                        nRecvedRecNums += recSegmentList.size();
                        ArrayList<RecordSegmentFile> segList = new ArrayList<RecordSegmentFile>();
                        for (int j = 0; j < recSegmentList.size(); j++) {
                            RecordSegmentFile seg = new RecordSegmentFile();
                            seg.setRecSegment(recSegmentList.get(j));
                            segList.add(seg);
                        }
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 272;
                        msg.arg2 = nRecvedRecNums;
                        Bundle data = new Bundle();
                        data.putParcelableArrayList("device_param", segList);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        LogUtils.w("Test_6", "getRecordSegmentFromMRServer send message");
                    }
                    nRet = 256;
                }
                // Type 12 posts 273 with the code so far and ends the loop.
                if (nType == 12) {
                    //该包为所有数据结束的最后一个Segment的信息
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 273;
                    msg.arg2 = nRet;
                    boolean b = handler.sendMessage(msg);
                    LogUtils.w("Test_6", "getRecordSegmentFromMRServer Recv End::: = " + b);
                    break;
                }

            }
        }


        LogUtils.w("Test_4", "getRecordSegmentFromMRServer +++++++++++" + searchID + "," + sSearchID + "++++++++++");
        IOManager.closeOutStream(out);
        IOManager.closeInStream(in);
        IOManager.closeSocket(socket);
        return nRet;
    }

    /**
     * Callback form of the direct segment search. Connection, request, response check and data
     * phase match getRecordSegmentFromServer, but segments are wrapped in RecordVideoInfo,
     * gathered into one list for the whole search and handed to the callback once, when a 462
     * packet of type 12 arrives. A 460 packet, a data shortfall, a read error or a cancel end the
     * search without any callback call.
     */
    private static int getRecordSegmentFromServerCallBack(int searchID, IRecFileCallback recFileCallback, int mrdeviceID, long lHandle,
                                                          String strIP, int nPort, int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth, short nSearchDay,
                                                          short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour, short nSearchEndMin,
                                                          short nSearchEndSec) {
        int nRet = -257;
        int timeout = 2000; // 2 seconds
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSocketOK = false;
        LogUtils.i("Test_5", "getRecordSegmentFromServer start");
        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            // Same two-attempt rule: a null socket returns -257 at once.
            socket = Functions.connectToServer(strIP, nPort, timeout);
            if (null == socket) {
                return -257;
            }
            try {
                if (!socket.isConnected()) {
                    continue;
                }
                out = socket.getOutputStream();
                in = socket.getInputStream();
                bSocketOK = true;
                break;
            } catch (IOException e) {
            }
        }

        if (bSocketOK) {
            LogUtils.w("Test_5", "getRecordSegmentFromServer isConnectOK");

            byte[] buffer = new byte[RecordFileHelper.buffer.length];
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(361, buffer, 0); // segment search command
            Functions.IntToBytes(mrdeviceID, buffer, 4);
            Functions.IntToBytes(lHandle, buffer, 8);
            buffer[12] = (byte) nsearchChn;
            buffer[13] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 14);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 16);
            Functions.ShortToBytes(nSearchDay, buffer, 18);
            Functions.ShortToBytes(nSearchStartHour, buffer, 20);
            Functions.ShortToBytes(nSearchStartMin, buffer, 22);
            Functions.ShortToBytes(nSearchStartSec, buffer, 24);
            Functions.ShortToBytes(nSearchYear, buffer, 34);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 36);
            Functions.ShortToBytes(nSearchDay, buffer, 38);
            Functions.ShortToBytes(nSearchEndHour, buffer, 40);
            Functions.ShortToBytes(nSearchEndMin, buffer, 42);
            Functions.ShortToBytes(nSearchEndSec, buffer, 44);

            Functions.IntToBytes(0, buffer, 54); // check id1
            Functions.IntToBytes(0, buffer, 54 + 2); // check id2
            buffer[54 + 4] = (byte) (1); // step
            try {
                out.write(buffer, 0, RECORD_BUFFER_READ_SIZE);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            // The count must reach 32 before the single response is read; less ends with 259.
            int length = IOManager.checkReadForDataSize(in, 32, 2000);
            LogUtils.w("Test_5", "Search can recv:" + length);
            if (length < 32) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }

            try {
                Arrays.fill(buffer, (byte) 0);
                in.read(buffer, 0, 32);

            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            int nT36101 = Functions.BytesToInt(buffer, 0);
            int nSucc = Functions.BytesToInt(buffer, 4);
            int nT36102 = Functions.BytesToShort(buffer, 8);
            LogUtils.w("Test_5", "Get Response: " + nT36101 + ", " + nSucc + ", " + nT36102);
            // Continues on code 461 or nSucc 1; -100 is returned as is and any other code gives
            // 259.
            if (nT36101 == 461 || nSucc == 1) {
                LogUtils.w("Test_5", "return 3");

            } else if (nT36101 == 461) {
                switch (nSucc) {
                    case -5:
                        nRet = -5;
                        break;
                    case -4:
                        nRet = -4;
                        break;
                    case -3:
                        nRet = -3;
                        break;
                    case -2:
                        nRet = -2;
                        break;
                    case -1:
                        nRet = -1;
                        break;
                    default:
                        nRet = 259;
                        break;
                }
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return nRet;
            } else if (nT36101 == -100) {
                LogUtils.w("Test_5", "return 1");
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return -100;
            } else {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;

            }
            // tell the device to start sending the segments
            Arrays.fill(buffer, (byte) 0);
            // 362 is sent before the data phase begins.
            Functions.IntToBytes(362, buffer, 0);
            try {
                out.write(buffer, 0, 32);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            // One list for the whole search, passed to the callback at the end.
            ArrayList<RecordVideoInfo> recordVideoInfos = new ArrayList<RecordVideoInfo>();
            int nRecvedRecNums = 0;
            nRet = 259;
            // Same length bookkeeping as the Handler variant: a carried count of 512 or more skips
            // the wait.
            while (sSearchID == searchID) {
                if (length < 512) {
                    length = IOManager.checkReadForDataSize(in, 512, 2000);
                }
                // Running out of data returns the current code without calling the callback, even
                // if segments were gathered.
                if (length < 512) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return nRet;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 512);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return nRet;
                }
                length -= 512;

                int nCmd = Functions.BytesToInt(buffer, 0);
                int nType = Functions.BytesToShort(buffer, 4);
                int nNum = Functions.BytesToShort(buffer, 6);
                LogUtils.w("Test_5", "Recv Header:" + nCmd + ", " + nType + "," + nNum);
                // Only 462 packets are decoded; 460 ends the loop with no callback and any other
                // command is skipped.
                if (nCmd != 462) {
                    if (nCmd == 460) {
                        break;
                    }
                    continue;
                }
                ArrayList<RecSegment> recSegmentList = getRecSegmentListFromBuffer(buffer, 8, nNum);
                LogUtils.w("Test_5,", "segmentList size " + recSegmentList.size());
                if (recSegmentList != null && recSegmentList.size() > 0) {
                    nRet = 256;
                    // Segments of a packet read after a cancel are not added, though 256 was
                    // already set above.
                    if (searchID == sSearchID) {
                        nRecvedRecNums += recSegmentList.size();
                        for (int j = 0; j < recSegmentList.size(); j++) {
                            RecordVideoInfo seg = new RecordVideoInfo();
                            seg.setRecSegment(recSegmentList.get(j));
                            recordVideoInfos.add(seg);
                        }
                    }
                }
                // The callback's first two arguments are equal here, since both count every
                // segment added.
                if (nType == 12) {
                    //该包为所有数据结束的最后一个Segment的信息
                    recFileCallback.onReceiveFile(nRecvedRecNums, recordVideoInfos.size(), recordVideoInfos);
                    break;
                }

            }
        }

        LogUtils.w("Test_5", "Recv End to return: " + nRet);
        IOManager.closeOutStream(out);
        IOManager.closeInStream(in);
        IOManager.closeSocket(socket);
        return nRet;
    }

    /**
     * Callback form of the MR segment search: the same request and phases as
     * getRecordSegmentFromMRServer, with segments gathered as RecordVideoInfo into one list. The
     * callback is called once, either for a type-12 packet or when data runs out after at least
     * one segment was received; a cancel, a read error or an unknown command ends the search
     * without it.
     */
    private static int getRecordSegmentFromMRServerCallBack(int searchID, IRecFileCallback recFileCallback, int mrdeviceID,
                                                            long lHandle, String strmrserver, int nmrPort, int nsearchChn, int nSearchType, short nSearchYear, short nSearchMonth,
                                                            short nSearchDay, short nSearchStartHour, short nSearchStartMin, short nSearchStartSec, short nSearchEndHour,
                                                            short nSearchEndMin, short nSearchEndSec, int nSearchDevID) {

        LogUtils.w("Test_6", "getRecordSegmentFromMRServer start");

        int nRet = 0;
        int timeout = 8000; // 8 seconds
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSocketOK = false;

        // up to two connection attempts
        for (int i = 0; i < 2; i++) {
            if (null != socket) {
                IOManager.closeSocket(socket);
            }
            // The device ID chooses the MR connection; a null socket returns -257 at once.
            socket = Functions.connectToMRServer(null, 0, timeout, nSearchDevID);
            if (null == socket) {
                return -257;
            }
            try {
                if (socket.isConnected()) {
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    bSocketOK = true;
                    break;
                }
            } catch (IOException e) {
            }
            nRet = -257;
        }

        LogUtils.w("Test_6", "getRecordSegmentFromMRServer isConnectOK = " + bSocketOK + ", " + socket.getInetAddress());

        if (bSocketOK) {
            byte[] buffer = new byte[RecordFileHelper.buffer.length];
            int nT36101 = 361;
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(361, buffer, 0); // segment search command
            Functions.IntToBytes(1012, buffer, 4); // client type: app
            System.arraycopy(strmrserver.getBytes(), 0, buffer, 8, strmrserver.getBytes().length);
            Functions.IntToBytes(nmrPort, buffer, 8 + 50);
            Functions.IntToBytes(mrdeviceID, buffer, 8 + 50 + 4);
            Functions.IntToBytes(lHandle, buffer, 8 + 50 + 4 + 4);

            buffer[8 + 50 + 4 + 4 + 4] = (byte) nsearchChn;
            buffer[8 + 50 + 4 + 4 + 4 + 1] = (byte) nSearchType;
            Functions.ShortToBytes(nSearchYear, buffer, 8 + 50 + 4 + 4 + 4 + 2);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 8 + 50 + 4 + 4 + 4 + 4);
            Functions.ShortToBytes(nSearchDay, buffer, 8 + 50 + 4 + 4 + 4 + 6);
            Functions.ShortToBytes(nSearchStartHour, buffer, 8 + 50 + 4 + 4 + 4 + 8);
            Functions.ShortToBytes(nSearchStartMin, buffer, 8 + 50 + 4 + 4 + 4 + 10);
            Functions.ShortToBytes(nSearchStartSec, buffer, 8 + 50 + 4 + 4 + 4 + 12);
            Functions.ShortToBytes(nSearchYear, buffer, 8 + 50 + 4 + 4 + 4 + 22);
            Functions.ShortToBytes((short) (nSearchMonth + 1), buffer, 8 + 50 + 4 + 4 + 4 + 24);
            Functions.ShortToBytes(nSearchDay, buffer, 8 + 50 + 4 + 4 + 4 + 26);
            Functions.ShortToBytes(nSearchEndHour, buffer, 8 + 50 + 4 + 4 + 4 + 28);
            Functions.ShortToBytes(nSearchEndMin, buffer, 8 + 50 + 4 + 4 + 4 + 30);
            Functions.ShortToBytes(nSearchEndSec, buffer, 8 + 50 + 4 + 4 + 4 + 32);

            Functions.IntToBytes(0, buffer, 8 + 50 + 4 + 4 + 4 + 42); // check id1
            Functions.IntToBytes(0, buffer, 8 + 50 + 4 + 4 + 4 + 42 + 4); // check id2

            try {
                out.write(buffer, 0, 256);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);

                IOManager.closeSocket(socket);
                return 259;
            }

            int length = 0;
            int nSucc = 0;
            int nT36102 = 0;
            // Waits through 2000 keep-alive responses, 32 bytes each, until another code arrives
            // or the search is cancelled.
            while (sSearchID == searchID) {
                if (length < 32) {
                    length = IOManager.checkReadForDataSize(in, 32, 2000);
                }
                if (length < 32) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);
                    IOManager.closeSocket(socket);
                    return 259;
                }

                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 32);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    return 259;
                }
                length -= 32;
                nT36101 = Functions.BytesToInt(buffer, 0);
                nSucc = Functions.BytesToInt(buffer, 4);
                nT36102 = Functions.BytesToInt(buffer, 8);
                if (nT36101 != 2000) {
                    break;
                }
                // keep-alive while the MR server waits for the device
                LogUtils.w("Test_6", "getRecordSegmentFromMRServer Get Response waiting");
            }
            LogUtils.w("Test_6", "Get Response: " + nT36101 + ", " + nSucc + ", " + nT36102);
            // Continues on code 461 or nSucc 1; anything else returns 259.
            if (nT36101 != 461 && nSucc != 1) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);

                IOManager.closeSocket(socket);
                return 259;
            }
            // tell the device to start sending the segments
            Arrays.fill(buffer, (byte) 0);
            Functions.IntToBytes(362, buffer, 0);
            LogUtils.w("Test_6", "getRecordSegmentFromMRServer to send ready");
            try {
                out.write(buffer, 0, 32);
                out.flush();
            } catch (IOException e) {
                IOManager.closeOutStream(out);
                IOManager.closeInStream(in);
                IOManager.closeSocket(socket);
                return 259;
            }
            LogUtils.w("Test_6", "to recv data");
            // Collects every segment of the search for the single callback call.
            ArrayList<RecordVideoInfo> recordVideoInfos = new ArrayList<RecordVideoInfo>();
            int nRecvedRecNums = 0;
            nRet = 259;
            while (sSearchID == searchID) {
                if (length < 512) {
                    length = IOManager.checkReadForDataSize(in, 512, 2000);
                }
                // With 256 already set, the segments gathered so far go to the callback before the
                // method returns 256; with 259 nothing is called.
                if (length < 512) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    if (nRet == 256) {
                        recFileCallback.onReceiveFile(nRecvedRecNums, recordVideoInfos.size(), recordVideoInfos);
                    }
                    return nRet;
                }
                try {
                    Arrays.fill(buffer, (byte) 0);
                    in.read(buffer, 0, 512);

                } catch (IOException e) {
                    IOManager.closeOutStream(out);
                    IOManager.closeInStream(in);

                    IOManager.closeSocket(socket);
                    return nRet;
                }
                length -= 512;
                int nCmd = Functions.BytesToInt(buffer, 0);
                int nType = Functions.BytesToShort(buffer, 4);
                int nNum = Functions.BytesToShort(buffer, 6);
                LogUtils.w("Test_6", "Recv Header:" + nCmd + ", " + nType + "," + nNum);
                if (nCmd != 462) {
                    // 460 and keep-alive packets are skipped, anything else ends the search
                    if (nCmd != 460 && nCmd != 2000) {
                        break;
                    }
                    continue;
                }
                ArrayList<RecSegment> recSegmentList = getRecSegmentListFromBuffer(buffer, 8, nNum);

                LogUtils.w("Test_6", "getRecordSegmentFromMRServer segmentList size " + recSegmentList.size());
                if (recSegmentList != null && recSegmentList.size() > 0) {
                    LogUtils.w("Test_6", "getRecordSegmentFromMRServer " + recSegmentList.size());
                    // A cancelled search stops adding segments; 256 is still set below.
                    if (searchID == sSearchID) {
                        nRecvedRecNums += recSegmentList.size();
                        for (int j = 0; j < recSegmentList.size(); j++) {
                            RecordVideoInfo seg = new RecordVideoInfo();
                            seg.setRecSegment(recSegmentList.get(j));
                            recordVideoInfos.add(seg);
                        }
                        LogUtils.w("Test_6", "getRecordSegmentFromMRServer send message");
                    }
                    nRet = 256;
                }
                // Type 12 hands the whole list over once and ends the loop.
                if (nType == 12) {
                    //该包为所有数据结束的最后一个Segment的信息
                    recFileCallback.onReceiveFile(nRecvedRecNums, recordVideoInfos.size(), recordVideoInfos);

                    break;
                }

            }
        }


        LogUtils.w("Test_4", "getRecordSegmentFromMRServer +++++++++++" + searchID + "," + sSearchID + "++++++++++");
        IOManager.closeOutStream(out);
        IOManager.closeInStream(in);
        IOManager.closeSocket(socket);
        return nRet;
    }

}
