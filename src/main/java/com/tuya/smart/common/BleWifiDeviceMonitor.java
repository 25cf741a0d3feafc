/*
 * Merges a device's BLE and Wi-Fi channels into one IDevListener for a single devId. Data points
 * arrive either as BLE notifications keyed by uuid or through the Wi-Fi ITuyaDevice listener, and
 * link changes arrive as BleLinkEventModel events from the SDK event bus. All of them go to
 * whatever listener registerDevListener last set. The constructor registers with all three sources
 * and release() removes them, so each instance needs releasing once it is no longer used. When
 * Wi-Fi reports the device offline, a BLE connect task is queued for it.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BleWifiDeviceMonitor implements DeviceMonitor,BleMonitorListener  {

    private String devId;
    private IDevListener devListener;
    private ITuyaDevice device;
    private String uuid;
    private static final String logTag = "BleWifiDeviceMonitor";
    /**
     * Holds the result of the BLE notify registration, so that a later online link event for this
     * device can retry it if it failed.
     */
    private boolean bleNotifyRegistered;
    private BleDpListener dpListener = new BleDpListener() {
        @Override
        public void onNotifyDpStatus(String dps) {
            if (devListener != null) {
                L.i(logTag, "onNotifyDpStatus: " + "update dps");
                devListener.onDpUpdate(devId, dps);
            } else {
                L.e(logTag, "mIDevListener is null --- " + BleWifiDeviceMonitor.this);
            }
        }

        @Override
        public void onNotifyDpCleared() {
            // no-op.
        }
    };
    private IDevListener wifiDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            if (devListener != null) {
                DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                // Wi-Fi dps are dropped while the cached DeviceBean says the device is neither
                // cloud nor locally online. When there is no bean, they are forwarded.
                if (deviceBean != null && !deviceBean.isCloudOnline() && !deviceBean.getIsLocalOnline()) {
                    return;
                }
                devListener.onDpUpdate(devId, dpStr);

            }
        }

        @Override
        public void onRemoved(String devId) {
            if(devListener != null){
                devListener.onRemoved(devId);
            }
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            L.d(logTag, "WIFI onStatusChanged() called with: devId = [" + devId + "], online = [" + online + "] this = "+ this +", mIDevListener= " + devListener);
            // This runs even when no listener is set. The connect task receives a JSON array
            // holding just this id, e.g. ["abc"].
            if(!online){
                List<String> list = new ArrayList<>();
                list.add(devId);
                TuyaBleManager.INSTANCE.addConnectTask(JSON.toJSONString(list));
            }
            if(devListener != null){
                devListener.onStatusChanged(devId, online);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            if (devListener != null) {
                devListener.onNetworkStatusChanged(devId, status);
            }
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            if (devListener != null) {
                devListener.onDevInfoUpdate(devId);
            }
        }
    };

    public BleWifiDeviceMonitor(String devId, String uuid, ITuyaDevice device) {
        L.d(logTag, "BleWifiDeviceMonitor() called with: devId = [" + devId + "], uuid = [" + uuid + "] this = " +this);
        // The bus registration delivers BleLinkEventModel to onEvent and stays active until
        // release().
        TuyaSdk.getEventBus().register(this);
        this.devId = devId;
        this.uuid = uuid;
        this.bleNotifyRegistered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(this.uuid, dpListener);
        this.device = device;
        // With a null device, only the BLE and event-bus paths are active.
        if (this.device != null) {
            this.device.registerDevListener(wifiDevListener);
        }
    }



    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void registerDevListener(IDevListener listener) {
        this.devListener = listener;
    }

    @Override
    public void release() {
        TuyaSdk.getEventBus().unregister(this);
        TuyaBleManager.INSTANCE.unregisterBLENotifyListener(uuid, dpListener);
        bleNotifyRegistered = false;
        // With devListener cleared, any dp or status callback arriving after release forwards
        // nothing.
        devListener = null;
        wifiDevListener = null;
        if (device != null) {
            device.unRegisterDevListener();
        }
    }

    @Override
    public void onEvent(BleLinkEventModel bleLinkEventModel) {
        L.d(logTag, "BLELinkEventModel " + " isOnline = " + bleLinkEventModel.isOnline() + ",devId = " + bleLinkEventModel.getDevId() + ", mIDevListener = " + devListener);
        if (bleLinkEventModel.isOnline() && TextUtils.equals(bleLinkEventModel.getDevId(), devId)) {
            if (!bleNotifyRegistered) {
                bleNotifyRegistered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(uuid, dpListener);
            }
        }
        if (devListener != null) {
            if (TextUtils.equals(bleLinkEventModel.getDevId(), devId)) {
                // A BLE offline report is raised to online when the cached bean shows cloud or
                // local online. For example, BLE down but cloud online reports true. An online BLE
                // report is passed on as is.
                boolean mergeStatus = bleLinkEventModel.isOnline();
                if (!mergeStatus) {
                    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                    if (deviceBean != null && (deviceBean.isCloudOnline() ||deviceBean.getIsLocalOnline())) {
                        mergeStatus = true;
                    }
                }
                devListener.onStatusChanged(devId, mergeStatus);
            }
        }
    }
}
