// Stand-in for the Tuya SDK's TuyaSdk: the application handed to TuyaHomeSdk.init and the SDK's
// event bus.
package com.tuya.smart.sdk;

import android.app.Application;

public final class TuyaSdk {
    private static Application application;
    private static final TuyaEventBus eventBus = new TuyaEventBus();

    private TuyaSdk() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static TuyaEventBus getEventBus() {
        return eventBus;
    }
}
