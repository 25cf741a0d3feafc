// Part of the camera SDK stand-in (no such class in the tree): one request/answer exchange with a
// camera over TCP, for the SDK classes missing from the tree (login, network, Wi-Fi list, account,
// date/time, SD card, smart link, LAN search). Requests follow the form of the tree's own settings
// requests: command, camera id, a 1 byte, the login handle (13 bytes), then the fields, padded to
// 256 bytes; answers carry the answer command, 1001 for done (else an error code at 8), then fields.
// Cameras are reached at their LAN address; the "LAN" of the smart link and the search is the
// loopback network where the camera stand-in (stubs/standin/camera) listens.
package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CameraLink {

    /** Where the phone's LAN is searched and smart-link packets go (setting: the loopback network). */
    public static String LAN_HOST = "127.0.0.1";
    public static int LAN_PORT = 8800;

    public static final int REQUEST_SIZE = 256;
    public static final int DONE = 1001;

    public static final int LOGIN = 154;
    public static final int LOGIN_OK = 254;
    public static final int GET_NETWORK = 0x7001;
    public static final int SET_NETWORK = 0x7002;
    public static final int GET_WIFI_LIST = 0x7003;
    public static final int SET_ACCOUNT = 0x7004;
    public static final int SET_DATETIME = 0x7005;
    public static final int FORMAT_SD = 0x7006;
    public static final int SMART_LINK = 0x7007;
    /** Answer command = request command + 0x100. */
    public static final int ANSWER = 0x100;

    private CameraLink() {
    }

    /** A request for a logged-in camera: command, camera id, 1, handle; fields go from offset 13. */
    public static byte[] request(int command, int deviceId, LoginHandle handle) {
        byte[] buffer = new byte[REQUEST_SIZE];
        Functions.IntToBytes(command, buffer, 0);
        Functions.IntToBytes(deviceId, buffer, 4);
        buffer[8] = 1;
        Functions.IntToBytes(handle == null ? 0 : handle.getlHandle(), buffer, 9);
        return buffer;
    }

    /** Writes text (UTF-8, cut to width - 1 bytes, zero-terminated) at offset. */
    public static void putText(byte[] buffer, int offset, int width, String text) {
        if (text == null) return;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buffer, offset, Math.min(bytes.length, width - 1));
    }

    public static String text(byte[] buffer, int offset, int width) {
        int n = Functions.getStringLenghtInBuffer(buffer, offset, width);
        return new String(buffer, offset, n, StandardCharsets.UTF_8);
    }

    /**
     * Sends the request to host:port and reads an answer of answerSize bytes (waiting up to 5 s).
     * Null when the camera can't be reached or doesn't answer in full.
     */
    public static byte[] exchange(String host, int port, byte[] request, int answerSize) {
        Socket socket = Functions.connectToServer(host, port, 2000);
        if (socket == null) return null;
        InputStream in = null;
        OutputStream out = null;
        try {
            out = socket.getOutputStream();
            in = socket.getInputStream();
            out.write(request);
            out.flush();
            byte[] answer = new byte[answerSize];
            int read = 0;
            while (read < answerSize) {
                int n = in.read(answer, read, answerSize - read);
                if (n < 0) break;
                read += n;
            }
            return read == answerSize ? answer : (read >= 12 ? Arrays.copyOf(answer, answerSize) : null);
        } catch (IOException e) {
            return null;
        } finally {
            IOManager.closeInStream(in);
            IOManager.closeOutStream(out);
            IOManager.closeSocket(socket);
        }
    }

    /** exchange() with a camera's LAN address. */
    public static byte[] exchange(DeviceInfo info, byte[] request, int answerSize) {
        if (info == null || !Functions.isIpAddress(info.getStrIP())) return null;
        return exchange(info.getStrIP(), info.getnPort(), request, answerSize);
    }

    /**
     * The SDK result code of an answer: 256 done, -257 no answer, -260 unknown user, -261 wrong
     * password, -259 verification (login handle) failed, -258 any other refusal.
     */
    public static int result(byte[] answer, int command) {
        if (answer == null || Functions.BytesToInt(answer, 0) != command + ANSWER) return -257;
        if (Functions.BytesToInt(answer, 4) == DONE) return 256;
        switch (Functions.BytesToInt(answer, 8)) {
            case 1011: return -260;
            case 1012: return -261;
            case 1013: return -259;
            default: return -258;
        }
    }
}
