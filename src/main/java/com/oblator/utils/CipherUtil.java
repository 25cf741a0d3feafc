package com.oblator.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 cipher of the app. It signs cloud requests (verCode / token = hex of the
 * encrypted uid+time or time, see HashUtil) and keeps saved Wi-Fi passwords encrypted (decoded back
 * with HexCodec + decrypt). The key is derived (SHA-256) from the passphrase the caller passes, or
 * from the app's own passphrase when it passes null; the IV is derived from the key, so the same
 * input always gives the same token and a receiver holding the passphrase can check it.
 */
public final class CipherUtil {
    /** The app-side passphrase used when callers pass no key of their own. */
    private static final char[] APP_PASSPHRASE = "smartliving-app-request-key".toCharArray();

    private static CipherUtil defaultInstance;

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private CipherUtil(char[] passphrase) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] digest = sha.digest(new String(passphrase).getBytes(Charset.forName("UTF-8")));
        this.key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        this.iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /** Returns the cipher for the given passphrase (null: the app's own one), or null if AES is unavailable. */
    public static synchronized CipherUtil getInstance(char[] passphrase) {
        try {
            if (passphrase == null) {
                if (defaultInstance == null) {
                    defaultInstance = new CipherUtil(APP_PASSPHRASE);
                }
                return defaultInstance;
            }
            return new CipherUtil(passphrase);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Encrypts; returns null when the input is null or encryption fails. */
    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /** Decrypts what encrypt produced; returns null when the input is null or not a valid ciphertext. */
    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
