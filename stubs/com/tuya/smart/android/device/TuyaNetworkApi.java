// Stand-in for the Tuya SDK's TuyaNetworkApi (LAN payload encryption with a device's local key).
package com.tuya.smart.android.device;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TuyaNetworkApi {
    private TuyaNetworkApi() {
    }

    /** AES (ECB, PKCS5 padding) with the device's local key as the key. */
    public static byte[] encryptAesData(String content, String localKey) {
        return aes(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), localKey);
    }

    public static byte[] parseAesData(byte[] data, String localKey) {
        return aes(Cipher.DECRYPT_MODE, data, localKey);
    }

    private static byte[] aes(int mode, byte[] data, String localKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(localKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
