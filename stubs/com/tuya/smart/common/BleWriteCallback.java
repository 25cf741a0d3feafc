// Stand-in for the Tuya SDK's BleWriteCallback (internal: where the BLE write worker writes frames).
package com.tuya.smart.common;

import java.util.UUID;

public interface BleWriteCallback {
    boolean writeFrame(UUID service, UUID character, byte[] frame);

    boolean writeFrameNoResponse(UUID service, UUID character, byte[] frame);

    void checkStateLock();

    default void onRequestStart() {
    }
}
