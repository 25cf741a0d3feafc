package com.oblator.utils;

/**
 * Hex text back to bytes (the inverse of HashUtil.encode).
 */
public final class HexCodec {

    private HexCodec() {
    }

    /** Decodes hex (either case); returns null for null, an odd length or a non-hex character. */
    public static byte[] decode(String hex) {
        if (hex == null || (hex.length() % 2) != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
