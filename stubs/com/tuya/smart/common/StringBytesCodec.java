// Stand-in for the Tuya SDK's StringBytesCodec (internal: ASCII text as bytes).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public final class StringBytesCodec {
    private StringBytesCodec() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
