// Stand-in for the Tuya SDK's ITuyaDevice: control of one device (the in-memory cloud's
// TuyaCloudDevice, or the tree's own TuyaWifiBleDevice which forwards to it).
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Declares control of one device: event listeners, publishing data points by id or by code,
 * queries, naming, removal, properties, statistics and upgrade status. Every method returns void,
 * so results come only through the callbacks and listeners passed in.
 */
public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void registerDeviceListener(IDeviceListener listener);

    /** dps: a JSON object keyed by dp id. */
    void publishDps(String dps, IResultCallback callback);

    void publishDps(String dps, TYDevicePublishModeEnum mode, IResultCallback callback);

    /** commands keyed by dp code. */
    void publishCommands(Map<String, Object> commands, IResultCallback callback);

    void getDp(String dpId, IResultCallback callback);

    void getDpList(List<String> dpIds, IResultCallback callback);

    void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpIds, IResultCallback callback);

    void queryData(String dpId, IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void getDeviceProperty(IPropertyCallback<Map> callback);

    void saveDeviceProperty(String key, String value, IResultCallback callback);

    void getDataPointStat(DataPointTypeEnum type, long beginTime, int count, String dpId, IGetDataPointStatCallback callback);

    void updateIcon(File file, IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void registerWarnMessageListener(IWarningMsgListener listener);

    void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback callback);

    void onDestroy();
}
