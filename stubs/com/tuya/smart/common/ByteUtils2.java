// Stand-in for the Tuya SDK's ByteUtils2 (internal: text and numbers as bytes).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public final class ByteUtils2 {
    private ByteUtils2() {
    }

    public static byte[] hexToBytes(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    /** The text's UTF-8 bytes. */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encode(String text) {
        return toBytes(text);
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
