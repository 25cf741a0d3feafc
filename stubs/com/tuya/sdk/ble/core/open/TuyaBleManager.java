// Stand-in for the Tuya SDK's TuyaBleManager (internal: the SDK's BLE device service; no device is ever linked over BLE here).
package com.tuya.sdk.ble.core.open;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.common.BleDpListener;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TuyaBleManager {
    public static final TuyaBleManager INSTANCE = new TuyaBleManager();

    /** Status of a device with no BLE link (12 would be connected). */
    public static final int STATUS_DISCONNECTED = 0;

    private final Map<String, List<BleDpListener>> notifyListeners = new HashMap<>();
    private final Set<String> connectTasks = new LinkedHashSet<>();

    private TuyaBleManager() {
    }

    /** No BLE links exist here. */
    public int getBleDeviceStatus(String devId) {
        return STATUS_DISCONNECTED;
    }

    /** The home of the logged-in user, 0 when nobody is logged in. */
    public long getHomeId() {
        return TuyaCloud.currentHomeId();
    }

    /** devIds: a JSON array of device ids to connect to when seen. */
    public synchronized void addConnectTask(String devIds) {
        List<String> ids = JSON.parseArray(devIds, String.class);
        if (ids != null) {
            connectTasks.addAll(ids);
        }
    }

    public synchronized boolean registerOnBLENotifyListener(String uuid, BleDpListener listener) {
        List<BleDpListener> list = notifyListeners.get(uuid);
        if (list == null) {
            list = new ArrayList<>();
            notifyListeners.put(uuid, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        return true;
    }

    public synchronized void unregisterBLENotifyListener(String uuid, BleDpListener listener) {
        List<BleDpListener> list = notifyListeners.get(uuid);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void publishDps(String devId, String dps, String uuid, IResultCallback callback) {
        if (callback != null) {
            callback.onError("BLE_NOT_CONNECTED", "no BLE link to " + devId);
        }
    }

    public void removeDevice(String uuid, IResultCallback callback) {
        if (callback != null) {
            callback.onError("BLE_NOT_CONNECTED", "no BLE link to " + uuid);
        }
    }

    public void resetFactory(String uuid, IResultCallback callback) {
        if (callback != null) {
            callback.onError("BLE_NOT_CONNECTED", "no BLE link to " + uuid);
        }
    }
}
