// Stand-in for the Tuya SDK's ArrayUtils (internal: array slices).
package com.tuya.smart.common;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static byte[] subArray(byte[] data, int from) {
        return Arrays.copyOfRange(data, from, data.length);
    }
}
