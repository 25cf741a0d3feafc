// Stand-in for the Tuya SDK's BleMonitorListener (internal: a device monitor that can be released).
package com.tuya.smart.common;

public interface BleMonitorListener {
    void release();
}
