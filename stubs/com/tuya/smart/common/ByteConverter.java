// Stand-in for the Tuya SDK's ByteConverter (internal: values as bytes).
package com.tuya.smart.common;

public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] intToBytes(int value) {
        return ByteUtils2.intToBytes(value);
    }

    public static byte[] toBytes(String text) {
        return ByteUtils2.toBytes(text);
    }
}
