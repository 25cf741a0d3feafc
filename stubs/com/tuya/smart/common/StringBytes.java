// Stand-in for the Tuya SDK's StringBytes (internal: text as UTF-8 bytes).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public final class StringBytes {
    private StringBytes() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
