/*
 * Part of the camera stand-in: the byte layout of the camera protocol (ints and shorts
 * little-endian, texts zero-terminated UTF-8 in fixed-width fields).
 */
package standin.camera;

import java.nio.charset.StandardCharsets;

final class Bytes {

    private Bytes() {
    }

    static int getInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    static int getShort(byte[] b, int at) {
        return (short) ((b[at] & 0xff) | (b[at + 1] & 0xff) << 8);
    }

    static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    static String getText(byte[] b, int at, int width) {
        int n = 0;
        while (n < width && at + n < b.length && b[at + n] != 0) n++;
        return new String(b, at, n, StandardCharsets.UTF_8);
    }

    static void putText(byte[] b, int at, int width, String text) {
        if (text == null) return;
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, at, Math.min(t.length, width - 1));
    }
}
