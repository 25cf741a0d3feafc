// Stand-in for the Tuya SDK's IUidLoginCallback: the answer to a login by uid, with the user's home id.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IUidLoginCallback {
    void onSuccess(User user, long homeId);

    void onError(String code, String error);
}
