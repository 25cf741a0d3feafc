// Stand-in for the Tuya SDK's TuyaDeviceWrapper (a lock device object wrapping the in-memory cloud's device).
package com.tuya.smart.sdk.optimus.lock.manager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

public class TuyaDeviceWrapper {
    protected final String mDevId;
    private final ITuyaDevice device;

    public TuyaDeviceWrapper(String devId) {
        this.mDevId = devId;
        this.device = TuyaHomeSdk.newDeviceInstance(devId);
    }

    public void registerDevListener(IDevListener listener) {
        device.registerDevListener(listener);
    }

    public void publishDps(String dps, IResultCallback callback) {
        device.publishDps(dps, callback);
    }

    public void onDestroy() {
        device.onDestroy();
    }
}
