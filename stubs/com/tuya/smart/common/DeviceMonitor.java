// Stand-in for the Tuya SDK's DeviceMonitor (internal: watches a device's BLE link).
package com.tuya.smart.common;

public interface DeviceMonitor {
    void onEvent(BleLinkEventModel event);
}
