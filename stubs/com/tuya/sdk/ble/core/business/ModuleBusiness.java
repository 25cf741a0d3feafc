// Stand-in for the Tuya SDK's ModuleBusiness (internal: device lookups of the BLE module, answered by the in-memory cloud).
package com.tuya.sdk.ble.core.business;

import android.os.Handler;
import android.os.Looper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

public final class ModuleBusiness {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    private ModuleBusiness() {
    }

    public DeviceBean getDeviceBean(String devId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    public ITuyaDevice newWiFiDeviceIntance(String devId) {
        return TuyaHomeSdk.newDeviceInstance(devId);
    }

    public void queryDev(String devId, final ITuyaDataCallback<DeviceBean> callback) {
        final DeviceBean bean = getDeviceBean(devId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bean == null) {
                    callback.onError("DEVICE_NOT_FOUND", "device not found");
                } else {
                    callback.onSuccess(bean);
                }
            }
        });
    }
}
