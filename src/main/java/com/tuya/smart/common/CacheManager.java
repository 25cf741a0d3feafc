/*
 * Keeps in-memory caches behind one eagerly created instance: a map of CacheValue objects, a map
 * of TuyaSigMeshBean objects, and a map of boolean flags. Flag methods join prefix and key into
 * one map key, so all flags sharing a prefix can be dropped together by removeFlagsWithPrefix.
 */
package com.tuya.smart.common;

import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private CacheManager() {
    }

    private HashMap<String, CacheValue> objects = new HashMap<>(15);
    private HashMap<String, Boolean> flags = new HashMap<>(15);
    private HashMap<String, TuyaSigMeshBean> sigMeshBeans = new HashMap<>(15);

    public final void putObject(String key, CacheValue value) {
        objects.put(key, value);
    }

    public final void removeObject(String key) {
        objects.remove(key);
    }

    public final CacheValue getObject(String key) {
        return objects.get(key);
    }

    public final void putSigMeshBean(String key, TuyaSigMeshBean value) {
        sigMeshBeans.put(key, value);
    }

    public final void removeSigMeshBean(String key) {
        sigMeshBeans.remove(key);
    }

    public final TuyaSigMeshBean getSigMeshBean(String key) {
        return sigMeshBeans.get(key);
    }

    public final void setFlag(String prefix, String key) {
        // Joining means prefix "ab" with key "c" and prefix "a" with key "bc" both address the
        // flag "abc".
        key = prefix + key;
        flags.put(key, true);
    }

    public final void clearFlag(String prefix, String key) {
        key = prefix + key;
        // Stores false instead of removing, so the entry stays until removeFlag or a bulk removal;
        // isFlagSet treats false and absent alike.
        flags.put(key, false);
    }

    public final boolean isFlagSet(String prefix, String key) {
        key = prefix + key;
        Boolean get = flags.get(key);
        // An absent key returns false here rather than unboxing null, which would throw
        // NullPointerException.
        if(null == get) {
            return false;
        } else{
            return get;
        }
    }

    public final void removeFlag(String prefix, String key) {
        key = prefix + key;
        flags.remove(key);
    }

    public final void clearFlags() {
        flags.clear();
    }

    public final void removeFlagsWithPrefix(String prefix) {
        // Collect matching keys first so the map is not modified while iterating
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
            // An empty prefix matches every key, removing all flags just as clearFlags does.
            if (entry.getKey().startsWith(prefix)) {
                keys.add(entry.getKey());
            }
        }
        for (String key : keys) {
            flags.remove(key);
        }
    }
}
