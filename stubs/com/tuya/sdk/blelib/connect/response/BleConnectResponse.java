// Stand-in for the Tuya SDK's BleConnectResponse (internal: the answer to a GATT connect (profile null on failure)).
package com.tuya.sdk.blelib.connect.response;

import com.tuya.sdk.blelib.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
