// Stand-in for the Tuya lock SDK's ConnectListener: online state of a BLE lock.
package com.tuya.smart.optimus.lock.api.callback;

public interface ConnectListener {
    void onStatusChanged(boolean online);
}
