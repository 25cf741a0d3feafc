package com.oblator.swit.oblator;

/**
 * The constructor loads the library, so the native methods can only be called after an instance
 * exists.
 */
public class OblatorNative {
    // Loads the native core library
    protected OblatorNative() {
        System.loadLibrary("Lanboncore");
    }

    protected native int[] getKeyTool();

    protected native byte getVerCode(byte[] buf);
}
