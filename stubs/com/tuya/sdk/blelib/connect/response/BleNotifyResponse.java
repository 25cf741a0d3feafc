// Stand-in for the Tuya SDK's BleNotifyResponse (internal: GATT notifications).
package com.tuya.sdk.blelib.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
