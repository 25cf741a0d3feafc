/*
 * Tracks one BLE device, identified by devId and uuid, and forwards its data points and status to
 * a single IDevListener. Inputs come from BLE notifications, SDK event-bus events (BLE link,
 * network, device update, sub-device dp) and MQTT messages from the device list manager.
 * Sub-device and MQTT dps are matched against the parent and node ids read from the cached
 * DeviceBean at construction. Status is recomputed by notifyStatusChanged from the current BLE and
 * cloud state rather than taken from the event. unregisterDevListener stops only BLE notifications
 * and forwarding, while onDestroy also leaves the event bus and drops the MQTT listeners.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.manager.WiFiOperateController;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.event.DeviceUpdateEvent;
import com.tuya.smart.interior.event.DeviceUpdateEventModel;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEvent;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEventModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

public final class TuyaBleDeviceMonitor implements NetWorkStatusEvent,
        DeviceMonitor, DeviceUpdateEvent, ZigbeeSubDevDpUpdateEvent {
    private static final String logTag = "TuyaBleMonitor";
    private boolean bleNotifyRegistered;
    private String devId;
    private IDevListener devListener;
    private String uuid;
    private ITuyaDeviceListManager deviceListManager;
    /**
     * These four are copied once from the DeviceBean in the constructor and stay empty if no bean
     * exists at that point. Later changes to the bean are not seen.
     */
    private String parentId = "";
    private String nodeId = "";
    private String deviceName = "";
    private String meshId = "";
    private BleDpListener dpListener = new BleDpListener() {
        @Override
        public void onNotifyDpStatus(String dps) {
            if (devListener != null) {
                logMessage("onNotifyDpStatus: update dps listener = " + devListener);
                devListener.onDpUpdate(devId, dps);
            } else {
                logMessage("mIDevListener is null --- " + this);
            }
        }

        @Override
        public void onNotifyDpCleared() {
        }
    };
    /**
     * The MQTT callbacks only delegate to private handlers. The same instances are passed to
     * register and unregister, so onDestroy can remove them.
     */
    private ResultCallback< DeviceDpMessage> mqttDpListener = new ResultCallback< DeviceDpMessage>() {
        @Override
        public void onResult( DeviceDpMessage deviceDpMessage) {
            onMqttDpResult(deviceDpMessage);
        }
    };
    private ResultCallback<MeshDeviceMessage> mqttLinkListener = new ResultCallback<MeshDeviceMessage>() {
        @Override
        public void onResult(MeshDeviceMessage meshDeviceMessage) {
            onMqttLinkEvent(meshDeviceMessage);
        }
    };

    public TuyaBleDeviceMonitor(String devId, String uuid) {
        this.devId = devId;
        this.uuid = uuid;
        this.bleNotifyRegistered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(this.uuid, this.dpListener);
        TuyaSdk.getEventBus().register(this);

        // The device list manager may be unavailable. Without it, no MQTT listeners are registered
        // and onDestroy skips removing them.
        DeviceListManagerProvider deviceListManagerProvider = ServiceLocator.getService(DeviceListManagerProvider.class);
        if (deviceListManagerProvider != null) {
            deviceListManager = deviceListManagerProvider.getDeviceListManager();
        }

        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(this.devId);
        if (deviceBean != null) {
            parentId = deviceBean.getParentId();
            nodeId = deviceBean.getNodeId();
            deviceName = deviceBean.getName();
            meshId = deviceBean.getMeshId();
        }
        logMessage("TuyaBleMonitor() called with: devId = [" + devId
                + "], uuid = [" + uuid
                + "], mParentId= " + parentId
                + ", mNodeId = " + nodeId
                + ",meshId  = " + meshId);
        if (deviceListManager != null) {
            deviceListManager.registerDeviceMqttListener(MeshDeviceMessage.class, mqttLinkListener);
            deviceListManager.registerDeviceMqttListener(DeviceDpMessage.class, mqttDpListener);
        }
    }


    public final void registerDevListener(IDevListener listener) {
        logMessage("registerDevListener: listener = " + listener);
        this.devListener = listener;
    }

    public final void unregisterDevListener() {
        logMessage("unregisterDevListener: ");
        // Marking the BLE registration as gone lets the next online BLE link event for this device
        // register the notify listener again. The event-bus and MQTT registrations stay active.
        bleNotifyRegistered = false;
        TuyaBleManager.INSTANCE.unregisterBLENotifyListener(uuid, dpListener);
        devListener = null;
    }

    public final void onDestroy() {
        logMessage("onDestroy: ");
        devListener = null;
        bleNotifyRegistered = false;
        TuyaBleManager.INSTANCE.unregisterBLENotifyListener(uuid, dpListener);
        TuyaSdk.getEventBus().unregister(this);
        if (deviceListManager != null) {
            deviceListManager.unRegisterDeviceMqttListener(MeshDeviceMessage.class, mqttLinkListener);
            deviceListManager.unRegisterDeviceMqttListener(DeviceDpMessage.class, mqttDpListener);
        }
    }

    @Override
    public final void onEvent(BleLinkEventModel bleLinkEventModel) {
        logMessage("onEvent() called with: bleLinkEventModel = [" + bleLinkEventModel + "]");
        // A device coming online over BLE re-registers the notify listener if an earlier
        // registration failed or was undone.
        if (bleLinkEventModel.isOnline() && TextUtils.equals(bleLinkEventModel.getDevId(), devId)) {
            if (!bleNotifyRegistered) {
                bleNotifyRegistered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(uuid, dpListener);
            }
        }
        if (devListener != null) {
            if (TextUtils.equals(bleLinkEventModel.getDevId(), devId)) {
                // The event's online flag is not used here; the status comes from
                // notifyStatusChanged.
                notifyStatusChanged();
            }
        }
    }

    @Override
    public final void onEvent(NetWorkStatusEventModel event) {
        // Not filtered by device: every network availability change is forwarded under this devId.
        if (devListener != null) {
            devListener.onNetworkStatusChanged(devId, event.isAvailable());
        }
    }


    @Override
    public final void onEventMainThread(DeviceUpdateEventModel event) {
        logMessage("onEventMainThread:  event = " + event);
        if (TextUtils.equals(event.getDevId(), devId)) {
            if (devListener != null) {
                // mode 1: device removed, mode 2: device info updated
                if (event.getMode() == 1) {
                    devListener.onRemoved(devId);
                } else if (event.getMode() == 2) {
                    devListener.onDevInfoUpdate(devId);
                }
            }
        }
    }


    @Override
    public final void onEventMainThread(ZigbeeSubDevDpUpdateEventModel event) {
        logMessage("onEventMainThread: bean "
                + event.getMeshId()
                + ", dps = " + event.getDps()
                + ", devId = " + event.getDevId()
                + ", name = " + deviceName
                + ", this = " + this);
        // The event's mesh id is looked up as a device. Dps are forwarded only when that device is
        // this device's parent and the event's device is this node, and they are reported under
        // this monitor's devId, not the event's.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(event.getMeshId());
        if (deviceBean != null) {
            if (TextUtils.equals(parentId, deviceBean.getDevId())
                    && TextUtils.equals(nodeId, event.getDevId()) && devListener != null) {
                devListener.onDpUpdate(devId, event.getDps());
            }
        }
    }

    private void onMqttDpResult(DeviceDpMessage bean) {
        logMessage("on_MQ_4_Result: bean "
                + bean.getMeshId()
                + ", dps = " + bean.getDps()
                + ", devId = " + bean.getDevId()
                + ", name = " + deviceName
                + ", this = " + this);
        // Same parent/node check as the sub-device event handler. The message's mesh id must
        // resolve to this device's parent, and its devId must equal this node id.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(bean.getMeshId());
        if (deviceBean != null) {
            if (TextUtils.equals(parentId, deviceBean.getDevId())
                    && TextUtils.equals(nodeId, bean.getDevId()) && devListener != null) {
                devListener.onDpUpdate(devId, bean.getDps());
            }
        }
    }

    /**
     * Skips null, empty and exactly "{}" strings; "{ }" with a space would still be forwarded.
     */
    public final void notifyDpUpdate(String dps) {
        if (devListener != null) {
            if (!TextUtils.isEmpty(dps)) {
                if (!TextUtils.equals(dps, "{}")) {
                    devListener.onDpUpdate(devId, dps);
                }
            }
        }
    }

    private void onMqttLinkEvent(MeshDeviceMessage meshDeviceMessage) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(meshDeviceMessage.getMeshId());
        if (deviceBean != null) {
            // Any mesh message whose mesh id resolves to the parent triggers a status refresh; the
            // message content is not read.
            if (TextUtils.equals(parentId, deviceBean.getDevId())) {
                notifyStatusChanged();
            }
        }
    }

    // Online if connected over BLE (status 12), otherwise falls back to the cloud status.
    private void notifyStatusChanged() {
        // The cloud status is queried only when BLE is not connected, so a connected device
        // reports true without that lookup.
        boolean isLocalOnline = TuyaBleManager.INSTANCE.getBleDeviceStatus(devId) == 12;
        boolean isCloudOnline = isLocalOnline;
        if (!isCloudOnline) {
            isCloudOnline = WiFiOperateController.INSTANCE.isBleDeviceCloudOnline(devId);
        }
        logMessage("notifyStatusChanged: mergeStatus = "
                + isCloudOnline
                + ", isLocalOnline = " + isLocalOnline
                + ", device = " + deviceName
                + ", uuid = " + uuid);
        if (devListener != null) {
            devListener.onStatusChanged(devId, isCloudOnline);
        }
    }


    /**
     * Every message goes both to the log and to LocalLogRecorder under "local_monitor".
     */
    public final void logMessage(String message) {
        L.i(logTag, message);
        LocalLogRecorder.INSTANCE.record("local_monitor", message);
    }
}
