// Stand-in for the Tuya lock SDK's WifiLockUser: one user of a Wi-Fi lock kept by the in-memory cloud.
package com.tuya.smart.optimus.lock.api.bean;

import java.util.ArrayList;
import java.util.List;

public class WifiLockUser {
    /** The home's admin (listed first) or a user added on the lock. */
    public static final int TYPE_ADMIN = 10;
    public static final int TYPE_MEMBER = 20;

    public String userId;
    public String userName;
    public String avatarUrl;
    public int userType = TYPE_MEMBER;
    public List<UnlockRelation> unlockRelations = new ArrayList<>();

    public WifiLockUser() {
    }

    public WifiLockUser(String userId, String userName, int userType) {
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
    }
}
