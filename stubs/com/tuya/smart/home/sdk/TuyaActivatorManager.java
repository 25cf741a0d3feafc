// Stand-in for the Tuya SDK's activator object (TuyaHomeSdk.getActivatorInstance()): hands out
// pairing tokens for a home of the logged-in user and pairing sessions of the in-memory TuyaCloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

public class TuyaActivatorManager {

    public void getActivatorToken(long homeId, final ITuyaActivatorGetToken callback) {
        final String token = TuyaCloud.newPairingToken(homeId);
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onFailure("HOME_NOT_FOUND", "no home of the logged-in user with this id");
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** A session that pairs one device (AP mode). */
    public ITuyaActivator newActivator(ActivatorBuilder builder) {
        return new TuyaCloudActivator(builder, false);
    }

    /** A session that pairs every device in pairing mode until it stops or times out (EZ mode). */
    public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        return new TuyaCloudActivator(builder, true);
    }
}
