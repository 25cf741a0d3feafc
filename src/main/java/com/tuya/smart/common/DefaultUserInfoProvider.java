/*
 * Supplies details of the current user by looking up UserManager in ServiceLocator and reading its
 * User on each call. Every method returns an empty string when the manager or the user is null, so
 * callers never receive null from these paths.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.user.bean.User;

public class DefaultUserInfoProvider implements UserInfoProvider {
    @Override
    public String getUserPath() {
        UserManager userManager = ServiceLocator.getService(UserManager.class);
        if(userManager != null)
        {
            User user = userManager.getUserInstance().getUser();
            if(user != null)
            {
                // The path is "smart/mb/" followed by the uid, so uid 42 gives "smart/mb/42".
                return "smart/mb/"+user.getUid();
            }
        }
        return "";
    }

    @Override
    public String getSid() {
        UserManager userManager = ServiceLocator.getService(UserManager.class);
        if(userManager != null)
        {
            User user = userManager.getUserInstance().getUser();
            if(user != null)
            {
                return user.getSid();
            }
        }
        return "";
    }

    @Override
    public String getEcodeHash() {

        UserManager userManager = ServiceLocator.getService(UserManager.class);
        if(userManager != null){
            User user = userManager.getUserInstance().getUser();
            if(user != null){
                // Keeps characters 8 to 23 of the digest, 16 in all; substring throws if the
                // digest is shorter than 24 characters.
                return EcodeDigest.digest(user.getEcode()).substring(8,24);
            }
        }
        return "";
    }
}
