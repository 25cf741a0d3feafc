// Stand-in for the Tuya SDK's BleDpListener (internal: data points a device reported over BLE).
package com.tuya.smart.common;

public interface BleDpListener {
    void onNotifyDpStatus(String dps);

    void onNotifyDpCleared();
}
