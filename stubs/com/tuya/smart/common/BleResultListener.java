// Stand-in for the Tuya SDK's BleResultListener (internal: the outcome of one BLE request).
package com.tuya.smart.common;

public interface BleResultListener {
    /** The request failed; by default handed to onFailure (the tree implements one or the other). */
    default void onError(Exception e) {
        onFailure(e);
    }

    default void onFailure(Exception e) {
    }

    void onSuccess();
}
