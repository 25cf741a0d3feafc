// Stand-in for the Tuya SDK's CryptoKeyProvider (internal: the time zone sent to BLE devices (the SDK's built-in time key is not here)).
package com.tuya.smart.common;

import java.util.Locale;
import java.util.TimeZone;

public final class CryptoKeyProvider {
    private CryptoKeyProvider() {
    }

    /** The SDK's built-in key for time packets is not part of this build. */
    public static String getKey() {
        throw new IllegalStateException("the SDK's time-packet key is not available in this build");
    }

    /** The phone's time zone as "+hhmm" / "-hhmm". */
    public static String getZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
