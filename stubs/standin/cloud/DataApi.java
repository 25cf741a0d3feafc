/*
 * Stand-in for the vendor cloud's JSON service "oblator/user/new/8" (DeviceService.dataOperation,
 * httpRequestForJsonStr, getL8Elec) and "oblator/8/auto" (automations). Requests in JSResult form
 * ({"method", "userUid", "userPass", "switchList", "jsSceneList" ...}) get a JSResult answer
 * ({"result":0|1|10|...}); the other JSON requests ({"method", "device_id", "uid" ...}) get
 * {"code":..., "body":[...]} as their callers parse. State is kept in CloudState.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DataApi {

    /** JSSwitch fields an owner may change by syncing (the state fields come from the device). */
    private static final String[] EDITABLE = {"switchKind", "hostId", "panId", "version", "switchName1", "switchName2",
            "switchName3", "groupName", "groupKind", "imgUrl", "imgUrl1", "imgUrl2", "imgUrl3", "imgId", "imgId1",
            "imgId2", "imgId3", "pushFlag", "lockFlag", "timerFlag", "nightMode", "greenMode"};
    /** What a rename or a new icon changes; the other fields of the JSSwitch sent are left at zero. */
    private static final String[] LABELS = {"switchName1", "switchName2", "switchName3", "groupName", "imgUrl",
            "imgUrl1", "imgUrl2", "imgUrl3", "imgId", "imgId1", "imgId2", "imgId3"};

    private final CloudState state;
    private final AccountApi accounts;

    DataApi(CloudState state) {
        this.state = state;
        this.accounts = new AccountApi(state);
    }

    static JSONObject code(int code) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        return o;
    }

    Object handle(CloudServer.Req r) {
        JSONObject b = r.json;
        if (b == null) return AccountApi.result(7);
        String method = b.getString("method");
        boolean jsResultForm = b.containsKey("userUid") || b.containsKey("switchList") || b.containsKey("jsSceneList")
                || b.containsKey("irSwitchList") || b.containsKey("jsIrSwitch") || "get_user_icon_name".equals(method);
        if (!r.signed()) return jsResultForm ? AccountApi.result(20) : code(20);
        if (method == null) return jsResultForm ? AccountApi.result(7) : code(-1);
        synchronized (state) {
            if (method.endsWith("_elec_info")) return elec(method, b);
            if (jsResultForm) return jsResult(method, b);
            return plain(method, b);
        }
    }

    // ------------------------------------------------------------------ JSResult requests

    private JSONObject jsResult(String method, JSONObject b) {
        if ("get_user_icon_name".equals(method)) {
            CloudState.Account a = state.findAccount(b.getString("userName"), null);
            if (a == null) return AccountApi.result(2);
            JSONObject o = AccountApi.result(0);
            o.put("userPass", a.name);
            o.put("userName", a.hasIcon ? a.uid : "");
            return o;
        }
        String uid = b.getString("userUid");
        int auth = accounts.auth(uid, b.getString("userPass"));
        if (auth != 0) return AccountApi.result("get_user_info".equals(method) && auth == 10 ? 2 : auth);
        List<JSONObject> switches = list(b, "switchList");
        switch (method) {
            case "get_user_info": {
                CloudState.Account a = state.account(uid);
                JSONObject o = AccountApi.result(0);
                o.put("userName", a.phone == null ? "" : a.phone);
                o.put("userPass", a.email == null ? "" : a.email);
                return o;
            }
            case "update_insert_device":
                for (JSONObject sw : switches) {
                    String mac = sw.getString("switchMac");
                    if (mac == null) continue;
                    JSONObject d = state.device(mac);
                    if (d == null || d.getString("ownerUid") == null) {
                        // a new device, or one on line that nobody has added yet, becomes the user's
                        state.putDevice(uid, sw);
                    } else if (uid.equals(d.getString("ownerUid"))) {
                        merge(d, sw, EDITABLE);
                    }
                }
                saveIr(uid, b);
                return AccountApi.result(0);
            case "update_device_name":
            case "update_device_img":
            case "update_device_index":
            case "update_device_order":
            case "update_device_group_order":
            case "update_device_group_info":
            case "update_group_order":
                for (JSONObject sw : switches) {
                    JSONObject d = state.device(sw.getString("switchMac"));
                    if (d != null && uid.equals(d.getString("ownerUid"))) {
                        merge(d, sw, "update_device_name".equals(method) || "update_device_img".equals(method) ? LABELS : EDITABLE);
                    }
                }
                if ("update_group_order".equals(method) || "update_device_order".equals(method)) {
                    reorder(uid, switches);
                }
                return AccountApi.result(0);
            case "delete_device":
                for (JSONObject sw : switches) {
                    String mac = CloudState.mac(sw.getString("switchMac"));
                    JSONObject d = state.device(mac);
                    if (d == null) continue;
                    if (uid.equals(d.getString("ownerUid"))) {
                        state.removeDevice(mac);
                    } else if (state.shares.get(mac) != null) {
                        state.shares.get(mac).remove(uid);
                    }
                }
                return AccountApi.result(0);
            case "delete_all_device":
                for (JSONObject d : state.devicesOf(uid)) state.removeDevice(d.getString("switchMac"));
                return AccountApi.result(0);
            case "update_insert_scene": {
                Map<String, JSONObject> mine = scenesOf(uid);
                long id = 0;
                for (JSONObject sc : list(b, "jsSceneList")) {
                    String name = sc.getString("sceneName");
                    if (name == null) continue;
                    String old = sc.getString("oldName");
                    JSONObject prev = mine.remove(old != null ? old : name);
                    if (prev == null) prev = mine.remove(name);
                    JSONObject scene = new JSONObject(true);
                    scene.putAll(sc);
                    scene.remove("oldName");
                    id = prev != null && prev.getLongValue("sceneId") > 0 ? prev.getLongValue("sceneId") : state.newSceneId();
                    scene.put("sceneId", id);
                    if (!scene.containsKey("showHomeFlag")) scene.put("showHomeFlag", 0);
                    mine.put(name, scene);
                    removeIrScenes(uid, name);
                    if (old != null) removeIrScenes(uid, old);
                }
                List<JSONObject> irs = irScenesOf(uid);
                irs.addAll(list(b, "jsirScenes"));
                JSONObject o = AccountApi.result(0);
                o.put("time", id);
                return o;
            }
            case "delete_scene":
                for (JSONObject sc : list(b, "jsSceneList")) {
                    scenesOf(uid).remove(sc.getString("sceneName"));
                    removeIrScenes(uid, sc.getString("sceneName"));
                }
                return AccountApi.result(0);
            case "delete_all_scene":
                state.scenes.remove(uid);
                state.irScenes.remove(uid);
                return AccountApi.result(0);
            case "update_insert_ir":
            case "update_insert_ir_device":
            case "update_insert_ir_device_detail":
                saveIr(uid, b);
                return AccountApi.result(0);
            case "delete_ir_detail":
                for (JSONObject k : list(b, "irSwitchList")) {
                    Map<String, JSONObject> keys = state.irDetails.get(CloudState.mac(k.getString("switchMac")));
                    if (keys != null) keys.remove(irKey(k));
                }
                return AccountApi.result(0);
            default:
                return AccountApi.result(7);
        }
    }

    /**
     * A new order of rooms (all devices sent) or of one room's devices: the devices sent take the
     * places they had among themselves in the order sent, so get_devices lists them so and the
     * other devices keep their places.
     */
    private void reorder(String uid, List<JSONObject> sent) {
        List<String> order = new ArrayList<>();
        for (JSONObject sw : sent) {
            String m = CloudState.mac(sw.getString("switchMac"));
            JSONObject d = state.devices.get(m);
            if (d != null && uid.equals(d.getString("ownerUid")) && !order.contains(m)) order.add(m);
        }
        List<String> keys = new ArrayList<>(state.devices.keySet());
        int next = 0;
        for (int i = 0; i < keys.size(); i++) {
            if (order.contains(keys.get(i))) keys.set(i, order.get(next++));
        }
        Map<String, JSONObject> old = new LinkedHashMap<>(state.devices);
        state.devices.clear();
        for (String k : keys) state.devices.put(k, old.get(k));
    }

    private static List<JSONObject> list(JSONObject b, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = b.getJSONArray(key);
        if (a == null) return out;
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    private static void merge(JSONObject device, JSONObject sw, String[] fields) {
        for (String k : fields) {
            if (sw.get(k) != null) device.put(k, sw.get(k));
        }
    }

    private Map<String, JSONObject> scenesOf(String uid) {
        Map<String, JSONObject> m = state.scenes.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            state.scenes.put(uid, m);
        }
        return m;
    }

    private List<JSONObject> irScenesOf(String uid) {
        List<JSONObject> l = state.irScenes.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            state.irScenes.put(uid, l);
        }
        return l;
    }

    private void removeIrScenes(String uid, String sceneName) {
        Iterator<JSONObject> it = irScenesOf(uid).iterator();
        while (it.hasNext()) {
            if (sceneName != null && sceneName.equals(it.next().getString("scenenName"))) it.remove();
        }
    }

    /** A learned key is one code (learnData) of one remote (irName); the app deletes it by both. */
    private static String irKey(JSONObject k) {
        return k.getString("irName") + "/" + k.getIntValue("learnData");
    }

    /** IR remotes (jsIrSwitch) and learned keys (irSwitchList) of the user's IR repeaters. */
    private void saveIr(String uid, JSONObject b) {
        for (JSONObject r : list(b, "jsIrSwitch")) {
            String mac = CloudState.mac(r.getString("switchMac"));
            if (mac == null) continue;
            Map<String, JSONObject> m = state.irDevices.get(mac);
            if (m == null) {
                m = new LinkedHashMap<>();
                state.irDevices.put(mac, m);
            }
            m.put(r.getString("deviceName"), r);
        }
        for (JSONObject k : list(b, "irSwitchList")) {
            String mac = CloudState.mac(k.getString("switchMac"));
            if (mac == null) continue;
            Map<String, JSONObject> m = state.irDetails.get(mac);
            if (m == null) {
                m = new LinkedHashMap<>();
                state.irDetails.put(mac, m);
            }
            m.put(irKey(k), k);
        }
    }

    // ------------------------------------------------------------------ plain JSON requests

    private JSONObject plain(String method, JSONObject b) {
        String mac = CloudState.mac(b.getString("device_id"));
        JSONObject device = mac == null ? null : state.device(mac);
        switch (method) {
            case "update_device_name": {
                if (device == null) return code(2);
                if (!mayEdit(device, b.getString("uid"))) return code(3);
                device.put("switchName1", b.getString("name1"));
                device.put("switchName2", b.getString("name2"));
                device.put("switchName3", b.getString("name3"));
                return code(0);
            }
            case "update_device_img": {
                if (device == null) return code(2);
                if (!mayEdit(device, b.getString("uid"))) return code(3);
                for (int i = 1; i <= 3; i++) {
                    if (b.containsKey("img" + i)) device.put("imgId" + i, b.getString("img" + i));
                    if (b.containsKey("imgUrl" + i)) device.put("imgUrl" + i, b.getString("imgUrl" + i));
                }
                if (b.containsKey("imgUrl")) device.put("imgUrl", b.getString("imgUrl"));
                return code(0);
            }
            case "update_dev_show_state": {
                if (device == null) return code(-1);
                device.put("pushFlag", b.getIntValue("state"));
                return code(0);
            }
            case "new_push": {
                JSONObject p = push(b.getString("mob_uid"));
                if (b.getString("fcm_token") != null) p.put("fcm_token", b.getString("fcm_token"));
                if (b.getString("cur_account") != null) p.put("uid", b.getString("cur_account"));
                boolean on = b.getBooleanValue("push_flag");
                if (b.getString("dev_id") != null) p.getJSONObject("devices").put(CloudState.mac(b.getString("dev_id")), on);
                JSONObject o = code(0);
                o.put("isPush", on);
                return o;
            }
            case "is_push": {
                JSONObject p = push(b.getString("mob_uid"));
                JSONObject o = code(0);
                o.put("isPush", p.getJSONObject("devices").getBooleanValue(CloudState.mac(b.getString("dev_id"))));
                return o;
            }
            case "update_push_fcm": {
                push(b.getString("mob_uid")).put("fcm_token", b.getString("fcm_token"));
                return code(0);
            }
            case "get_push_token": {
                JSONObject p = push(b.getString("mob_uid"));
                JSONObject o = code(0);
                o.put("token", p.getString("fcm_token") == null ? "" : p.getString("fcm_token"));
                return o;
            }
            case "push_log_out": {
                JSONObject p = push(b.getString("mob_uid"));
                p.remove("uid");
                p.remove("fcm_token");
                return code(0);
            }
            case "get_l8_mesh_id": {
                if (device == null || !state.isOnline(mac)) return code(1);
                JSONObject o = code(0);
                o.put("mesh_id", device.getString("hostId"));
                o.put("server", device.getIntValue("panId"));
                return o;
            }
            case "get_l8_mesh_id_when_scan": {
                if (mac == null || b.getString("user_id") == null) return code(401);
                if (device == null) return code(404);
                String owner = device.getString("ownerUid");
                if (owner != null && !owner.equals(b.getString("user_id"))) return code(402);
                JSONObject o = code(0);
                o.put("mesh_id", device.getString("hostId"));
                return o;
            }
            case "query_device_server": {
                if (device == null) return code(0);
                return code(device.getIntValue("panId") + 1);
            }
            case "get_l8_network": {
                JSONObject o = code(0);
                JSONArray body = new JSONArray();
                Map<String, JSONObject> m = state.networks.get(b.getString("user_id"));
                if (m != null) body.addAll(m.values());
                o.put("body", body);
                return o;
            }
            case "update_l8_network": {
                String uid = b.getString("user_id");
                if (uid == null || b.getString("name") == null) return code(1);
                Map<String, JSONObject> m = state.networks.get(uid);
                if (m == null) {
                    m = new LinkedHashMap<>();
                    state.networks.put(uid, m);
                }
                JSONObject n = new JSONObject(true);
                for (String k : new String[]{"name", "bssid", "wifi", "pwd"}) n.put(k, b.getString(k));
                m.put(n.getString("name"), n);
                return code(0);
            }
            case "delete_l8_network": {
                Map<String, JSONObject> m = state.networks.get(b.getString("user_id"));
                if (m == null || m.remove(b.getString("name")) == null) return code(1);
                return code(0);
            }
            case "query_gas_log_offset": {
                List<JSONObject> logs = state.gasLogs.get(mac);
                JSONArray body = new JSONArray();
                if (logs != null) {
                    int offset = Math.max(0, b.getIntValue("offset"));
                    int limit = b.containsKey("limit") ? b.getIntValue("limit") : logs.size();
                    for (int i = offset; i < logs.size() && body.size() < limit; i++) body.add(logs.get(i));
                }
                JSONObject o = code(0);
                o.put("body", body);
                return o;
            }
            case "query_mutual": {
                JSONObject o = code(1);
                o.put("method", "query_mutual"); // MutualActivity takes only an answer naming its method
                JSONArray body = new JSONArray();
                Map<Integer, JSONObject> m = state.mutuals.get(b.getString("mid"));
                if (m != null) body.addAll(m.values());
                o.put("body", body);
                return o;
            }
            case "update_insert_mutual": {
                String mid = b.getString("mid");
                if (mid == null) return code(0);
                Map<Integer, JSONObject> m = state.mutuals.get(mid);
                if (m == null) {
                    m = new TreeMap<>();
                    state.mutuals.put(mid, m);
                }
                JSONObject g = m.get(b.getIntValue("num"));
                if (g == null) g = new JSONObject(true);
                g.put("name", b.getString("name"));
                g.put("num", b.getIntValue("num"));
                g.put("mid", mid);
                if (b.containsKey("type")) g.put("type", b.getIntValue("type"));
                m.put(b.getIntValue("num"), g);
                return code(1);
            }
            case "delete_mutual": {
                Map<Integer, JSONObject> m = state.mutuals.get(b.getString("mid"));
                if (m == null || m.remove(b.getIntValue("num")) == null) return code(0);
                return code(1);
            }
            default:
                return code(-1);
        }
    }

    private boolean mayEdit(JSONObject device, String uid) {
        String owner = device.getString("ownerUid");
        if (owner == null || owner.equals(uid)) return true;
        Map<String, JSONObject> guests = state.shares.get(device.getString("switchMac"));
        JSONObject guest = guests == null ? null : guests.get(uid);
        JSONObject member = accounts.memberOf(owner, uid);
        return guest != null || member != null;
    }

    private JSONObject push(String mobUid) {
        String key = mobUid == null ? "" : mobUid;
        JSONObject p = state.pushes.get(key);
        if (p == null) {
            p = new JSONObject(true);
            p.put("devices", new JSONObject());
            state.pushes.put(key, p);
        }
        return p;
    }

    // ------------------------------------------------------------------ energy

    /**
     * get_hour/day/month_elec_info (device_id) and get_total_* (uid): readings between start_index
     * and end_index (yyyyMMddHH), per hour, summed per day (yyyyMMdd00) or per month (yyyyMM0000).
     * Answer: RSClient {"userUid", "respBody":[ElecSwitch]}.
     */
    private JSONObject elec(String method, JSONObject b) {
        List<String> macs = new ArrayList<>();
        String uid = b.getString("uid");
        if (method.startsWith("get_total_") && uid != null) {
            for (JSONObject d : state.devicesOf(uid)) macs.add(d.getString("switchMac"));
        } else if (b.getString("device_id") != null) {
            macs.add(CloudState.mac(b.getString("device_id")));
        }
        String unit = method.contains("hour") ? "hour" : method.contains("day") ? "day" : "month";
        JSONObject o = new JSONObject(true);
        o.put("userUid", uid);
        o.put("respBody", readings(macs, unit, b.getLongValue("start_index"), b.getLongValue("end_index"),
                macs.size() == 1 ? macs.get(0) : null));
        return o;
    }

    /** Readings of the devices in [start, end], grouped by unit. Shared with the servlet's elec queries. */
    JSONArray readings(List<String> macs, String unit, long start, long end, String asMac) {
        TreeMap<Long, float[]> sum = new TreeMap<>();
        float price = 0f;
        for (String mac : macs) {
            TreeMap<Long, float[]> m = state.energy.get(mac);
            price = Math.max(price, state.price(mac));
            if (m == null) continue;
            for (Map.Entry<Long, float[]> e : m.subMap(start, true, end == 0 ? Long.MAX_VALUE : end, true).entrySet()) {
                long h = e.getKey();
                long key = "hour".equals(unit) ? h : "day".equals(unit) ? h / 100 * 100 : h / 10000 * 10000;
                float[] acc = sum.get(key);
                if (acc == null) {
                    acc = new float[2];
                    sum.put(key, acc);
                }
                acc[0] += e.getValue()[0];
                acc[1] = Math.max(acc[1], e.getValue()[1]);
            }
        }
        JSONArray body = new JSONArray();
        for (Map.Entry<Long, float[]> e : sum.entrySet()) {
            JSONObject r = new JSONObject(true);
            r.put("switchMac", asMac);
            r.put("elecTime", e.getKey());
            r.put("elecKwh", e.getValue()[0]);
            r.put("elecW", e.getValue()[1]);
            r.put("elecPrice", e.getValue()[0] * price);
            body.add(r);
        }
        return body;
    }

    // ------------------------------------------------------------------ automations

    /**
     * "oblator/8/auto": the Automation object as the app sends it, with uid, pwd, cid and method
     * query | create | delete. query answers {"code":0, "body":[automations]}.
     */
    Object automation(CloudServer.Req r) {
        JSONObject b = r.json;
        if (b == null) return code(-1);
        if (!r.signed()) return code(20);
        synchronized (state) {
            String uid = b.getString("uid");
            int auth = accounts.auth(uid, b.getString("pwd"));
            if (auth != 0) return code(auth);
            Map<Integer, JSONObject> mine = state.automations.get(uid);
            if (mine == null) {
                mine = new TreeMap<>();
                state.automations.put(uid, mine);
            }
            String method = b.getString("method");
            if ("query".equals(method)) {
                JSONObject o = code(0);
                o.put("body", new JSONArray(new ArrayList<Object>(mine.values())));
                return o;
            }
            if (!b.containsKey("cid")) return code(1);
            int cid = b.getIntValue("cid");
            if ("delete".equals(method)) {
                return code(mine.remove(cid) != null ? 0 : 1);
            }
            if ("create".equals(method)) {
                if (!mine.containsKey(cid) && mine.size() >= 32) return code(2);
                JSONObject a = new JSONObject(true);
                a.putAll(b);
                a.remove("pwd");
                a.remove("method");
                mine.put(cid, a);
                return code(0);
            }
            return code(-1);
        }
    }
}
