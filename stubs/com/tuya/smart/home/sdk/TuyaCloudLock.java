// Stand-in for the Tuya lock SDK's Wi-Fi lock object (what ITuyaLockManager.getWifiLock hands out):
// works on the lock state the in-memory TuyaCloud keeps for the device (users, records, temporary
// passwords, remote-unlock requests).
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the lock's users, records and temporary passwords in the in-memory TuyaCloud instead of
 * the cloud, and every result reaches its callback later through TuyaCloud.post.
 */
public class TuyaCloudLock implements ITuyaWifiLock {
    private final String devId;
    private volatile RemoteUnlockListener remoteListener;

    public TuyaCloudLock(String devId) {
        this.devId = devId;
        TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
        if (lock != null) {
            lock.instances.add(this);
        }
    }

    @Override
    public void getLockUsers(ITuyaResultCallback<List<WifiLockUser>> callback) {
        List<WifiLockUser> users = new ArrayList<>();
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            for (WifiLockUser u : lock.users) {
                users.add(copy(u));
            }
        }
        succeed(callback, users);
    }

    @Override
    public void addLockUser(String userName, File avatarFile, List<UnlockRelation> unlockRelations, ITuyaResultCallback<String> callback) {
        String userId;
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            if (userName == null || userName.trim().isEmpty()) {
                fail(callback, "PARAM_ERROR", "user name is empty");
                return;
            }
            String clash = clash(lock, null, unlockRelations);
            if (clash != null) {
                fail(callback, "UNLOCK_RELATION_EXISTS", clash);
                return;
            }
            WifiLockUser user = new WifiLockUser(TuyaCloud.newLockUserId(devId, lock), userName, WifiLockUser.TYPE_MEMBER);
            // This stub uploads no avatar: it stores only the local file's URI, whereas the Tuya
            // SDK uploads the image to the cloud.
            if (avatarFile != null) {
                user.avatarUrl = avatarFile.toURI().toString();
            }
            if (unlockRelations != null) {
                user.unlockRelations.addAll(unlockRelations);
            }
            lock.users.add(user);
            userId = user.userId;
        }
        succeed(callback, userId);
    }

    @Override
    public void updateLockUser(String userId, String userName, File avatarFile, List<UnlockRelation> unlockRelations, ITuyaResultCallback<Boolean> callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            WifiLockUser user = find(lock, userId);
            if (user == null) {
                fail(callback, "USER_NOT_FOUND", "no lock user " + userId);
                return;
            }
            String clash = clash(lock, user, unlockRelations);
            if (clash != null) {
                fail(callback, "UNLOCK_RELATION_EXISTS", clash);
                return;
            }
            if (userName != null && !userName.trim().isEmpty()) {
                user.userName = userName;
            }
            // As in addLockUser, only the local file's URI is stored, and no image is uploaded as
            // the Tuya SDK does.
            if (avatarFile != null) {
                user.avatarUrl = avatarFile.toURI().toString();
            }
            if (unlockRelations != null) {
                user.unlockRelations = new ArrayList<>(unlockRelations);
            }
        }
        succeed(callback, Boolean.TRUE);
    }

    @Override
    public void deleteLockUser(String userId, ITuyaResultCallback<Boolean> callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            WifiLockUser user = find(lock, userId);
            if (user == null) {
                fail(callback, "USER_NOT_FOUND", "no lock user " + userId);
                return;
            }
            if (user.userType == WifiLockUser.TYPE_ADMIN) {
                fail(callback, "PERMISSION_DENIED", "the home's admin can't be removed from the lock");
                return;
            }
            lock.users.remove(user);
        }
        succeed(callback, Boolean.TRUE);
    }

    @Override
    public void getRecords(List<String> dpCodes, int offset, int limit, ITuyaResultCallback<Record> callback) {
        Record page = new Record();
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            List<Record.DataBean> matching = new ArrayList<>();
            for (Record.DataBean r : lock.records) {
                if (dpCodes == null || dpCodes.isEmpty() || dpCodes.contains(r.unlockType)) {
                    matching.add(r);
                }
            }
            Collections.sort(matching, new Comparator<Record.DataBean>() {
                @Override
                public int compare(Record.DataBean a, Record.DataBean b) {
                    return Long.compare(b.createTime, a.createTime);
                }
            });
            int from = Math.max(0, Math.min(offset, matching.size()));
            int to = Math.max(from, Math.min(from + Math.max(0, limit), matching.size()));
            for (Record.DataBean r : matching.subList(from, to)) {
                page.datas.add(copy(r));
            }
            page.totalCount = matching.size();
            page.hasNext = to < matching.size();
        }
        succeed(callback, page);
    }

    @Override
    public void getTempPasswords(ITuyaResultCallback<List<TempPassword>> callback) {
        List<TempPassword> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            for (TempPassword p : lock.tempPasswords) {
                TempPassword c = new TempPassword();
                c.id = p.id;
                c.name = p.name;
                c.sequenceNumber = p.sequenceNumber;
                c.effectiveTime = p.effectiveTime;
                c.invalidTime = p.invalidTime;
                c.createTime = p.createTime;
                c.status = now >= p.invalidTime ? TempPassword.STATUS_EXPIRED : TempPassword.STATUS_WORKING;
                out.add(c);
            }
        }
        succeed(callback, out);
    }

    @Override
    public void createTempPassword(String password, String name, long effectiveTime, long invalidTime, ITuyaResultCallback<Boolean> callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            if (d == null || d.lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            if (!d.bean.getIsOnline()) {
                fail(callback, "DEVICE_OFFLINE", "lock is offline");
                return;
            }
            if (password == null || !password.matches("[0-9]{4,12}")) {
                fail(callback, "PARAM_ERROR", "password must be 4 to 12 digits");
                return;
            }
            if (invalidTime <= effectiveTime) {
                fail(callback, "PARAM_ERROR", "the password ends before it starts");
                return;
            }
            TuyaCloud.storeTempPassword(d.lock, name, password, effectiveTime, invalidTime);
        }
        succeed(callback, Boolean.TRUE);
    }

    @Override
    public void deleteTempPassword(int passwordId, ITuyaResultCallback<Boolean> callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock == null) {
                fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            TempPassword found = null;
            for (TempPassword p : lock.tempPasswords) {
                if (p.id == passwordId) {
                    found = p;
                }
            }
            if (found == null) {
                fail(callback, "PASSWORD_NOT_FOUND", "no temporary password " + passwordId);
                return;
            }
            lock.tempPasswords.remove(found);
            lock.tempPasswordCodes.remove(passwordId);
        }
        succeed(callback, Boolean.TRUE);
    }

    /** An 8-digit password derived from the lock's key and the current five-minute window. */
    @Override
    public void getDynamicPassword(ITuyaResultCallback<String> callback) {
        String password = dynamicPasswordOf(devId);
        if (password == null) {
            fail(callback, "DEVICE_NOT_FOUND", "lock not found");
        } else {
            succeed(callback, password);
        }
    }

    /** The lock's current dynamic password, or null for an unknown lock. */
    public static String dynamicPasswordOf(String devId) {
        DeviceBean bean = TuyaCloud.getDevice(devId);
        if (bean == null || TuyaCloud.lockOf(devId) == null) {
            return null;
        }
        long window = System.currentTimeMillis() / (5 * 60 * 1000L);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest((bean.localKey + ":" + window).getBytes(StandardCharsets.UTF_8));
            long n = ((h[0] & 0xffL) << 24) | ((h[1] & 0xffL) << 16) | ((h[2] & 0xffL) << 8) | (h[3] & 0xffL);
            return String.format("%08d", n % 100000000L);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setRemoteUnlockListener(RemoteUnlockListener listener) {
        this.remoteListener = listener;
        int seconds = 0;
        synchronized (TuyaCloud.class) {
            TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
            if (lock != null) {
                if (!lock.instances.contains(this)) {
                    lock.instances.add(this);
                }
                seconds = openRequestSeconds(lock);
            }
        }
        if (listener != null && seconds > 0) {
            deliverRemoteRequest(seconds);
        }
    }

    @Override
    public void replyRemoteUnlock(boolean allow, IResultCallback callback) {
        Map<String, Object> report = null;
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            if (d == null || d.lock == null) {
                TuyaCloudDevice.fail(callback, "DEVICE_NOT_FOUND", "lock not found");
                return;
            }
            if (openRequestSeconds(d.lock) <= 0) {
                TuyaCloudDevice.fail(callback, "NO_REQUEST", "the lock has no open remote-unlock request");
                return;
            }
            d.lock.remoteSeconds = 0;
            d.lock.lastRemoteReply = allow;
            if (allow) {
                String dpId = d.bean.getDpId("unlock_remote");
                Record.DataBean r = new Record.DataBean();
                r.createTime = System.currentTimeMillis();
                r.dpId = dpId;
                r.unlockType = "unlock_remote";
                User user = TuyaCloud.currentUser();
                if (user != null) {
                    r.userId = user.getUid();
                    r.userName = user.getUsername();
                }
                if (dpId != null) {
                    r.dpData.put(dpId, "1");
                    d.bean.dps.put(dpId, Boolean.TRUE);
                    report = new LinkedHashMap<>();
                    report.put(dpId, Boolean.TRUE);
                }
                d.lock.records.add(r);
            }
        }
        TuyaCloudDevice.succeed(callback);
        if (report != null) {
            TuyaCloud.notifyDps(devId, report);
        }
    }

    @Override
    public void onDestroy() {
        remoteListener = null;
        TuyaCloud.LockState lock = TuyaCloud.lockOf(devId);
        if (lock != null) {
            lock.instances.remove(this);
        }
    }

    void deliverRemoteRequest(final int seconds) {
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                RemoteUnlockListener l = remoteListener;
                if (l != null) {
                    l.onReceive(devId, seconds);
                }
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Seconds left on the lock's remote-unlock request, 0 when none is open. */
    private static int openRequestSeconds(TuyaCloud.LockState lock) {
        if (lock.remoteSeconds <= 0) {
            return 0;
        }
        long left = lock.remoteRequestedAt + lock.remoteSeconds * 1000L - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) Math.max(1, left / 1000L);
    }

    private static WifiLockUser find(TuyaCloud.LockState lock, String userId) {
        for (WifiLockUser u : lock.users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** Describes the first relation another user already holds, or null. */
    private static String clash(TuyaCloud.LockState lock, WifiLockUser self, List<UnlockRelation> relations) {
        if (relations == null) {
            return null;
        }
        for (UnlockRelation r : relations) {
            for (WifiLockUser u : lock.users) {
                if (u == self) {
                    continue;
                }
                for (UnlockRelation held : u.unlockRelations) {
                    if (held.passwordNumber == r.passwordNumber && held.unlockType != null && held.unlockType.equals(r.unlockType)) {
                        return r.unlockType + " " + r.passwordNumber + " already belongs to " + u.userName;
                    }
                }
            }
        }
        return null;
    }

    private static WifiLockUser copy(WifiLockUser u) {
        WifiLockUser c = new WifiLockUser(u.userId, u.userName, u.userType);
        c.avatarUrl = u.avatarUrl;
        for (UnlockRelation r : u.unlockRelations) {
            c.unlockRelations.add(new UnlockRelation(r.unlockType, r.passwordNumber));
        }
        return c;
    }

    private static Record.DataBean copy(Record.DataBean r) {
        Record.DataBean c = new Record.DataBean();
        c.userId = r.userId;
        c.userName = r.userName;
        c.createTime = r.createTime;
        c.dpId = r.dpId;
        c.dpData.putAll(r.dpData);
        c.unlockType = r.unlockType;
        c.unlockName = r.unlockName;
        c.unlockRelation = r.unlockRelation;
        return c;
    }

    static <T> void succeed(final ITuyaResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    static void fail(final ITuyaResultCallback<?> callback, final String code, final String message) {
        if (callback == null) {
            return;
        }
        TuyaCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
