/*
 * Runs the held Cipher's doFinal on content in one call, returning null after printing the trace
 * on padding or block-size errors.
 */
package com.oblator.smartlivingcore.util;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public final class CipherHelper {

    private Cipher cipher;

    public final byte[] runCipher(byte[] content) {
        try {
            return cipher.doFinal(content);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
