// Stand-in for the Tuya SDK's BleWriteResponse (internal: the answer to a GATT write (0 = written)).
package com.tuya.sdk.blelib.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
