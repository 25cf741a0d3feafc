// Stand-in for the Tuya SDK's CipherUtils (internal: decryption of a BLE answer with the session key).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {
    private CipherUtils() {
    }

    /** AES (ECB, PKCS5 padding) decryption to text; "" when there is no key or it doesn't decrypt. */
    public static String decrypt(byte[] data, byte[] key, boolean base64) {
        if (data == null || key == null || key.length == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] in = base64 ? java.util.Base64.getDecoder().decode(data) : data;
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
