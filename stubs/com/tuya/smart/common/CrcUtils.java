// Stand-in for the Tuya SDK's CrcUtils (internal: CRC-32 of a byte array).
package com.tuya.smart.common;

import java.util.zip.CRC32;

public final class CrcUtils {
    private CrcUtils() {
    }

    public static int crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue();
    }
}
