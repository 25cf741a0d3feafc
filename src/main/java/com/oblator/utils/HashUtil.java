package com.oblator.utils;

/**
 * Turns bytes (mostly CipherUtil output) into the hex text sent to the cloud as verCode / token /
 * timerInfo and stored for Wi-Fi passwords; HexCodec.decode reverses it.
 */
public final class HashUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HashUtil() {
    }

    /** Upper-case hex of the bytes; null for null. */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }
}
