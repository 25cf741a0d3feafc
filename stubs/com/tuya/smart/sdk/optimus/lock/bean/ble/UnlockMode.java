// Stand-in for the Tuya SDK's UnlockMode (one fingerprint/password/card/face of a BLE lock user).
package com.tuya.smart.sdk.optimus.lock.bean.ble;

public class UnlockMode {
    public String unlockModeId;
    public String userId;
    public int userType;
    public int lockUserId;
    /** dp id of the unlock kind. */
    public String opmode;
    /** dp code of the unlock kind. */
    public String unlockType;
    /** The mode's number inside the lock. */
    public String unlockId;
    public String unlockName;
    /** 1 = raises a hijack alarm. */
    public int unlockAttr;
}
