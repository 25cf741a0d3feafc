// Stand-in for the Tuya SDK's push object (TuyaHomeSdk.getPushInstance()): keeps the logged-in
// account's push token in the in-memory TuyaCloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaPushManager {

    public void registerDevice(String token, String provider, IResultCallback callback) {
        if (token == null || token.isEmpty()) {
            TuyaCloudDevice.fail(callback, "PARAM_ERROR", "push token is empty");
        } else if (!TuyaCloud.registerPush(token, provider)) {
            TuyaCloudDevice.fail(callback, "NOT_LOGIN", "no user is logged in");
        } else {
            TuyaCloudDevice.succeed(callback);
        }
    }
}
