// Stand-in for the Tuya SDK's MMKVManager (the SDK's key-value store; kept in SharedPreferences).
package com.tuya.smart.android.base.mmkv.manager;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashSet;
import java.util.Set;

public class MMKVManager {
    private final SharedPreferences prefs;

    public MMKVManager(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public HashSet<String> getStringSet(String key, HashSet<String> defValue) {
        Set<String> set = prefs.getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public void putStringSet(String key, HashSet<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
