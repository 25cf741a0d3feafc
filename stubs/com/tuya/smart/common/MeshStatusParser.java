// Stand-in for the Tuya SDK's MeshStatusParser (internal: mesh address bytes as a number).
package com.tuya.smart.common;

public final class MeshStatusParser {
    private MeshStatusParser() {
    }

    /** Big-endian value of up to four bytes. */
    public static int toInt(byte[] data) {
        int v = 0;
        if (data != null) {
            for (byte b : data) {
                v = (v << 8) | (b & 0xff);
            }
        }
        return v;
    }
}
