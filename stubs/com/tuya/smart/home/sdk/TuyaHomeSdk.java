// Stand-in for the Tuya SDK's entry point TuyaHomeSdk: hands out the objects that work on the
// in-memory TuyaCloud (no network).
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

public final class TuyaHomeSdk {
    private static boolean debugMode;
    private static final TuyaUserManager user = new TuyaUserManager();
    private static final TuyaPushManager push = new TuyaPushManager();
    private static final TuyaActivatorManager activator = new TuyaActivatorManager();
    private static final TuyaDataManager data = new TuyaDataManager();
    private static final TuyaTimerManager timer = new TuyaTimerManager();
    private static final TuyaHomeBleManager ble = new TuyaHomeBleManager();

    private TuyaHomeSdk() {
    }

    public static void init(Application application) {
        TuyaSdk.init(application);
    }

    /**
     * Only stores the flag for isDebugMode; the real SDK's setDebugMode also switches on its log
     * output.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static TuyaUserManager getUserInstance() {
        return user;
    }

    public static TuyaPushManager getPushInstance() {
        return push;
    }

    public static TuyaActivatorManager getActivatorInstance() {
        return activator;
    }

    public static TuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaCloudDevice(devId);
    }

    public static TuyaDataManager getDataInstance() {
        return data;
    }

    public static TuyaTimerManager getTimerInstance() {
        return timer;
    }

    public static TuyaHomeBleManager getBleManager() {
        return ble;
    }
}
