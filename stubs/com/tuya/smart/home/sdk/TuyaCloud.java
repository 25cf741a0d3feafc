// Stand-in for the Tuya cloud and the devices behind it (the real SDK talks to Tuya's servers; this
// class has no counterpart there). Everything lives in memory in this process: accounts logged in
// by uid, homes, devices with their data points and schema, per-device timers, and for locks their
// users, unlock records, temporary passwords and remote-unlock requests. The SDK stand-ins
// (TuyaHomeSdk, TuyaOptimusSdk and what they hand out) read and change this state; answers reach
// the caller's callbacks on the main looper, later than the call, as the real SDK's do.
//
// Tests seed and inspect it through the public static methods below (homeOf, addDevice, addLock,
// addLockUser, reportUnlock, addTempPassword, requestRemoteUnlock, putInPairingMode, setOnline,
// reportDps, fireTimer, reset ...).
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TuyaCloud {

    /** Data points of a Wi-Fi lock: dp id -> dp code. */
    public static final Map<String, String> LOCK_SCHEMA;

    static {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("1", "unlock_fingerprint");
        s.put("2", "unlock_password");
        s.put("3", "unlock_temporary");
        s.put("4", "unlock_dynamic");
        s.put("5", "unlock_card");
        s.put("6", "unlock_face");
        s.put("7", "unlock_key");
        s.put("8", "alarm_lock");
        s.put("9", "unlock_remote");
        LOCK_SCHEMA = Collections.unmodifiableMap(s);
    }

    static final class Account {
        String uid;
        String password;
        User user;
        long homeId;
        String pushToken;
        String pushProvider;
    }

    static final class Home {
        long id;
        String name;
        String ownerUid;
        final List<String> devIds = new ArrayList<>();
    }

    static final class Device {
        DeviceBean bean;
        long homeId;
        final List<TuyaCloudDevice> instances = new CopyOnWriteArrayList<>();
        final List<Timer> timers = new ArrayList<>();
        final Map<String, String> properties = new HashMap<>();
        LockState lock;
    }

    static final class LockState {
        final List<WifiLockUser> users = new ArrayList<>();
        final List<Record.DataBean> records = new ArrayList<>();
        final List<TempPassword> tempPasswords = new ArrayList<>();
        final Map<Integer, String> tempPasswordCodes = new HashMap<>();
        final List<TuyaCloudLock> instances = new CopyOnWriteArrayList<>();
        int remoteSeconds;
        long remoteRequestedAt;
        Boolean lastRemoteReply;
        int nextUser = 1;
        int nextTempPassword = 1;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<Long, Home> homes = new HashMap<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final Map<String, Long> pairingTokens = new HashMap<>();
    private static final List<DeviceBean> waitingDevices = new ArrayList<>();
    private static final List<TuyaCloudActivator> activators = new CopyOnWriteArrayList<>();
    private static Account current;
    private static long nextHomeId = 1001L;
    private static int nextToken = 1;
    private static Handler mainHandler;

    private TuyaCloud() {
    }

    // ---------------------------------------------------------------- seeding / inspection (tests)

    /** Forgets every account, home, device and pairing session. */
    public static synchronized void reset() {
        for (TuyaCloudActivator a : activators) {
            a.stop();
        }
        accounts.clear();
        homes.clear();
        devices.clear();
        pairingTokens.clear();
        waitingDevices.clear();
        activators.clear();
        current = null;
        nextHomeId = 1001L;
        nextToken = 1;
    }

    /** The home of the account with this uid; the account and its home are made when missing. */
    public static synchronized long homeOf(String uid) {
        Account a = accounts.get(uid);
        if (a == null) {
            a = new Account();
            a.uid = uid;
            a.user = new User(uid, uid, null, null);
            accounts.put(uid, a);
        }
        if (a.homeId == 0) {
            a.homeId = createHome(uid, "My Home");
        }
        return a.homeId;
    }

    /**
     * Puts a device into a home. schema maps dp id to dp code; dps holds the starting values by dp id.
     * A device already known under this id is replaced.
     */
    public static synchronized DeviceBean addDevice(long homeId, String devId, String name, String productId,
                                                    Map<String, String> schema, Map<String, Object> dps) {
        DeviceBean bean = new DeviceBean(devId, name, productId);
        bean.localKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        if (schema != null) {
            bean.schema.putAll(schema);
        }
        if (dps != null) {
            bean.dps.putAll(dps);
        }
        putDevice(homeId, bean);
        return bean;
    }

    /** Puts a Wi-Fi lock into a home: the lock schema, and the home's owner as its first (admin) user. */
    public static synchronized DeviceBean addLock(long homeId, String devId, String name) {
        DeviceBean bean = addDevice(homeId, devId, name, "wifi_lock", LOCK_SCHEMA, null);
        bean.category = "ms";
        Device d = devices.get(devId);
        d.lock = new LockState();
        Home home = homes.get(homeId);
        if (home != null && home.ownerUid != null) {
            Account owner = accounts.get(home.ownerUid);
            String ownerName = owner != null && owner.user != null ? owner.user.getUsername() : home.ownerUid;
            d.lock.users.add(new WifiLockUser(home.ownerUid, ownerName, WifiLockUser.TYPE_ADMIN));
        }
        return bean;
    }

    /** Adds a user to a lock as if created on the lock; returns it (null for an unknown lock). */
    public static synchronized WifiLockUser addLockUser(String devId, String userName, UnlockRelation... relations) {
        LockState lock = lockOf(devId);
        if (lock == null) {
            return null;
        }
        WifiLockUser user = new WifiLockUser(newLockUserId(devId, lock), userName, WifiLockUser.TYPE_MEMBER);
        user.unlockRelations.addAll(Arrays.asList(relations));
        lock.users.add(user);
        return user;
    }

    /**
     * The lock reports that it was opened (or, for alarm_lock, raised an alarm): the dp code and the
     * number of the fingerprint/password/card/temporary password used. The cloud records it under
     * the user holding that number, and the device's listeners get the dp report.
     */
    public static void reportUnlock(String devId, String dpCode, int number, long timeMillis) {
        String dpId;
        synchronized (TuyaCloud.class) {
            Device d = devices.get(devId);
            if (d == null || d.lock == null) {
                return;
            }
            dpId = d.bean.getDpId(dpCode);
            if (dpId == null) {
                return;
            }
            Record.DataBean data = new Record.DataBean();
            data.createTime = timeMillis;
            data.dpId = dpId;
            data.unlockType = dpCode;
            data.dpData.put(dpId, String.valueOf(number));
            if ("unlock_temporary".equals(dpCode)) {
                for (TempPassword p : d.lock.tempPasswords) {
                    if (p.sequenceNumber == number) {
                        data.userName = p.name;
                    }
                }
            } else {
                for (WifiLockUser u : d.lock.users) {
                    for (UnlockRelation r : u.unlockRelations) {
                        if (r.passwordNumber == number && dpCode.equals(r.unlockType)) {
                            data.userId = u.userId;
                            data.userName = u.userName;
                            data.unlockRelation = r;
                        }
                    }
                }
            }
            d.lock.records.add(data);
            d.bean.dps.put(dpId, number);
        }
        Map<String, Object> changed = new LinkedHashMap<>();
        changed.put(dpId, number);
        notifyDps(devId, changed);
    }

    /** Adds a temporary password as the app would; returns it (null for an unknown lock). */
    public static synchronized TempPassword addTempPassword(String devId, String name, String password,
                                                           long effectiveTime, long invalidTime) {
        LockState lock = lockOf(devId);
        if (lock == null) {
            return null;
        }
        return storeTempPassword(lock, name, password, effectiveTime, invalidTime);
    }

    /** The lock asks to be opened remotely; the request stays open for seconds. */
    public static void requestRemoteUnlock(String devId, final int seconds) {
        List<TuyaCloudLock> listeners;
        synchronized (TuyaCloud.class) {
            LockState lock = lockOf(devId);
            if (lock == null) {
                return;
            }
            lock.remoteSeconds = seconds;
            lock.remoteRequestedAt = System.currentTimeMillis();
            lock.lastRemoteReply = null;
            listeners = new ArrayList<>(lock.instances);
        }
        for (TuyaCloudLock l : listeners) {
            l.deliverRemoteRequest(seconds);
        }
    }

    /** The app's last answer to a remote-unlock request: true opened, false refused, null none yet. */
    public static synchronized Boolean getRemoteUnlockReply(String devId) {
        LockState lock = lockOf(devId);
        return lock == null ? null : lock.lastRemoteReply;
    }

    /**
     * A device waits in pairing mode; the next started activator (or one already running) pairs it
     * into the home its token belongs to.
     */
    public static void putInPairingMode(String devId, String name, String productId,
                                        Map<String, String> schema, Map<String, Object> dps) {
        DeviceBean bean = new DeviceBean(devId, name, productId);
        bean.localKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        if (schema != null) {
            bean.schema.putAll(schema);
        }
        if (dps != null) {
            bean.dps.putAll(dps);
        }
        synchronized (TuyaCloud.class) {
            waitingDevices.add(bean);
        }
        for (TuyaCloudActivator a : activators) {
            a.pairWaiting();
        }
    }

    /** The device goes on or off line; its listeners hear of it. */
    public static void setOnline(String devId, boolean online) {
        List<TuyaCloudDevice> instances;
        synchronized (TuyaCloud.class) {
            Device d = devices.get(devId);
            if (d == null) {
                return;
            }
            d.bean.setIsOnline(online);
            instances = new ArrayList<>(d.instances);
        }
        for (TuyaCloudDevice i : instances) {
            i.deliverStatus(online);
        }
    }

    /** The device itself reports data points (by dp id), e.g. after a button press on it. */
    public static void reportDps(String devId, Map<String, Object> dps) {
        synchronized (TuyaCloud.class) {
            Device d = devices.get(devId);
            if (d == null) {
                return;
            }
            d.bean.dps.putAll(dps);
        }
        notifyDps(devId, new LinkedHashMap<>(dps));
    }

    /** Runs a timer now as the cloud would at its time: publishes its value if it is enabled. */
    public static boolean fireTimer(String devId, String timerId) {
        String value = null;
        synchronized (TuyaCloud.class) {
            Device d = devices.get(devId);
            if (d == null) {
                return false;
            }
            for (Timer t : d.timers) {
                if (t.getTimerId().equals(timerId) && t.getStatus() == 1) {
                    value = t.getValue();
                    if ("0000000".equals(t.getLoops())) {
                        t.setStatus(0);
                    }
                }
            }
        }
        if (value == null) {
            return false;
        }
        JSONObject json = JSON.parseObject(value);
        Map<String, Object> dps = new LinkedHashMap<>(json);
        reportDps(devId, dps);
        return true;
    }

    public static synchronized DeviceBean getDevice(String devId) {
        Device d = devices.get(devId);
        return d == null ? null : d.bean;
    }

    public static synchronized List<Timer> getTimers(String devId) {
        Device d = devices.get(devId);
        List<Timer> out = new ArrayList<>();
        if (d != null) {
            for (Timer t : d.timers) {
                out.add(t.copy());
            }
        }
        return out;
    }

    public static synchronized List<WifiLockUser> getLockUsers(String devId) {
        LockState lock = lockOf(devId);
        return lock == null ? Collections.<WifiLockUser>emptyList() : new ArrayList<>(lock.users);
    }

    public static synchronized List<TempPassword> getTempPasswords(String devId) {
        LockState lock = lockOf(devId);
        return lock == null ? Collections.<TempPassword>emptyList() : new ArrayList<>(lock.tempPasswords);
    }

    /** The push token the account registered, or null. */
    public static synchronized String getPushToken(String uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.pushToken;
    }

    /** The logged-in user, or null. */
    public static synchronized User currentUser() {
        return current == null ? null : current.user;
    }

    /** The logged-in user's home id, 0 when nobody is logged in or the user has no home. */
    public static synchronized long currentHomeId() {
        return current == null ? 0L : current.homeId;
    }

    public static ITuyaLockManager lockManager() {
        return new ITuyaLockManager() {
            @Override
            public ITuyaWifiLock getWifiLock(String devId) {
                synchronized (TuyaCloud.class) {
                    if (lockOf(devId) == null) {
                        return null;
                    }
                }
                return new TuyaCloudLock(devId);
            }
        };
    }

    // ---------------------------------------------------------------- used by the SDK stand-ins

    static void post(Runnable r) {
        synchronized (TuyaCloud.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        synchronized (TuyaCloud.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.postDelayed(r, delayMillis);
    }

    static void cancel(Runnable r) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    static synchronized Account login(String uid, String password, boolean createHome, String[] error) {
        if (uid == null || uid.isEmpty()) {
            error[0] = "PARAM_ERROR";
            error[1] = "uid is empty";
            return null;
        }
        Account a = accounts.get(uid);
        if (a == null) {
            a = new Account();
            a.uid = uid;
            accounts.put(uid, a);
        }
        if (a.password == null) {
            a.password = password;
        } else if (!a.password.equals(password)) {
            error[0] = "USER_PASSWD_WRONG";
            error[1] = "wrong password for uid " + uid;
            return null;
        }
        a.user = new User(uid, uid, UUID.randomUUID().toString(), UUID.randomUUID().toString().replace("-", ""));
        if (createHome && a.homeId == 0) {
            a.homeId = createHome(uid, "My Home");
        }
        current = a;
        return a;
    }

    static synchronized Account current() {
        return current;
    }

    static synchronized void logout() {
        current = null;
    }

    static synchronized boolean registerPush(String token, String provider) {
        if (current == null) {
            return false;
        }
        current.pushToken = token;
        current.pushProvider = provider;
        return true;
    }

    /** The home's devices for the logged-in user, or null when the home is not theirs. */
    static synchronized List<DeviceBean> homeDevices(long homeId, String[] name) {
        Home home = homes.get(homeId);
        if (home == null || current == null || !home.ownerUid.equals(current.uid)) {
            return null;
        }
        name[0] = home.name;
        List<DeviceBean> list = new ArrayList<>();
        for (String id : home.devIds) {
            Device d = devices.get(id);
            if (d != null) {
                list.add(d.bean);
            }
        }
        return list;
    }

    static synchronized String newPairingToken(long homeId) {
        Home home = homes.get(homeId);
        if (home == null || current == null || !home.ownerUid.equals(current.uid)) {
            return null;
        }
        String token = "tk" + homeId + "x" + (nextToken++);
        pairingTokens.put(token, homeId);
        return token;
    }

    static synchronized Long homeOfToken(String token) {
        return token == null ? null : pairingTokens.get(token);
    }

    static void addActivator(TuyaCloudActivator a) {
        activators.add(a);
    }

    static void removeActivator(TuyaCloudActivator a) {
        activators.remove(a);
    }

    /** Takes up to max devices waiting in pairing mode and puts them into the home. */
    static synchronized List<DeviceBean> pairWaiting(long homeId, int max) {
        List<DeviceBean> paired = new ArrayList<>();
        Iterator<DeviceBean> it = waitingDevices.iterator();
        while (it.hasNext() && paired.size() < max) {
            DeviceBean bean = it.next();
            it.remove();
            putDevice(homeId, bean);
            paired.add(bean);
        }
        return paired;
    }

    static synchronized Device device(String devId) {
        return devices.get(devId);
    }

    static synchronized LockState lockOf(String devId) {
        Device d = devices.get(devId);
        return d == null ? null : d.lock;
    }

    static synchronized void removeDevice(String devId) {
        Device d = devices.remove(devId);
        if (d != null) {
            Home home = homes.get(d.homeId);
            if (home != null) {
                home.devIds.remove(devId);
            }
        }
    }

    /** Tells every instance of the device about changed dps (by dp id). */
    static void notifyDps(String devId, Map<String, Object> changed) {
        Device d = device(devId);
        if (d == null || changed.isEmpty()) {
            return;
        }
        for (TuyaCloudDevice i : d.instances) {
            i.deliverDps(changed);
        }
    }

    static String newLockUserId(String devId, LockState lock) {
        return devId + "-u" + (lock.nextUser++);
    }

    static TempPassword storeTempPassword(LockState lock, String name, String password, long effectiveTime, long invalidTime) {
        TempPassword p = new TempPassword();
        p.id = lock.nextTempPassword++;
        p.sequenceNumber = p.id;
        p.name = name;
        p.effectiveTime = effectiveTime;
        p.invalidTime = invalidTime;
        p.createTime = System.currentTimeMillis();
        lock.tempPasswords.add(p);
        lock.tempPasswordCodes.put(p.id, password);
        return p;
    }

    private static long createHome(String ownerUid, String name) {
        Home home = new Home();
        home.id = nextHomeId++;
        home.name = name;
        home.ownerUid = ownerUid;
        homes.put(home.id, home);
        return home.id;
    }

    private static void putDevice(long homeId, DeviceBean bean) {
        Device old = devices.get(bean.devId);
        if (old != null) {
            removeDevice(bean.devId);
        }
        Device d = new Device();
        d.bean = bean;
        d.homeId = homeId;
        if (old != null) {
            d.instances.addAll(old.instances);
        }
        devices.put(bean.devId, d);
        Home home = homes.get(homeId);
        if (home != null) {
            home.devIds.add(bean.devId);
        }
    }
}
