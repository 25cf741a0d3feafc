// Stand-in for the Tuya SDK's EcodeDigest (internal: digest of a user's ecode).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EcodeDigest {
    private EcodeDigest() {
    }

    /** MD5 of the text as 32 hex digits ("" for null). */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
