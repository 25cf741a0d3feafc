// Stand-in for the camera SDK class com.ralnoto.sdk.tools.YUVTools (not in the tree): reorders a
// decoded YUV420 semi-planar frame (Y, then interleaved U/V) into planar YUV420 (Y, U, V).
package com.ralnoto.sdk.tools;

public final class YUVTools {

    private YUVTools() {
    }

    public static byte[] yuv420spTo420p(byte[] sp) {
        if (sp == null) return null;
        int frame = sp.length * 2 / 3;
        int quarter = (sp.length - frame) / 2;
        byte[] p = new byte[sp.length];
        System.arraycopy(sp, 0, p, 0, frame);
        for (int i = 0; i < quarter; i++) {
            p[frame + i] = sp[frame + 2 * i];
            p[frame + quarter + i] = sp[frame + 2 * i + 1];
        }
        return p;
    }
}
