// Stand-in for the Tuya SDK's WifiLockBusiness (cloud calls of a lock, answered by the in-memory cloud).
package com.tuya.smart.sdk.optimus.lock;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.TuyaCloudLock;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import java.io.File;

public class WifiLockBusiness extends Business {

    /** Keeps the picture where it is and answers its address. */
    public void uploadPicture(String name, File picture, ITuyaResultCallback<String> callback) {
        if (picture == null || !picture.exists()) {
            callback.onError("PARAM_ERROR", "no picture file");
        } else {
            callback.onSuccess(picture.toURI().toString());
        }
    }

    public void getDynamicPassword(String devId, Business.ResultListener<DynamicPasswordBean> listener) {
        String password = TuyaCloudLock.dynamicPasswordOf(devId);
        if (password == null) {
            fail(listener, "DEVICE_NOT_FOUND", "lock not found", "tuya.m.device.lock.dynamic.password");
        } else {
            succeed(listener, new DynamicPasswordBean(password), "tuya.m.device.lock.dynamic.password");
        }
    }
}
