// Stand-in for the Tuya lock SDK's RemoteUnlockListener: a lock asks the app to open it remotely;
// seconds is how long the request stays open.
package com.tuya.smart.optimus.lock.api.callback;

public interface RemoteUnlockListener {
    void onReceive(String devId, int seconds);
}
