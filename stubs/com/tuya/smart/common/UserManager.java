// Stand-in for the Tuya SDK's UserManager (internal: the user service).
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaUserManager;

public class UserManager {
    /** The SDK's user object, whose getUser() is the logged-in user. */
    public TuyaUserManager getUserInstance() {
        return TuyaHomeSdk.getUserInstance();
    }
}
