// Stand-in for the Tuya SDK's DevStatusCallback (internal: a device left the LAN).
package com.tuya.smart.common;

public interface DevStatusCallback {
    void onDevRemoved(String devId);
}
