// Stand-in for the Tuya SDK's home object (TuyaHomeSdk.newHomeInstance(homeId)): reads a home of
// the logged-in user from the in-memory TuyaCloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class TuyaHome {
    private final long homeId;

    public TuyaHome(long homeId) {
        this.homeId = homeId;
    }

    public void getHomeDetail(final ITuyaHomeResultCallback callback) {
        String[] name = new String[1];
        List<DeviceBean> devices = TuyaCloud.homeDevices(homeId, name);
        // Snapshots the home at call time and only posts the answer; the real SDK requests it from
        // the Tuya cloud.
        final HomeBean home = devices == null ? null : new HomeBean(homeId, name[0], devices);
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                if (home == null) {
                    callback.onError("HOME_NOT_FOUND", "no home of the logged-in user with id " + homeId);
                } else {
                    callback.onSuccess(home);
                }
            }
        });
    }
}
