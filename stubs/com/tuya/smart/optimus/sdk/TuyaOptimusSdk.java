// Stand-in for the Tuya SDK's TuyaOptimusSdk: hands out the lock manager of the in-memory TuyaCloud.
package com.tuya.smart.optimus.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;

public final class TuyaOptimusSdk {
    private static Application application;

    private TuyaOptimusSdk() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The manager of the given kind; only ITuyaLockManager is served. */
    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> type) {
        if (type == ITuyaLockManager.class) {
            return (T) TuyaCloud.lockManager();
        }
        return null;
    }
}
