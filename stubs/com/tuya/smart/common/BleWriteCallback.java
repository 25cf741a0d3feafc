// Stand-in for the Tuya SDK's BleWriteCallback (internal: where the BLE write worker writes frames).
package com.tuya.smart.common;

import java.util.UUID;

public interface BleWriteCallback {
    boolean writeFrame(UUID service, UUID character, byte[] frame);

    boolean writeFrameNoResponse(UUID service, UUID character, byte[] frame);

    void checkStateLock();

    /** Same as writeFrame (the write worker's name for it). */
    default boolean write(UUID service, UUID character, byte[] frame) {
        return writeFrame(service, character, frame);
    }

    /** Same as writeFrameNoResponse. */
    default boolean writeNoResponse(UUID service, UUID character, byte[] frame) {
        return writeFrameNoResponse(service, character, frame);
    }

    default void onRequestStart() {
    }
}
