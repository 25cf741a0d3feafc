// Stand-in for the camera SDK class com.ralnoto.sdk.audio.Stdlibc (not in the tree): C-style memcpy and
// memset on byte arrays for the audio buffers.
package com.ralnoto.sdk.audio;

import java.util.Arrays;

public final class Stdlibc {

    private Stdlibc() {
    }

    public static void memcpy(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    public static void memset(byte[] dst, int offset, int value, int length) {
        Arrays.fill(dst, offset, offset + length, (byte) value);
    }
}
