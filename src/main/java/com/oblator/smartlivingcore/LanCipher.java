package com.oblator.smartlivingcore;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The LAN link's AES key, derived (PBKDF2-HMAC-SHA1, 128 bits) from the key text and salt the
 * native side supplies.
 */
public final class LanCipher {
    private SecretKeySpec key;

    public LanCipher(char[] keyText, byte[] salt) {
        if (keyText == null || salt == null) {
            return;
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] raw = factory.generateSecret(new PBEKeySpec(keyText, salt, 1000, 128)).getEncoded();
            key = new SecretKeySpec(raw, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
