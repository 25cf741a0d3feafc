// Stand-in for the Tuya SDK's RawCallback (internal: LAN frames of other kinds).
package com.tuya.smart.common;

public interface RawCallback {
    void onRawData(String devId, int type, boolean success, byte[] data);
}
