// Stand-in for the camera SDK class com.ralnoto.sdk.tools.NVCryptor (not in the tree), which wraps the
// alarm server's request and answer texts. The maker's cipher (and whatever key it uses) is not
// recreated: this stand-in wraps the text in plain Base64 (UTF-8, no line breaks), and the alarm
// service stand-in (stubs/standin/camera/CameraAlarms) reads and writes the same plain form.
package com.ralnoto.sdk.tools;

import java.nio.charset.StandardCharsets;

public final class NVCryptor {

    private NVCryptor() {
    }

    public static String Encode(String text) {
        if (text == null) return null;
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of an encoded answer; null when it is not in the encoded form. */
    public static String Decode(String encoded) {
        if (encoded == null) return null;
        try {
            return new String(java.util.Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
