// Stand-in for the Tuya lock SDK's ITuyaWifiLock: a Wi-Fi lock of the in-memory cloud (users,
// records, temporary passwords, remote unlock).
package com.tuya.smart.optimus.lock.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.File;
import java.util.List;

public interface ITuyaWifiLock {
    /** The home's admin first, then the users added on the lock. */
    void getLockUsers(ITuyaResultCallback<List<WifiLockUser>> callback);

    /** Answers the new user's id. */
    void addLockUser(String userName, File avatarFile, List<UnlockRelation> unlockRelations, ITuyaResultCallback<String> callback);

    void updateLockUser(String userId, String userName, File avatarFile, List<UnlockRelation> unlockRelations, ITuyaResultCallback<Boolean> callback);

    void deleteLockUser(String userId, ITuyaResultCallback<Boolean> callback);

    /** dpCodes selects the record kinds (empty = all); records come newest first. */
    void getRecords(List<String> dpCodes, int offset, int limit, ITuyaResultCallback<Record> callback);

    void getTempPasswords(ITuyaResultCallback<List<TempPassword>> callback);

    /** Times in milliseconds; answers true once the lock holds the password. */
    void createTempPassword(String password, String name, long effectiveTime, long invalidTime, ITuyaResultCallback<Boolean> callback);

    void deleteTempPassword(int passwordId, ITuyaResultCallback<Boolean> callback);

    void getDynamicPassword(ITuyaResultCallback<String> callback);

    void setRemoteUnlockListener(RemoteUnlockListener listener);

    /** Answers the lock's open request: allow opens the lock, otherwise it stays shut. */
    void replyRemoteUnlock(boolean allow, IResultCallback callback);

    void onDestroy();
}
