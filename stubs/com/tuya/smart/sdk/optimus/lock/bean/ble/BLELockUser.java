// Stand-in for the Tuya SDK's BLELockUser (a user of a BLE lock).
package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.ArrayList;
import java.util.List;

public class BLELockUser {
    public String userId;
    public String userName;
    /** The user's number inside the lock. */
    public int lockUserId;
    /** 10 admin, 20 member. */
    public int userType = 20;
    public String userTimeSet;
    public long effectiveTimestamp;
    public long invalidTimestamp;
    public boolean permanent;
    /** dp ids of the unlock kinds the user has. */
    public List<Integer> supportOpenType = new ArrayList<>();
    /** The same as dp codes. */
    public List<String> supportUnlockTypes = new ArrayList<>();
    public String avatarUrl;
}
