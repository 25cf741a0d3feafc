// Stand-in for the Tuya SDK's UuidUtils (internal: a device uuid as bytes).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class UuidUtils {
    private UuidUtils() {
    }

    /** A device uuid as at most 16 bytes: hex text decoded, other text as its first 16 ASCII bytes. */
    public static byte[] toBytes(String uuid) {
        if (uuid.matches("([0-9a-fA-F]{2})+")) {
            return HexUtils.hexToBytes(uuid);
        }
        byte[] b = uuid.getBytes(StandardCharsets.US_ASCII);
        return b.length <= 16 ? b : Arrays.copyOf(b, 16);
    }
}
