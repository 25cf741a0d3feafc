/*
 * Stand-in for the vendor cloud's device command relay "oblator/phone/l7/new" and
 * "app/phone/l7/new" (DeviceService.controlDevice / L7DeviceOperation, SceneService.sceneControl,
 * DeviceCommandClient). A request names a sendType; the cloud passes it to the device, whose state
 * is kept in CloudState, and answers {"sendType":same, "state":"success"|"fail"|"offline", ...}
 * with the fields the query callers read (lockValue, delayValue, timerInfo, irFlag ...).
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

final class ControlApi {

    /** sendType of a setting -> the fields it stores (read back by the matching query). */
    private static final Map<Integer, String[]> SETS = new TreeMap<>();
    /** A device's 8 timer slots (3 bytes each, hex) before any timer is set: all off. */
    private static final String EMPTY_TIMERS = String.format("%048d", 0);
    /** sendType of a query -> the fields it answers. */
    private static final Map<Integer, String[]> QUERIES = new TreeMap<>();

    static {
        SETS.put(2, new String[]{"lockValue"});
        SETS.put(3, new String[]{"delayValue", "delayState"});
        SETS.put(4, new String[]{"greenValue"});
        SETS.put(5, new String[]{"timerInfo"});
        SETS.put(6, new String[]{});
        SETS.put(7, new String[]{"bgOpen", "bgClose"});
        SETS.put(8, new String[]{"horse"});
        SETS.put(24, new String[]{"track"});
        QUERIES.put(9, new String[]{});
        QUERIES.put(10, new String[]{"delayValue", "delayState"});
        QUERIES.put(11, new String[]{"timerInfo"});
        QUERIES.put(12, new String[]{"greenInfo"});
        QUERIES.put(13, new String[]{});
        QUERIES.put(19, new String[]{"bgOpen", "bgClose"});
        QUERIES.put(20, new String[]{"horse"});
        QUERIES.put(21, new String[]{"bgOpen", "bgClose", "horse"});
        QUERIES.put(22, new String[]{"lockValue"});
        QUERIES.put(23, new String[]{"reset"});
        QUERIES.put(25, new String[]{"track"});
        QUERIES.put(28, new String[]{"irFlag"});
        QUERIES.put(31, new String[]{"scene1", "scene2", "scene3"});
        QUERIES.put(35, new String[]{"timeZone"});
    }

    /** How long a device takes to learn an IR key (sendType 26 starts it, 28 polls irFlag). */
    static long irLearnMillis = 1500;

    private final CloudState state;
    private final Timer timer = new Timer("standin-ir-learn", true);

    ControlApi(CloudState state) {
        this.state = state;
    }

    private static JSONObject answer(int sendType, String state) {
        JSONObject o = new JSONObject(true);
        o.put("sendType", sendType);
        o.put("state", state);
        return o;
    }

    Object handle(CloudServer.Req r) {
        JSONObject b = r.json;
        if (b == null || !b.containsKey("sendType")) return answer(0, "fail");
        int type = b.getIntValue("sendType");
        if (!r.signed()) return answer(type, "fail");
        String mac = CloudState.mac(b.getString("deviceId"));
        String changed = null;
        JSONObject out;
        synchronized (state) {
            switch (type) {
                case 1: {
                    if (!online(mac)) return answer(type, state.device(mac) == null ? "fail" : "offline");
                    int value = b.getIntValue("deviceValue") & 0xFF;
                    state.device(mac).put("switchValue", value);
                    out = answer(type, "success");
                    out.put("deviceId", mac);
                    out.put("userUid", b.getString("userUid"));
                    out.put("deviceValue", (byte) value);
                    changed = mac;
                    break;
                }
                case 14:
                    return scene(b);
                case 15:
                case 18:
                    return mutual(type, b);
                case 16:
                    return syncMutuals(b);
                case 17:
                    return mutualDevices(b);
                case 26: {
                    if (!online(mac)) return answer(type, "offline");
                    final JSONObject p = state.props(mac);
                    final int key = b.getIntValue("ir_num");
                    p.put("irFlag", 1);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (state) {
                                p.put("irFlag", 0);
                                JSONArray learned = p.getJSONArray("irLearned");
                                if (learned == null) {
                                    learned = new JSONArray();
                                    p.put("irLearned", learned);
                                }
                                if (!learned.contains(key)) learned.add(key);
                            }
                        }
                    }, irLearnMillis);
                    return answer(type, "success");
                }
                case 27: {
                    if (!online(mac)) return answer(type, "offline");
                    return answer(type, sendIr(mac, b.getIntValue("ir_num")) ? "success" : "fail");
                }
                case 29: {
                    // binds a scene to button index of the scene switch deviceId: the switch keeps
                    // its name (answered by 31) and the devices it runs (hosts)
                    if (!online(mac)) return answer(type, "offline");
                    int index = b.getIntValue("index");
                    if (index < 1 || index > 3 || b.getString("scene") == null) return answer(type, "fail");
                    JSONObject p = state.props(mac);
                    p.put("scene" + index, b.getString("scene"));
                    p.put("sceneHosts" + index, b.get("hosts"));
                    p.put("lastRaw29", b.toJSONString());
                    return answer(type, "success");
                }
                case 30: {
                    // unbinds the scene at button index (the app then polls 31 until it is empty)
                    if (!online(mac)) return answer(type, "offline");
                    int index = b.getIntValue("index");
                    if (index < 1 || index > 3) return answer(type, "fail");
                    state.props(mac).remove("scene" + index);
                    state.props(mac).remove("sceneHosts" + index);
                    return answer(type, "success");
                }
                case 34: {
                    if (!online(mac)) return answer(type, "offline");
                    // the device reports its zone as the app writes it: hour 0..12 east, 13..24 west
                    // (12 + h), 30.. east beyond 12 (h - 13 + 30)
                    int hour = b.getIntValue("hour");
                    String sign = hour > 12 && hour < 30 ? "-" : "+";
                    int h = hour >= 30 ? hour - 30 + 13 : hour > 12 ? hour - 12 : hour;
                    state.props(mac).put("timeZone", String.format("GMT%s%d:%02d", sign, h, b.getIntValue("min")));
                    return answer(type, "success");
                }
                default: {
                    if (SETS.containsKey(type)) {
                        if (!online(mac)) return answer(type, "offline");
                        JSONObject p = state.props(mac);
                        for (String k : SETS.get(type)) p.put(k, b.get(k));
                        if (type == 6 || type == 29) p.put("lastRaw" + type, b.toJSONString());
                        JSONObject d = state.device(mac);
                        if (type == 2) d.put("lockFlag", b.getIntValue("lockValue"));
                        if (type == 4) {
                            p.put("greenInfo", b.get("greenValue"));
                            d.put("greenMode", b.getIntValue("greenValue"));
                        }
                        if (type == 5) d.put("timerFlag", 1);
                        return answer(type, "success");
                    }
                    if (QUERIES.containsKey(type)) {
                        if (!online(mac)) return answer(type, "offline");
                        JSONObject p = state.props(mac);
                        out = answer(type, "success");
                        for (String k : QUERIES.get(type)) {
                            Object v = p.get(k);
                            out.put(k, v != null ? v : "timerInfo".equals(k) ? EMPTY_TIMERS : (k.startsWith("scene") || "timeZone".equals(k) ? "" : 0));
                        }
                        JSONObject d = state.device(mac);
                        out.put("deviceId", mac);
                        out.put("deviceValue", (byte) d.getIntValue("switchValue"));
                        return out;
                    }
                    return answer(type, "fail");
                }
            }
        }
        if (changed != null) state.fireChanged(changed);
        return out;
    }

    private boolean online(String mac) {
        return mac != null && state.device(mac) != null && state.isOnline(mac);
    }

    /** An IR repeater sends a key it has learned (sendType 26); false for a key it never learned. */
    private boolean sendIr(String mac, int irNum) {
        JSONArray learned = state.props(mac).getJSONArray("irLearned");
        int key = irNum & 0x7F;
        if (learned == null || !learned.contains(key)) return false;
        state.props(mac).put("irLastSent", key);
        return true;
    }

    /**
     * sendType 14: hosts[{hostId, devices[{deviceId, deviceValue}]}] all switched at once; for an IR
     * repeater (kind 62) each deviceValue is a learned key it sends.
     */
    private Object scene(JSONObject b) {
        JSONArray hosts = b.getJSONArray("hosts");
        if (hosts == null || hosts.isEmpty()) return answer(14, "fail");
        java.util.List<String> changed = new java.util.ArrayList<>();
        boolean allOk = true;
        boolean any = false;
        synchronized (state) {
            for (int i = 0; i < hosts.size(); i++) {
                JSONArray devs = hosts.getJSONObject(i).getJSONArray("devices");
                if (devs == null) continue;
                for (int j = 0; j < devs.size(); j++) {
                    JSONObject dv = devs.getJSONObject(j);
                    String mac = CloudState.mac(dv.getString("deviceId"));
                    if (!online(mac)) {
                        allOk = false;
                        continue;
                    }
                    any = true;
                    if (state.device(mac).getIntValue("switchKind") == 62) {
                        allOk &= sendIr(mac, dv.getIntValue("deviceValue"));
                        continue;
                    }
                    state.device(mac).put("switchValue", dv.getIntValue("deviceValue") & 0xFF);
                    changed.add(mac);
                }
            }
        }
        for (String mac : changed) state.fireChanged(mac);
        return answer(14, allOk && any ? "success" : "fail");
    }

    private static String groupKey(JSONObject b) {
        return "pan" + b.getIntValue("panId");
    }

    /** 18 creates a multi-way group (mutulNum, mutulName, panId), 15 sets its devices. */
    private Object mutual(int type, JSONObject b) {
        synchronized (state) {
            Map<Integer, JSONObject> m = state.mutuals.get(groupKey(b));
            if (m == null) {
                m = new TreeMap<>();
                state.mutuals.put(groupKey(b), m);
            }
            int num = b.containsKey("mutulNum") ? b.getIntValue("mutulNum") : b.getIntValue("mutualNum");
            JSONObject g = m.get(num);
            if (g == null) {
                g = new JSONObject(true);
                g.put("id", num);
                g.put("type", 1);
                g.put("panId", b.getIntValue("panId"));
                g.put("devices", new JSONArray());
                m.put(num, g);
            }
            String name = b.containsKey("mutulName") ? b.getString("mutulName") : b.getString("mutualName");
            if (name != null) g.put("mutulName", name);
            if (type == 15) {
                JSONArray devices = new JSONArray();
                JSONArray sent = b.getJSONArray("devices");
                if (sent != null) {
                    for (int i = 0; i < sent.size(); i++) {
                        JSONObject d = sent.getJSONObject(i);
                        JSONObject e = new JSONObject(true);
                        String mac = CloudState.mac(d.getString("deviceId"));
                        e.put("deviceId", mac);
                        e.put("index", d.getIntValue("index"));
                        JSONObject dev = state.device(mac);
                        e.put("kind", dev == null ? d.getIntValue("kind") : dev.getIntValue("switchKind"));
                        devices.add(e);
                        if (dev != null) g.put("hostId", dev.getString("hostId"));
                    }
                }
                g.put("devices", devices);
            }
            return answer(type, "success");
        }
    }

    /** 16: the groups any of the listed devices ("mutuls":[{id}]) belongs to. */
    private Object syncMutuals(JSONObject b) {
        synchronized (state) {
            java.util.Set<String> ids = new java.util.HashSet<>();
            JSONArray asked = b.getJSONArray("mutuls");
            if (asked != null) for (int i = 0; i < asked.size(); i++) ids.add(CloudState.mac(asked.getJSONObject(i).getString("id")));
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Map<Integer, JSONObject>> e : state.mutuals.entrySet()) {
                if (!e.getKey().startsWith("pan")) continue;
                for (JSONObject g : e.getValue().values()) {
                    JSONArray devs = g.getJSONArray("devices");
                    boolean mine = false;
                    for (int i = 0; devs != null && i < devs.size(); i++) {
                        if (ids.contains(devs.getJSONObject(i).getString("deviceId"))) mine = true;
                    }
                    if (mine) out.add(g);
                }
            }
            JSONObject o = answer(16, "success");
            o.put("mutuals", out);
            return o;
        }
    }

    /** 17: the devices of one group (panId, mutulNum). */
    private Object mutualDevices(JSONObject b) {
        synchronized (state) {
            Map<Integer, JSONObject> m = state.mutuals.get(groupKey(b));
            JSONObject g = m == null ? null : m.get(b.getIntValue("mutulNum"));
            JSONObject o = answer(17, g == null ? "fail" : "success");
            o.put("mutuals", g == null ? new JSONArray() : g.getJSONArray("devices"));
            return o;
        }
    }

    /** "device_request" (DeviceService.controlL8Device): a raw frame for a host, answered as a JSON string. */
    Object deviceRequest(CloudServer.Req r) {
        if (!r.signed()) return "\"fail\"";
        JSONObject b = r.json;
        if (b == null) return "\"fail\"";
        String mac = CloudState.mac(b.getString("deviceId") != null ? b.getString("deviceId") : b.getString("device_id"));
        synchronized (state) {
            if (!online(mac)) return "\"offline\"";
            state.props(mac).put("lastRequest", b.toJSONString());
        }
        return "\"success\"";
    }
}
