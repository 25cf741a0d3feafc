package com.oblator.smartlivingcore;

import android.content.Context;
import android.app.Application;

/**
 * Application base of the app (MYApplication extends it): keeps the process-wide application
 * context so helpers without a Context of their own (PrefUtils, NetworkController, ...) can reach it.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
