package com.oblator.utils;

import java.security.MessageDigest;

/**
 * Passwords (and request signs) are never sent in clear: encode gives the lower-case MD5 hex of the
 * UTF-8 text.
 */
public final class PasswordEncoder {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private PasswordEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[2 * i] = HEX[(digest[i] >> 4) & 0x0F];
                out[2 * i + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
