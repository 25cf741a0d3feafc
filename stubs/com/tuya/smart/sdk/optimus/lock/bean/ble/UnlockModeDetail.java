// Stand-in for the Tuya SDK's UnlockModeDetail (details of one unlock mode of a BLE lock).
package com.tuya.smart.sdk.optimus.lock.bean.ble;

public class UnlockModeDetail {
    public String unlockModeId;
    public String unlockName;
    public String opmode;
    public String unlockId;
}
