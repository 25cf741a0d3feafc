// Stand-in for the camera SDK class com.ralnoto.sdk.tools.Functions (not in the tree): the byte
// helpers the SDK's camera protocol is written with (ints and shorts little-endian, strings
// zero-terminated), opening the socket to a camera, and the small helpers the screens use.
// Cameras are reached directly at their LAN address (here the camera stand-in on 127.0.0.1, see
// stubs/standin/camera); the maker's relay ("MR") servers are not part of the stand-ins, so a relay
// connection is never made.
package com.ralnoto.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.LanSearchReault;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class Functions {

    /** Cameras whose login reports this protocol version or later take the settings' "EX" requests. */
    public static final int SETTING_VERSION = 2;
    /** Port of the relay server the player was last pointed at (no relay here: stays 0). */
    public static int _nCurrentPanoMRPort = 0;

    /** Per camera id: whether the last settings exchange went through the relay server. */
    private static final Map<Integer, Boolean> MR_MODE = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private Functions() {
    }

    public static void IntToBytes(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }

    /** Handles travel as 32-bit values. */
    public static void IntToBytes(long value, byte[] buffer, int offset) {
        IntToBytes((int) value, buffer, offset);
    }

    public static int BytesToInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }

    public static void ShortToBytes(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }

    /** A short in the opposite (high byte first) order, as some single-field requests carry it. */
    public static void ShortToBytesOne(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static short BytesToShort(byte[] buffer, int offset) {
        return (short) ((buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8);
    }

    /** A flag byte of the protocol is set when it is non-zero. */
    public static boolean isValueTrue(byte value) {
        return value != 0;
    }

    /** Length of the zero-terminated text at offset, at most maxLength bytes. */
    public static int getStringLenghtInBuffer(byte[] buffer, int offset, int maxLength) {
        int n = 0;
        while (n < maxLength && offset + n < buffer.length && buffer[offset + n] != 0) n++;
        return n;
    }

    /** The first length bytes of buffer as text. */
    public static String stringFormBuffer(byte[] buffer, int length) {
        if (buffer == null || length <= 0) return "";
        return new String(buffer, 0, Math.min(length, buffer.length), StandardCharsets.UTF_8);
    }

    /** A random text of letters and digits (the per-request key name of the relay requests). */
    public static String getCharAndNumr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS_AND_DIGITS.charAt(RANDOM.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return sb.toString();
    }

    /**
     * The relay requests' password cipher. The maker's cipher and keys are not recreated; the relay
     * path is not taken with the stand-ins (connectToMRServer gives no socket), so this only refuses.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("the camera relay cipher is not part of the stand-ins");
    }

    public static boolean isIpAddress(String text) {
        if (text == null) return false;
        String[] parts = text.trim().split("\\.");
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) return false;
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) return false;
            }
            if (Integer.parseInt(part) > 255) return false;
        }
        return true;
    }

    /** Opens a TCP connection to a camera's address; null when it can't be reached in time. */
    public static Socket connectToServer(String host, int port, int timeoutMillis) {
        if (host == null || port <= 0) return null;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMillis);
            socket.setSoTimeout(Math.max(timeoutMillis, 5000));
            return socket;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    /** A connection through the maker's relay server for a camera: there is none here. */
    public static Socket connectToMRServer(String host, int port, int timeoutMillis, int deviceId) {
        return null;
    }

    /** The relay server saved for a camera: none (no relay here). */
    public static String getSaveMRServerForID(int deviceId) {
        return null;
    }

    public static int getSaveMRPortForID(int deviceId) {
        return 0;
    }

    public static void changeMRParam(int deviceId, boolean mrMode) {
        synchronized (MR_MODE) {
            MR_MODE.put(deviceId, mrMode);
        }
    }

    public static String GetSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static ConnectNetworkInfo getConnectNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) return new ConnectNetworkInfo(-1, "");
        return new ConnectNetworkInfo(info.getType(), info.getTypeName());
    }

    /**
     * A binary LAN search answer (command 1280): port at 4, configuration id at 8, address text
     * (32 bytes) at 12, count at 44, then the camera ids.
     */
    public static LanSearchReault parseResult(byte[] data) {
        if (data == null || data.length < 48 || BytesToInt(data, 0) != 1280) return null;
        LanSearchReault result = new LanSearchReault();
        result.setnPort(BytesToInt(data, 4));
        result.setnConfigID(BytesToInt(data, 8));
        result.setStrIP(new String(data, 12, getStringLenghtInBuffer(data, 12, 32), StandardCharsets.UTF_8));
        int count = BytesToInt(data, 44);
        if (count < 0 || 48 + count * 4 > data.length) return null;
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) ids[i] = BytesToInt(data, 48 + i * 4);
        result.setSubDeviceIDs(ids);
        return result;
    }

    /**
     * A text LAN search answer "NVDEVRESULT^100^user^password^address^mac^...^port(9)^...^id(12)"
     * ("*" stands for a field the camera doesn't tell).
     */
    public static DeviceAsSearch ParseDevice(String text) {
        if (text == null) return null;
        StringTokenizer st = new StringTokenizer(text, "^");
        String user = null, pwd = null, ip = null, mac = "";
        int port = 8800, id = 0, index = 0;
        boolean parsed = false;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            try {
                switch (index) {
                    case 2: user = token; break;
                    case 3: pwd = token; break;
                    case 4: ip = token; break;
                    case 5: mac = token; break;
                    case 9: port = Integer.parseInt(token); break;
                    case 12: id = Integer.parseInt(token); parsed = true; break;
                    default: break;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            index++;
        }
        if (!parsed || id <= 0) return null;
        if ("*".equals(user)) user = null;
        if ("*".equals(pwd)) pwd = null;
        if ("*".equals(mac)) mac = "";
        return new DeviceAsSearch(0, id, 0, String.valueOf(id), ip, port, user, pwd, mac, id + ".ddns.example",
                Defines.SERVER_SAVE_TYPE_SEARCH);
    }
}
