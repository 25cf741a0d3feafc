// Stand-in for the Tuya SDK's TuyaSmartNetWork (the SDK's network settings).
package com.tuya.smart.android.network;

import android.content.Context;
import com.tuya.smart.sdk.TuyaSdk;

public final class TuyaSmartNetWork {
    private static boolean hardwareLogSwitch;

    private TuyaSmartNetWork() {
    }

    public static Context getAppContext() {
        return TuyaSdk.getApplication();
    }

    /** Whether LAN traffic is logged to the cloud; off unless switched on. */
    public static boolean getHardwareLogSwitch() {
        return hardwareLogSwitch;
    }

    public static void setHardwareLogSwitch(boolean on) {
        hardwareLogSwitch = on;
    }
}
