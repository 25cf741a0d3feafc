/*
 * Prints a key made of a constant, an underscore and an MD5 Base64 digest, after a
 * "com.tuya.smart_mb_" prefix.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.MD5Util;

public class AppKeyPrinter {

    public static void printKey(String[] args) {
        String suffix = "YOUR_APP_SECRET";
        String appKey = "YOUR_APP_KEY" + "_" + MD5Util.md5AsBase64(suffix+"YOUR_SALT");
        System.out.println(String.format("%s_mb_%s", "com.tuya.smart", appKey));
    }
}
