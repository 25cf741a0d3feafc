// Stand-in for the Tuya lock SDK's ITuyaLockManager: hands out the locks of the in-memory cloud.
package com.tuya.smart.optimus.lock.api;

public interface ITuyaLockManager {
    /** null when the cloud holds no lock with this id. */
    ITuyaWifiLock getWifiLock(String devId);
}
