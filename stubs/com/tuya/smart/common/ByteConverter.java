// Stand-in for the Tuya SDK's ByteConverter (internal: text and numbers as bytes).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public final class ByteConverter {
    private ByteConverter() {
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The text's UTF-8 bytes. */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
