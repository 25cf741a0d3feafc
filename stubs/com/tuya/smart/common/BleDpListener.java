// Stand-in for the Tuya SDK's BleDpListener (internal: data points a device reported over BLE).
package com.tuya.smart.common;

public interface BleDpListener {
    void onNotifyDpStatus(String dps);

    void onNotifyDpCleared();

    /** Same as onNotifyDpStatus (the Wi-Fi controller's name for it). */
    default void onDpStatus(String dps) {
        onNotifyDpStatus(dps);
    }
}
