// Stand-in for the Tuya SDK's BleWifiStatHelper (internal: statistics of BLE-assisted Wi-Fi pairing, kept in memory).
package com.tuya.sdk.ble.core.analysis;

import java.util.ArrayList;
import java.util.List;

public final class BleWifiStatHelper {
    public static final BleWifiStatHelper INSTANCE = new BleWifiStatHelper();

    /** Steps of the pairing attempt being recorded, oldest first. */
    private final List<String> trace = new ArrayList<>();

    private BleWifiStatHelper() {
    }

    public synchronized void startBleWifiConfigRecord(String token, boolean fromBle) {
        trace.clear();
        trace.add("start:" + token);
    }

    public synchronized void traceBleWifiConfigRecord(String step) {
        trace.add(step);
    }

    public synchronized void endBleWifiConfigRecord(boolean success, String code) {
        trace.add(success ? "success" : "failure:" + code);
    }

    public synchronized void onConfigStatEventStart(String token, boolean fromBle) {
        trace.add("event_start");
    }

    public synchronized void onConfigStatEventSuccess(String token, int seconds, boolean fromBle) {
        trace.add("event_success:" + seconds);
    }

    public synchronized void onConfigStatEventFailure(String token, String code, boolean fromBle) {
        trace.add("event_failure:" + code);
    }

    public synchronized List<String> getTrace() {
        return new ArrayList<>(trace);
    }
}
