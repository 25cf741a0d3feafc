// Stand-in for the Tuya SDK's LanEventListener (internal: events of the LAN link).
package com.tuya.smart.common;

public interface LanEventListener {
    void onLanEvent(int eventType, String devId, int code, int code2);
}
