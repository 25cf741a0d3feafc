// Stand-in for the Tuya SDK's device control object (what TuyaHomeSdk.newDeviceInstance hands out):
// works on a device of the in-memory TuyaCloud. Publishing data points changes the device's state
// and then tells every listener registered on any instance of that device the new values.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Works only on the in-memory TuyaCloud rather than a real device or the cloud: publishing writes
 * values straight into the device's dps, then reports them to the listeners of every instance of
 * that device, and every result arrives later through TuyaCloud.post.
 */
public class TuyaCloudDevice implements ITuyaDevice {
    private final String devId;
    private volatile IDevListener devListener;
    private volatile IDeviceListener deviceListener;
    private IWarningMsgListener warningListener;
    private ITuyaDeviceUpgradeStatusCallback upgradeListener;

    public TuyaCloudDevice(String devId) {
        this.devId = devId;
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d != null) {
            d.instances.add(this);
        }
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        this.devListener = listener;
        attach();
    }

    @Override
    public void unRegisterDevListener() {
        this.devListener = null;
    }

    @Override
    public void registerDeviceListener(IDeviceListener listener) {
        this.deviceListener = listener;
        attach();
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        Map<String, Object> values;
        try {
            JSONObject json = JSON.parseObject(dps);
            values = json == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(json);
        } catch (JSONException e) {
            fail(callback, "PARAM_ERROR", "dps is not a JSON object: " + dps);
            return;
        }
        publish(values, callback);
    }

    /**
     * The mode argument is ignored in this stub, unlike the Tuya SDK, where it chooses whether the
     * command goes over the local network or through the cloud.
     */
    @Override
    public void publishDps(String dps, TYDevicePublishModeEnum mode, IResultCallback callback) {
        publishDps(dps, callback);
    }

    @Override
    public void publishCommands(Map<String, Object> commands, IResultCallback callback) {
        DeviceBean bean = TuyaCloud.getDevice(devId);
        if (bean == null) {
            fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : commands.entrySet()) {
            String id = bean.getDpId(e.getKey());
            if (id == null) {
                fail(callback, "DP_NOT_FOUND", "device has no dp " + e.getKey());
                return;
            }
            values.put(id, e.getValue());
        }
        publish(values, callback);
    }

    @Override
    public void getDp(String dpId, IResultCallback callback) {
        List<String> ids = new ArrayList<>();
        ids.add(dpId);
        query(ids, callback);
    }

    @Override
    public void getDpList(List<String> dpIds, IResultCallback callback) {
        query(dpIds, callback);
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpIds, IResultCallback callback) {
        List<String> ids = new ArrayList<>();
        for (Integer id : dpIds) {
            ids.add(String.valueOf(id));
        }
        query(ids, callback);
    }

    @Override
    public void queryData(String dpId, IResultCallback callback) {
        getDp(dpId, callback);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        DeviceBean bean = TuyaCloud.getDevice(devId);
        if (bean == null) {
            fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        if (name == null || name.trim().isEmpty()) {
            fail(callback, "PARAM_ERROR", "name is empty");
            return;
        }
        synchronized (TuyaCloud.class) {
            bean.name = name;
        }
        succeed(callback);
        TuyaCloud.Device d = TuyaCloud.device(devId);
        for (final TuyaCloudDevice i : d.instances) {
            i.deliverInfoUpdate();
        }
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d == null) {
            fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        TuyaCloud.removeDevice(devId);
        succeed(callback);
        for (TuyaCloudDevice i : d.instances) {
            i.deliverRemoved();
        }
    }

    /** Removes the device from its home and clears what it held, as a reset device would. */
    @Override
    public void resetFactory(IResultCallback callback) {
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d == null) {
            fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        synchronized (TuyaCloud.class) {
            d.timers.clear();
            d.properties.clear();
        }
        removeDevice(callback);
    }

    @Override
    public void getDeviceProperty(final IPropertyCallback<Map> callback) {
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d == null) {
            TuyaCloud.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("DEVICE_NOT_FOUND", "device not found");
                }
            });
            return;
        }
        final Map<String, String> copy;
        synchronized (TuyaCloud.class) {
            copy = new HashMap<>(d.properties);
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(copy);
            }
        });
    }

    @Override
    public void saveDeviceProperty(String key, String value, IResultCallback callback) {
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d == null) {
            fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        synchronized (TuyaCloud.class) {
            d.properties.put(key, value);
        }
        succeed(callback);
    }

    /**
     * This stub always answers NOT_SUPPORTED and ignores every argument, unlike the Tuya SDK,
     * which fetches the requested dp statistics from the cloud.
     */
    @Override
    public void getDataPointStat(DataPointTypeEnum type, long beginTime, int count, String dpId, final IGetDataPointStatCallback callback) {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("NOT_SUPPORTED", "the in-memory cloud keeps no dp statistics");
            }
        });
    }

    @Override
    public void updateIcon(File file, IResultCallback callback) {
        // This stub uploads nothing: it only stores the local file's URI as the iconUrl property,
        // whereas the Tuya SDK uploads the image as the device's icon.
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d == null || file == null || !file.exists()) {
            fail(callback, d == null ? "DEVICE_NOT_FOUND" : "PARAM_ERROR", d == null ? "device not found" : "no icon file");
            return;
        }
        synchronized (TuyaCloud.class) {
            d.properties.put("iconUrl", file.toURI().toString());
        }
        succeed(callback);
    }

    /**
     * This stub always reports NOT_SUPPORTED, unlike the Tuya SDK, which answers with the device's
     * Wi-Fi signal strength.
     */
    @Override
    public void requestWifiSignal(final WifiSignalListener listener) {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                listener.onError("NOT_SUPPORTED", "the in-memory device reports no Wi-Fi signal");
            }
        });
    }

    /**
     * The warning and upgrade listeners are only stored in this stub and never called, whereas the
     * Tuya SDK calls them on device warnings and firmware upgrade progress.
     */
    @Override
    public void registerWarnMessageListener(IWarningMsgListener listener) {
        this.warningListener = listener;
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback callback) {
        this.upgradeListener = callback;
    }

    @Override
    public void onDestroy() {
        devListener = null;
        deviceListener = null;
        warningListener = null;
        upgradeListener = null;
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d != null) {
            d.instances.remove(this);
        }
    }

    // ---------------------------------------------------------------- delivery from TuyaCloud

    void deliverDps(final Map<String, Object> changed) {
        final DeviceBean bean = TuyaCloud.getDevice(devId);
        if (bean == null) {
            return;
        }
        final String json = JSON.toJSONString(changed);
        final Map<String, Object> codes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : changed.entrySet()) {
            String code = bean.schema.get(e.getKey());
            codes.put(code == null ? e.getKey() : code, e.getValue());
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                IDevListener l = devListener;
                if (l != null) {
                    l.onDpUpdate(devId, json);
                }
                IDeviceListener l2 = deviceListener;
                if (l2 != null) {
                    l2.onDpUpdate(devId, codes);
                }
            }
        });
    }

    void deliverStatus(final boolean online) {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                IDevListener l = devListener;
                if (l != null) {
                    l.onStatusChanged(devId, online);
                }
                IDeviceListener l2 = deviceListener;
                if (l2 != null) {
                    l2.onStatusChanged(devId, online);
                }
            }
        });
    }

    void deliverRemoved() {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                IDevListener l = devListener;
                if (l != null) {
                    l.onRemoved(devId);
                }
                IDeviceListener l2 = deviceListener;
                if (l2 != null) {
                    l2.onRemoved(devId);
                }
            }
        });
    }

    void deliverInfoUpdate() {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                IDevListener l = devListener;
                if (l != null) {
                    l.onDevInfoUpdate(devId);
                }
                IDeviceListener l2 = deviceListener;
                if (l2 != null) {
                    l2.onDevInfoUpdate(devId);
                }
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Registers this instance with the device again if it was made before the device existed. */
    private void attach() {
        TuyaCloud.Device d = TuyaCloud.device(devId);
        if (d != null && !d.instances.contains(this)) {
            d.instances.add(this);
        }
    }

    private void publish(Map<String, Object> values, IResultCallback callback) {
        Map<String, Object> changed = new LinkedHashMap<>();
        synchronized (TuyaCloud.class) {
            DeviceBean bean = TuyaCloud.getDevice(devId);
            if (bean == null) {
                fail(callback, "DEVICE_NOT_FOUND", "device not found");
                return;
            }
            if (!bean.getIsOnline()) {
                fail(callback, "DEVICE_OFFLINE", "device is offline");
                return;
            }
            for (String id : values.keySet()) {
                if (!bean.schema.isEmpty() && !bean.schema.containsKey(id)) {
                    fail(callback, "DP_NOT_FOUND", "device has no dp " + id);
                    return;
                }
            }
            for (Map.Entry<String, Object> e : values.entrySet()) {
                bean.dps.put(e.getKey(), e.getValue());
                changed.put(e.getKey(), e.getValue());
            }
        }
        succeed(callback);
        TuyaCloud.notifyDps(devId, changed);
    }

    /** The device reports the asked dps again; the listeners get them. */
    private void query(List<String> ids, IResultCallback callback) {
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (TuyaCloud.class) {
            DeviceBean bean = TuyaCloud.getDevice(devId);
            if (bean == null) {
                fail(callback, "DEVICE_NOT_FOUND", "device not found");
                return;
            }
            if (!bean.getIsOnline()) {
                fail(callback, "DEVICE_OFFLINE", "device is offline");
                return;
            }
            for (String id : ids) {
                if (bean.dps.containsKey(id)) {
                    values.put(id, bean.dps.get(id));
                }
            }
        }
        succeed(callback);
        TuyaCloud.notifyDps(devId, values);
    }

    static void succeed(final IResultCallback callback) {
        if (callback == null) {
            return;
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void fail(final IResultCallback callback, final String code, final String message) {
        if (callback == null) {
            return;
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
