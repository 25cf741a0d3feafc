/*
 * Stand-in for the vendor cloud's storage (accounts, devices with their state, rooms, scenes,
 * automations, families and shares, timers, IR data, energy readings ...). Everything lives in
 * memory; the HTTP stand-in (CloudServer) and the device stand-in (standin.device.DeviceStandIn)
 * read and write the same objects, so what one request stores the next one reads.
 * Written from the app's requests and the code that parses the answers; not the vendor's server.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CloudState {

    /** One user account. pass is what the app sends (already encoded by PasswordEncoder). */
    public static final class Account {
        public String uid;
        public String name;
        public String pass;
        public String email;
        public String phone;   // "+area-number"
        public String area;
        public String country;
        public boolean hasIcon;
    }

    /** Told when a device's state changed through the cloud, so the device side can report it. */
    public interface DeviceListener {
        void onDeviceChanged(String mac);
    }

    /** Told of a notice for an account, so the MQTT servers publish it on the account's topic "/<uid>/...". */
    public interface NoticeListener {
        void onNotice(String uid, JSONObject notice);
    }

    private int nextUid = 10001;
    private long nextSceneId = 1;
    private final Random random = new Random();

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** MAC (upper case) -> JSSwitch fields as the app reads them, plus "ownerUid". */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** MAC -> device settings the commands set and the queries read (lockValue, delayValue ...). */
    public final Map<String, JSONObject> deviceProps = new LinkedHashMap<>();
    /** MAC -> guest uid -> {power, name1..3}. */
    public final Map<String, Map<String, JSONObject>> shares = new LinkedHashMap<>();
    /** admin uid -> member uid -> {power, agree}. */
    public final Map<String, Map<String, JSONObject>> families = new LinkedHashMap<>();
    /** owner uid -> scene name -> scene (sceneName, imgId, imgUrl, showHomeFlag, sceneId, sceneList). */
    public final Map<String, Map<String, JSONObject>> scenes = new LinkedHashMap<>();
    /** owner uid -> IR scene rows (JSIRScene fields). */
    public final Map<String, List<JSONObject>> irScenes = new LinkedHashMap<>();
    /** MAC of the IR repeater -> device name -> {switchMac, deviceKind, deviceName}. */
    public final Map<String, Map<String, JSONObject>> irDevices = new LinkedHashMap<>();
    /** MAC of the IR repeater -> key -> learned key (JSIRSwitchDetail fields). */
    public final Map<String, Map<String, JSONObject>> irDetails = new LinkedHashMap<>();
    /** owner uid -> cid -> automation as the app sent it. */
    public final Map<String, Map<Integer, JSONObject>> automations = new LinkedHashMap<>();
    /** host id (mid) -> number -> {name, num, type, mid}. */
    public final Map<String, Map<Integer, JSONObject>> mutuals = new LinkedHashMap<>();
    /** owner uid -> mutual groups kept by the old servlet (MutulInfo fields). */
    public final Map<String, List<JSONObject>> mutulInfos = new LinkedHashMap<>();
    /** owner uid -> network name -> {name, bssid, wifi, pwd}. */
    public final Map<String, Map<String, JSONObject>> networks = new LinkedHashMap<>();
    /** e-mail -> last code sent. */
    public final Map<String, String> emailCodes = new LinkedHashMap<>();
    /** Mails "sent": {to, code, kind}. */
    public final List<JSONObject> outbox = new CopyOnWriteArrayList<>();
    /** phone uuid (mob_uid) -> {fcm_token, uid, devices:{mac:push}}. */
    public final Map<String, JSONObject> pushes = new LinkedHashMap<>();
    /** MAC -> hour yyyyMMddHH -> {kWh, W}. */
    public final Map<String, TreeMap<Long, float[]>> energy = new LinkedHashMap<>();
    /** MAC -> price settings (ElecSwitchPriceInfo fields). */
    public final Map<String, JSONObject> prices = new LinkedHashMap<>();
    /** MAC -> gas alarm log rows {message, time}. */
    public final Map<String, List<JSONObject>> gasLogs = new LinkedHashMap<>();
    /** MAC of a fingerprint switch -> finger infos / logs. */
    public final Map<String, JSONArray> fingerInfos = new LinkedHashMap<>();
    public final Map<String, JSONArray> fingerLogs = new LinkedHashMap<>();
    /** Uploaded files: path under /sm/image/ -> bytes. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Newest app package the update check offers (file name), null = the app is current. */
    public String latestApk;
    public int latestVersionCode;

    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    private volatile NoticeListener noticeListener;

    /** Forgets everything stored (tests that share one running stand-in start from empty). */
    public synchronized void clear() {
        for (Map<?, ?> m : new Map<?, ?>[]{accounts, devices, deviceProps, shares, families, scenes, irScenes,
                irDevices, irDetails, automations, mutuals, mutulInfos, networks, emailCodes, pushes, energy,
                prices, gasLogs, fingerInfos, fingerLogs, images}) {
            m.clear();
        }
        outbox.clear();
        latestApk = null;
        latestVersionCode = 0;
    }

    public void addListener(DeviceListener l) { listeners.add(l); }

    public void removeListener(DeviceListener l) { listeners.remove(l); }

    public void fireChanged(String mac) {
        for (DeviceListener l : listeners) {
            try {
                l.onDeviceChanged(mac);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setNoticeListener(NoticeListener l) { noticeListener = l; }

    /**
     * Tells the account uid what the account from did, in the fields NoticeActivity reads: type (1 invited
     * to from's family, 2 from quit it, 3 from removed uid, 4 from deleted it, 5 from accepted, 6 from
     * refused, 7 from stopped sharing device_id, 8 from shared it, 9 uid's password reset), name, uid.
     */
    public void notice(String uid, int type, Account from, String deviceId) {
        NoticeListener l = noticeListener;
        if (l == null || uid == null || from == null) return;
        JSONObject n = new JSONObject(true);
        n.put("type", type);
        n.put("name", from.name);
        n.put("uid", from.uid);
        if (deviceId != null) n.put("device_id", deviceId);
        l.onNotice(uid, n);
    }

    // ---------------------------------------------------------------- accounts

    public static String normPhone(String phone, String area) {
        if (phone == null) return null;
        String p = phone.trim();
        if (p.startsWith("+")) p = p.substring(1);
        int dash = p.indexOf('-');
        if (dash > 0) return "+" + p.substring(0, dash) + "-" + p.substring(dash + 1);
        return "+" + (area == null || area.isEmpty() ? "86" : area.replace("+", "")) + "-" + p;
    }

    public static boolean isDigits(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    public static boolean isEmail(String s) {
        return s != null && s.indexOf('@') > 0 && s.lastIndexOf('.') > s.indexOf('@');
    }

    /** Finds an account by user name, e-mail or phone ("138..." with area, "86-138..." or "+86-138..."). */
    public synchronized Account findAccount(String login, String area) {
        if (login == null) return null;
        String l = login.trim();
        if (l.isEmpty()) return null;
        String phone = isDigits(l.replace("+", "").replace("-", "")) ? normPhone(l, area) : null;
        for (Account a : accounts.values()) {
            if (l.equalsIgnoreCase(a.name) || l.equalsIgnoreCase(a.email)) return a;
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    public synchronized Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public synchronized Account addAccount(String name, String pass, String email, String phone, String area) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name;
        a.pass = pass;
        a.email = email;
        a.phone = phone;
        a.area = area;
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized String newCode(String to, String kind) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        emailCodes.put(to.toLowerCase(), code);
        JSONObject mail = new JSONObject();
        mail.put("to", to);
        mail.put("code", code);
        mail.put("kind", kind);
        outbox.add(mail);
        System.out.println("[cloud stand-in] mail to " + to + ": " + kind + " code " + code);
        return code;
    }

    public synchronized long newSceneId() {
        return nextSceneId++;
    }

    // ---------------------------------------------------------------- devices

    public static String mac(String mac) {
        return mac == null ? null : mac.trim().toUpperCase();
    }

    public synchronized JSONObject device(String mac) {
        return mac == null ? null : devices.get(mac(mac));
    }

    public synchronized JSONObject props(String mac) {
        String m = mac(mac);
        JSONObject p = deviceProps.get(m);
        if (p == null) {
            p = new JSONObject();
            deviceProps.put(m, p);
        }
        return p;
    }

    /** Adds or updates a device of an owner with the JSSwitch fields given (others keep their value). */
    public synchronized JSONObject putDevice(String ownerUid, JSONObject fields) {
        String m = mac(fields.getString("switchMac"));
        JSONObject d = devices.get(m);
        if (d == null) {
            d = new JSONObject(true);
            d.put("switchMac", m);
            d.put("switchKind", 0);
            d.put("switchValue", 0);
            d.put("switchState", 6); // online, as the app reads it (5 on the phone's LAN, 6 through the server)
            d.put("panId", 0);
            d.put("version", 10200);
            d.put("groupName", "Device");
            d.put("groupKind", devices.size());
            d.put("lockFlag", 0);
            d.put("timerFlag", 0);
            d.put("nightMode", 0);
            d.put("greenMode", 0);
            d.put("pushFlag", 0);
            d.put("serverIp", "");
            d.put("ownerUid", ownerUid);
            devices.put(m, d);
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getValue() == null || "switchMac".equals(e.getKey())) continue;
            d.put(e.getKey(), e.getValue());
        }
        if (d.getString("ownerUid") == null) d.put("ownerUid", ownerUid);
        if (d.getString("hostId") == null || d.getString("hostId").isEmpty()) d.put("hostId", m);
        return d;
    }

    public synchronized boolean removeDevice(String mac) {
        String m = mac(mac);
        shares.remove(m);
        deviceProps.remove(m);
        irDevices.remove(m);
        irDetails.remove(m);
        return devices.remove(m) != null;
    }

    /** Devices an owner has. */
    public synchronized List<JSONObject> devicesOf(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : devices.values()) if (uid != null && uid.equals(d.getString("ownerUid"))) list.add(d);
        return list;
    }

    /** Sets a device's switch value (what a device does when told to switch). */
    public void setValue(String mac, int value) {
        synchronized (this) {
            JSONObject d = device(mac);
            if (d == null) return;
            d.put("switchValue", value);
        }
        fireChanged(mac(mac));
    }

    public synchronized boolean isOnline(String mac) {
        JSONObject d = device(mac);
        return d != null && d.getIntValue("switchState") != 0 && !props(mac).getBooleanValue("offline");
    }

    // ---------------------------------------------------------------- energy

    public synchronized void addEnergy(String mac, long hour, float kwh, float watt) {
        TreeMap<Long, float[]> m = energy.get(mac(mac));
        if (m == null) {
            m = new TreeMap<>();
            energy.put(mac(mac), m);
        }
        m.put(hour, new float[]{kwh, watt});
    }

    public synchronized float price(String mac) {
        JSONObject p = prices.get(mac(mac));
        return p == null ? 0f : p.getFloatValue("price");
    }
}
