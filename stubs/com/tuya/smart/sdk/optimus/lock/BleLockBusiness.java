// Stand-in for the Tuya SDK's BLE lock business (cloud calls of a BLE lock: users, unlock modes, hijack settings (kept in memory) and records (from the in-memory cloud)).
package com.tuya.smart.sdk.optimus.lock;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockModeDetail;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleLockBusiness extends Business {

    private static final class Store {
        final Map<String, BLELockUser> users = new LinkedHashMap<>();
        final Map<String, UnlockMode> modes = new LinkedHashMap<>();
        final Set<String> hijack = new HashSet<>();
        int nextLockUser = 1;
        long nextMode = 1;
    }

    private static final Map<String, Store> stores = new HashMap<>();

    private static synchronized Store store(String devId) {
        Store s = stores.get(devId);
        if (s == null) {
            s = new Store();
            stores.put(devId, s);
        }
        return s;
    }

    /**
     * opMode and unlockMode are ignored in this stub, and the user is only stored in memory; the
     * real business sends its arguments to the Tuya cloud.
     */
    public void addLockUser(String devId, String name, String opMode, String unlockMode, String userTimeSet, String pictureName, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            BLELockUser u = new BLELockUser();
            u.lockUserId = s.nextLockUser++;
            u.userId = devId + "-b" + u.lockUserId;
            u.userName = name;
            u.userTimeSet = userTimeSet;
            u.avatarUrl = pictureName;
            s.users.put(u.userId, u);
        }
        succeed(listener, Boolean.TRUE, "addLockUser");
    }

    public void updateLockUser(String devId, String userId, String name, String opMode, String unlockMode, String userTimeSet, String pictureName, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            BLELockUser u = s.users.get(userId);
            if (u == null) {
                fail(listener, "USER_NOT_FOUND", "no lock user " + userId, "updateLockUser");
                return;
            }
            u.userName = name;
            u.userTimeSet = userTimeSet;
            if (pictureName != null) {
                u.avatarUrl = pictureName;
            }
        }
        succeed(listener, Boolean.TRUE, "updateLockUser");
    }

    public void deleteLockUser(String devId, String userId, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            if (s.users.remove(userId) == null) {
                fail(listener, "USER_NOT_FOUND", "no lock user " + userId, "deleteLockUser");
                return;
            }
            Iterator<UnlockMode> it = s.modes.values().iterator();
            while (it.hasNext()) {
                if (userId.equals(it.next().userId)) {
                    it.remove();
                }
            }
        }
        succeed(listener, Boolean.TRUE, "deleteLockUser");
    }

    public void getLockUsers(String devId, ResultListener<ArrayList<BLELockUser>> listener) {
        Store s = store(devId);
        ArrayList<BLELockUser> out;
        synchronized (s) {
            out = new ArrayList<>(s.users.values());
        }
        succeed(listener, out, "getLockUsers");
    }

    public void getHomeUsers(String devId, ResultListener<ArrayList<BLELockUser>> listener) {
        getLockUsers(devId, listener);
    }

    public void getUser(String devId, String userId, ResultListener<BLELockUser> listener) {
        Store s = store(devId);
        BLELockUser u;
        synchronized (s) {
            u = s.users.get(userId);
        }
        if (u == null) {
            fail(listener, "USER_NOT_FOUND", "no lock user " + userId, "getUser");
        } else {
            succeed(listener, u, "getUser");
        }
    }

    /** The lock user named like the logged-in user. */
    public void getCurrentUser(String devId, ResultListener<BLELockUser> listener) {
        User me = TuyaCloud.currentUser();
        Store s = store(devId);
        BLELockUser found = null;
        synchronized (s) {
            for (BLELockUser u : s.users.values()) {
                if (me != null && me.getUsername() != null && me.getUsername().equals(u.userName)) {
                    found = u;
                }
            }
        }
        if (found == null) {
            fail(listener, "USER_NOT_FOUND", "the logged-in user is no user of this lock", "getCurrentUser");
        } else {
            succeed(listener, found, "getCurrentUser");
        }
    }

    /** The user's number inside the lock, as decimal text. */
    public void getLockUserId(String devId, String userId, ResultListener<String> listener) {
        Store s = store(devId);
        BLELockUser u;
        synchronized (s) {
            u = s.users.get(userId);
        }
        if (u == null) {
            fail(listener, "USER_NOT_FOUND", "no lock user " + userId, "getLockUserId");
        } else {
            succeed(listener, String.valueOf(u.lockUserId), "getLockUserId");
        }
    }

    /** relateId is "dpId-number" of the mode the lock created. */
    public void addOpmode(String devId, String relateId, String userId, String unlockName, ResultListener<AddOpmodeResult> listener) {
        Store s = store(devId);
        AddOpmodeResult result = new AddOpmodeResult();
        synchronized (s) {
            UnlockMode m = new UnlockMode();
            result.opModeId = s.nextMode++;
            m.unlockModeId = String.valueOf(result.opModeId);
            int dash = relateId.indexOf('-');
            m.opmode = dash < 0 ? relateId : relateId.substring(0, dash);
            m.unlockId = dash < 0 ? "" : relateId.substring(dash + 1);
            m.userId = userId;
            m.unlockName = unlockName;
            BLELockUser u = s.users.get(userId);
            if (u != null) {
                m.lockUserId = u.lockUserId;
                m.userType = u.userType;
            }
            s.modes.put(m.unlockModeId, m);
        }
        succeed(listener, result, "addOpmode");
    }

    /**
     * userId is ignored in this stub, and only the name is changed in memory, while the real
     * business passes its arguments to the cloud.
     */
    public void updateOpmode(String devId, String unlockModeId, String userId, String name, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            UnlockMode m = s.modes.get(unlockModeId);
            if (m == null) {
                fail(listener, "MODE_NOT_FOUND", "no unlock mode " + unlockModeId, "updateOpmode");
                return;
            }
            m.unlockName = name;
        }
        succeed(listener, Boolean.TRUE, "updateOpmode");
    }

    public void deleteOpmode(String devId, String unlockModeId, String userId, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            if (s.modes.remove(unlockModeId) == null) {
                fail(listener, "MODE_NOT_FOUND", "no unlock mode " + unlockModeId, "deleteOpmode");
                return;
            }
        }
        succeed(listener, Boolean.TRUE, "deleteOpmode");
    }

    /** The modes of one unlock kind (dp id). */
    public void getUnlockModeList(String devId, String dpId, ResultListener<ArrayList<UnlockMode>> listener) {
        Store s = store(devId);
        ArrayList<UnlockMode> out = new ArrayList<>();
        synchronized (s) {
            for (UnlockMode m : s.modes.values()) {
                if (dpId.equals(m.opmode)) {
                    m.unlockAttr = s.hijack.contains(m.opmode + "-" + m.unlockId) ? 1 : 0;
                    out.add(m);
                }
            }
        }
        succeed(listener, out, "getUnlockModeList");
    }

    public void getUnlockModeDetail(String devId, String opModeId, ResultListener<UnlockModeDetail> listener) {
        Store s = store(devId);
        UnlockMode m;
        synchronized (s) {
            m = s.modes.get(opModeId);
        }
        if (m == null) {
            fail(listener, "MODE_NOT_FOUND", "no unlock mode " + opModeId, "getUnlockModeDetail");
            return;
        }
        UnlockModeDetail d = new UnlockModeDetail();
        d.unlockModeId = m.unlockModeId;
        d.unlockName = m.unlockName;
        d.opmode = m.opmode;
        d.unlockId = m.unlockId;
        succeed(listener, d, "getUnlockModeDetail");
    }

    /**
     * dpCode is ignored in this stub, and only relateId is recorded in memory; the real business
     * sends the setting to the cloud.
     */
    public void setHijackingConfig(String devId, String dpCode, String relateId, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            s.hijack.add(relateId);
        }
        succeed(listener, Boolean.TRUE, "setHijackingConfig");
    }

    /**
     * dpCode is ignored in this stub, and only relateId is dropped from memory; the real business
     * sends the removal to the cloud.
     */
    public void removeHijackingConfig(String devId, String dpCode, String relateId, ResultListener<Boolean> listener) {
        Store s = store(devId);
        synchronized (s) {
            s.hijack.remove(relateId);
        }
        succeed(listener, Boolean.TRUE, "removeHijackingConfig");
    }

    /**
     * Unlike the real business, which fetches the lock's data from the cloud, this stub answers at
     * once with a SyncData that only echoes the requested dp codes.
     */
    public void syncData(String devId, ArrayList<String> dpCodes, ResultListener<SyncData> listener) {
        SyncData data = new SyncData();
        data.dpCodes.addAll(dpCodes);
        succeed(listener, data, "syncData");
    }

    public void getUnlockRecords(String devId, List<String> dpIds, int offset, int pageSize, ResultListener<Record> listener) {
        records(devId, dpIds, offset, pageSize, listener);
    }

    public void getAlarmRecords(String devId, List<String> dpIds, int offset, int pageSize, ResultListener<Record> listener) {
        records(devId, dpIds, offset, pageSize, listener);
    }

    public void getHijackRecords(String devId, List<String> dpIds, int offset, int pageSize, ResultListener<Record> listener) {
        records(devId, dpIds, offset, pageSize, listener);
    }

    /** The lock's records in the in-memory cloud whose dp is one of dpIds, newest first. */
    private void records(String devId, List<String> dpIds, int offset, int pageSize, final ResultListener<Record> listener) {
        List<String> codes = new ArrayList<>();
        for (String id : dpIds) {
            String code = LockDpCodes.getDpCode(devId, id);
            if (code != null) {
                codes.add(code);
            }
        }
        ITuyaWifiLock lock = TuyaCloud.lockManager().getWifiLock(devId);
        if (lock == null || codes.isEmpty()) {
            fail(listener, "DEVICE_NOT_FOUND", "no such lock or record kind", "records");
            return;
        }
        final ITuyaWifiLock l = lock;
        lock.getRecords(codes, offset, pageSize, new ITuyaResultCallback<Record>() {
            @Override
            public void onSuccess(Record result) {
                l.onDestroy();
                listener.onSuccess(new BusinessResponse(true, null, null), result, "records");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                l.onDestroy();
                listener.onFailure(new BusinessResponse(false, errorCode, errorMessage), null, "records");
            }
        });
    }
}
