package com.oblator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblator.smartlivingcore.BaseApplication;

/**
 * The app's SharedPreferences helpers (login data, language, colours, Wi-Fi passwords ...), all in
 * one preferences file of the application context.
 */
public final class PrefUtils {
    private static final String PREF_NAME = "oblator_prefs";
    private static final String WIFI_PREFIX = "wifi_pwd_";

    private PrefUtils() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Removes every key given. */
    public static void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Remembers the password typed for a Wi-Fi network, keyed by its SSID. */
    public static void saveWifiPassword(String ssid, String password) {
        putString(WIFI_PREFIX + ssid, password);
    }

    public static String getWifiPassword(String ssid, String defValue) {
        return getString(WIFI_PREFIX + ssid, defValue);
    }
}
