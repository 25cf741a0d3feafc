/*
 * Presents a device that can be reached over both Wi-Fi and BLE as one ITuyaDevice. Almost every
 * call is forwarded to a Wi-Fi device instance created in the constructor. publishDps with a JSON
 * string is the only call that can bypass the Wi-Fi device and send over BLE, choosing the channel
 * from network and online state. Removal and factory reset run on the Wi-Fi side first and, on
 * success, are repeated on BLE when the BLE status is 12. Dp listeners live in a lazily built
 * BleWifiDeviceMonitor, which onDestroy and unRegisterDevListener release.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.android.network.TuyaSmartNetWork;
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
import java.util.List;
import java.util.Map;

public class TuyaWifiBleDevice implements ITuyaDevice {

    private static final String TAG = "tyble_TuyaWifiDevice";

    /**
     * devId is used for the Wi-Fi side and for BLE status lookups, while uuid is what BLE removal,
     * reset and publishing address.
     */
    private String devId;
    private String uuid;
    /**
     * Null when ModuleBusiness returned no instance. The forwarding methods then skip the call,
     * while removeDevice, renameDevice and resetFactory report an error.
     */
    private ITuyaDevice wifiDevice;

    /**
     * Created on the first registerDevListener and set back to null on release, so each instance
     * holds at most one monitor at a time.
     */
    private BleWifiDeviceMonitor devListenerHolder;



    public TuyaWifiBleDevice(String devId, String uuid) {
        L.d(TAG, "TuyaWiFiBleDevice() called with: devId = [" + devId + "], uuid = [" + uuid + "]");
        this.devId = devId;
        this.uuid = uuid;
        wifiDevice = ModuleBusiness.INSTANCE.newWiFiDeviceIntance(devId);
    }

    @Override
    public void removeDevice(final IResultCallback callback) {

        if (wifiDevice != null) {
            wifiDevice.removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    // 解绑，再调用解绑ble（12 为蓝牙已连接）
                    int state = TuyaBleManager.INSTANCE.getBleDeviceStatus(devId);
                    // The BLE removal is started without waiting: its callbacks are empty, and the
                    // caller's onSuccess runs right after it, whatever BLE reports. When BLE is
                    // not connected, only the Wi-Fi side is removed.
                    boolean directState = state == 12;
                    if (directState) {
                        TuyaBleManager.INSTANCE.removeDevice(uuid, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                // The error code is the literal "error". renameDevice uses the same code with the
                // message "device not found" instead.
                callback.onError("error", "not found device");
            }

        }

    }

    @Override
    public void renameDevice(String newName, final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.renameDevice(newName, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError("error", "device not found");
            }
        }

    }

    @Override
    public void publishDps(String dpsJson, IResultCallback callback) {
        L.i(TAG, "publishDps:" + dpsJson + " this " + this);
        // The DeviceBean is looked up on every call, so routing follows the device's current
        // online flags.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean != null) {
            // Wi-Fi is chosen when the phone has a network and the device is virtual, cloud online
            // or locally online. For example, with the network up, cloud offline and local online,
            // the dps still go over Wi-Fi. With the network down, routing always falls to the BLE
            // check.
            if (NetworkUtil.networkAvailable(TuyaSmartNetWork.getAppContext())
                    && (deviceBean.isVirtual() || deviceBean.isCloudOnline() || deviceBean.getIsLocalOnline())) {
                L.d(TAG, "publishDps: wifi publish channel cloudOnline = "
                        + deviceBean.isCloudOnline() + ", localOnline = " + deviceBean.getIsLocalOnline());
                // 走Wi-Fi正常
                if (null != wifiDevice) {
                    wifiDevice.publishDps(dpsJson, callback);
                }
            } else {
                // 蓝牙connected
                int deviceStatus = TuyaBleManager.INSTANCE.getBleDeviceStatus(devId);
                // This is the same connected status 12 that removal and reset check. Only then
                // does BLE carry the dps, receiving both devId and uuid.
                if (deviceStatus == 12) {
                    L.d(TAG, "publishDps: ble channel");
                    TuyaBleManager.INSTANCE.publishDps(devId, dpsJson, uuid, callback);
                } else {
                    // Neither channel looks usable, yet the command is still handed to the Wi-Fi
                    // device.
                    L.d(TAG, "publishDps:  error channel");
                    if (wifiDevice != null) {
                        wifiDevice.publishDps(dpsJson, callback);
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onError("error", "device not found");
            }
        }
    }

    /**
     * Forwarded unchanged, like the property, statistics, icon and query methods below; none of
     * them fall back to BLE.
     */
    @Override
    public void getDp(String dpIds, IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.getDp(dpIds, callback);
        }
    }

    @Override
    public void resetFactory(final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    // 恢复出厂后，再对已连接的ble恢复出厂
                    int state = TuyaBleManager.INSTANCE.getBleDeviceStatus(devId);
                    // As in removeDevice, the BLE reset is only attempted when BLE is connected
                    // and is not waited on, so the caller's success does not depend on it.
                    boolean directState = state == 12;
                    if (directState) {
                        TuyaBleManager.INSTANCE.resetFactory(uuid, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onError("error", "not found device");
            }

        }
    }

    @Override
    public void getDeviceProperty(IPropertyCallback<Map> callback) {

        if (wifiDevice != null) {
            wifiDevice.getDeviceProperty(callback);
        }

    }

    @Override
    public void saveDeviceProperty(String property, String value, IResultCallback callback) {

        if (wifiDevice != null) {
            wifiDevice.saveDeviceProperty(property, value, callback);
        }
    }

    @Override
    public void getDataPointStat(DataPointTypeEnum from, long beginTime, int endTime, String type, IGetDataPointStatCallback callback) {

        if (wifiDevice != null) {
            wifiDevice.getDataPointStat(from, beginTime, endTime, type, callback);
        }

    }


    @Override
    public void updateIcon(File file, IResultCallback iResultCallback) {
        if (wifiDevice != null) {
            wifiDevice.updateIcon(file, iResultCallback);
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy() called");
        // The monitor is released before the Wi-Fi device is destroyed. Clearing the field means a
        // later registerDevListener builds a fresh monitor.
        if (devListenerHolder != null) {
            devListenerHolder.release();
            devListenerHolder = null;
        }
        if (wifiDevice != null) {
            wifiDevice.onDestroy();
        }
    }

    @Override
    public void publishDps(String dpsJson, TYDevicePublishModeEnum from, final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.publishDps(dpsJson, from, callback);
        }
    }

    @Override
    public void getDpList(List<String> dpCodeList, final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.getDpList(dpCodeList, callback);
        }
    }

    @Override
    public void queryData(String changeSpecialDpId, IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.queryData(changeSpecialDpId, callback);
        }
    }

    @Override
    public void requestWifiSignal(WifiSignalListener wifiSignalListener) {
        if (wifiDevice != null) {
            wifiDevice.requestWifiSignal(wifiSignalListener);
        }
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpsArray, final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.getInitiativeQueryDpsInfoWithDpsArray(dpsArray, callback);
        }
    }

    @Override
    public void registerWarnMessageListener(IWarningMsgListener warningMessageListener) {
        if (wifiDevice != null) {
            wifiDevice.registerWarnMessageListener(warningMessageListener);
        }
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback iTuyaDeviceUpgradeStatusCallback) {
        if (wifiDevice != null) {
            wifiDevice.registerUpgradeStatusListener(iTuyaDeviceUpgradeStatusCallback);
        }
    }

    @Override
    public void publishCommands(Map<String, Object> stringObjectMap, final IResultCallback callback) {
        if (wifiDevice != null) {
            wifiDevice.publishCommands(stringObjectMap, callback);
        }
    }

    @Override
    public void registerDeviceListener(IDeviceListener iDeviceListener) {
        // Goes straight to the Wi-Fi device and bypasses the monitor used by registerDevListener.
        if (wifiDevice != null) {
            wifiDevice.registerDeviceListener(iDeviceListener);
        }
    }

    @Override
    public void registerDevListener(final IDevListener idevListener) {
        L.d(TAG, "registerDevListener() called with: iDevListener = [" + idevListener + "]");
        if (devListenerHolder == null) {
            // The monitor receives the Wi-Fi device reference once, when it is created, and later
            // registrations reuse the same monitor.
            devListenerHolder = new BleWifiDeviceMonitor(devId, uuid, wifiDevice);
        }
        devListenerHolder.registerDevListener(idevListener);

    }

    @Override
    public void unRegisterDevListener() {
        // Releases the whole monitor rather than a single listener; a later registerDevListener
        // creates a new one.
        if (devListenerHolder != null) {
            devListenerHolder.release();
            devListenerHolder = null;
        }
    }
}
