// Stand-in for the Tuya SDK's BleLog (internal: per-device BLE log, kept in memory).
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.L;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class BleLog {
    public static final BleLog INSTANCE = new BleLog();
    private static final int KEEP = 200;

    private final Map<String, LinkedList<String>> lines = new HashMap<>();

    private BleLog() {
    }

    /** Keeps the latest lines per device. */
    public synchronized void log(String key, String message) {
        LinkedList<String> list = lines.get(key);
        if (list == null) {
            list = new LinkedList<>();
            lines.put(key, list);
        }
        list.add(message);
        if (list.size() > KEEP) {
            list.removeFirst();
        }
        L.d("tyble_log", key + ": " + message);
    }

    public synchronized List<String> get(String key) {
        LinkedList<String> list = lines.get(key);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
