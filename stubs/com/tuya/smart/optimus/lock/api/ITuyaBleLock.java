// Stand-in for the Tuya SDK's ITuyaBleLock (a BLE lock (the tree's TuyaBleLockDevice implements it)).
package com.tuya.smart.optimus.lock.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.callback.ConnectListener;
import com.tuya.smart.optimus.lock.api.callback.UnlockModeListener;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares a BLE lock's operations: connection, lock and unlock, users, unlock modes, paged
 * records and the dynamic password. Results come back through callbacks, except isBLEConnected and
 * isOnline, and the unlock-mode changes, which return nothing and take no callback.
 */
public interface ITuyaBleLock {
    void connect(ConnectListener listener);

    boolean isBLEConnected();

    boolean isOnline();

    void lock();

    void unlock(String lockUserId);

    void getLockUsers(ITuyaResultCallback<List<BLELockUser>> callback);

    void getHomeUsers(ITuyaResultCallback<List<BLELockUser>> callback);

    void getCurrentUser(ITuyaResultCallback<BLELockUser> callback);

    void getUser(String userId, ITuyaResultCallback<BLELockUser> callback);

    void addLockUser(String userName, boolean isSupportBle, boolean isPermanent, long effectiveTimestamp, long invalidTimestamp, File picture, ITuyaResultCallback<Boolean> callback);

    void updateLockUser(String id, boolean enableBleUnlock, String lockUserName, boolean isPermanent, long effectiveTimestamp, long invalidTimestamp, File picture, ITuyaResultCallback<Boolean> callback);

    void deleteLockUser(BLELockUser item, ITuyaResultCallback<Boolean> callback);

    void setUnlockModeListener(UnlockModeListener listener);

    void addUnlockMode(String unlockType, BLELockUser item, String unlockName, String password, int duration, boolean isRequestHijack);

    void updatePasswordUnlockMode(UnlockMode unlockMode, String unlockName, String password, int duration, boolean isHijack);

    void updateUnlockModeServerInfo(UnlockMode mode, String name, boolean isHijack);

    void deleteUnlockMode(UnlockMode unlockMode);

    void cancelFingerprintUnlockMode(BLELockUser item);

    void getUnlockModeList(String unlockType, ITuyaResultCallback<ArrayList<UnlockMode>> callback);

    void getRecords(List<String> typeCodeList, int offset, int pageSize, ITuyaResultCallback<Record> callback);

    void getUnlockRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback);

    void getAlarmRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback);

    void getHijackRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback);

    void getDynamicPassword(ITuyaResultCallback<String> callback);
}
