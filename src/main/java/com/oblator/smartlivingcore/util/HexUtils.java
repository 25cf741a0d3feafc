/*
 * Static helpers converting between bytes, hex digits and text.
 */
package com.oblator.smartlivingcore.util;

import java.io.UnsupportedEncodingException;

/**
 * Hex Utils
 */

public final class HexUtils {

    public static String byteToHex(byte data) {
        // Unsigned value with no zero padding, e.g. byte 0x0A gives "a" and 0xFF gives "ff".
        return Integer.toHexString((char) (data & 0xFF));
    }

    /**
     * 将一个字节表示成两字节的16进制数
     *
     * @param data 要转换的数
     * @return 如果Unicode>255, 抛出异常 RuntimeException ('Out of Boundary')
     */
    public static byte[] charToBytes(char data) {
        if (data < 0 || data > 255) {
            throw new RuntimeException("Out of Boundary");
        }
        // Example: 'A' (65) has hex "41", giving {4, 1}; 10 has hex "a", so left stays 0 and the
        // result is {0, 10}.
        byte left = 0;
        byte right = 0;
        String val = Integer.toHexString(data);
        if (val.length() > 1) {
            left = (byte) Integer.parseInt(val.substring(0, 1), 16);
            right = (byte) Integer.parseInt(val.substring(1, 2), 16);
        } else {
            right = (byte) Integer.parseInt(val.substring(0, 1), 16);
        }
        return new byte[]{left, right};
    }

    /**
     * 将两个半字节 (4bit) 合并为一个字节
     */
    public static byte combineNibbles(byte left, byte right) {
        if (left < 0 || left > 15 || right < 0 || right > 15) {
            throw new RuntimeException("Out of Boundary");
        }
        // Inverse of charToBytes: {4, 1} combines to 0x41.
        return (byte) ((left << 4) | (right));
    }

    public static byte[] filledBytes(char len) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each byte is the ASCII digit '1', not the value 1.
            data[i] = '1';
        }
        return data;
    }

    /**
     * 将二进制转换为16进制
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 0xFF;
            String hex = Integer.toHexString(i);
            // Pads single digits, so {0x0F, 0xA0} gives "0fa0"; each pair is also printed to
            // standard output.
            if (i < 0x10) {
                hex = "0" + hex;
            }
            System.out.println(hex);
            sb.append(hex);
        }
        return sb.toString();
    }

    public static byte[] utf8Bytes(String bytes) {
        try {
            return bytes.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this path is not expected to run.
            throw new IllegalArgumentException("the charset is invalid");
        }
    }
}
