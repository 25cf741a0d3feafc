// Stand-in for the Tuya SDK's DevStatusListener (internal: a device left the LAN).
package com.tuya.smart.common;

public interface DevStatusListener {
    void notifyDevRemoved(String devId);
}
