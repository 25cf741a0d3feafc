// Stand-in for the Tuya SDK's user object (TuyaHomeSdk.getUserInstance()): logs in by uid against
// the in-memory TuyaCloud, registering the account (and, when asked, its home) on first use.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaUserManager {

    public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome,
                                       final IUidLoginCallback callback) {
        final String[] error = new String[2];
        final TuyaCloud.Account account = TuyaCloud.login(uid, password, createHome, error);
        final User user = account == null ? null : account.user;
        final long homeId = account == null ? 0L : account.homeId;
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError(error[0], error[1]);
                } else {
                    callback.onSuccess(user, homeId);
                }
            }
        });
    }

    /** The logged-in user, or null. */
    public User getUser() {
        return TuyaCloud.currentUser();
    }

    public boolean isLogin() {
        return TuyaCloud.currentUser() != null;
    }

    public void logout(IResultCallback callback) {
        TuyaCloud.logout();
        TuyaCloudDevice.succeed(callback);
    }
}
