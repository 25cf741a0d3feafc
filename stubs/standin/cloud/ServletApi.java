/*
 * Stand-in for the vendor cloud's older servlets used through xUtils (HttpHelper / SessionApi):
 * "servlet/CustomerServlet" (form field "method": mutual groups, password by phone or mail, push
 * registration, fingerprint switch data, electricity prices and readings, app update check),
 * "servlet/ImageUpload" (multipart device icons, fingerprint images, user icon) and the files it
 * serves under "/sm/image/". Answers are the plain texts ("0", "1" ...) or RSClient JSON
 * ({"userUid", "respBody":[...]}) SessionApi parses.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ServletApi {

    private final CloudState state;
    private final DataApi data;

    ServletApi(CloudState state) {
        this.state = state;
        this.data = new DataApi(state);
    }

    /** The servlets' answer: {"userUid", "respBody"}. */
    private static JSONObject envelope(String uid, JSONArray body) {
        JSONObject o = new JSONObject(true);
        o.put("userUid", uid);
        o.put("respBody", body);
        return o;
    }

    private static String decoded(String v) {
        if (v == null) return null;
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    Object customer(CloudServer.Req r) {
        String method = r.param("method");
        if (method == null) return "0";
        if (!r.signed()) return "0";
        synchronized (state) {
            String uid = r.param("user_uid");
            String mac = CloudState.mac(r.param("elec_mac") != null ? r.param("elec_mac") : r.param("finger_mac"));
            switch (method) {
                case "query_mutul_info": {
                    JSONArray body = new JSONArray();
                    if (state.mutulInfos.get(uid) != null) body.addAll(state.mutulInfos.get(uid));
                    return envelope(uid, body);
                }
                case "update_mutul_info": {
                    // data: the groups as MutulInfo JSON (URL-encoded by the app)
                    String d = decoded(r.param("data"));
                    List<JSONObject> groups = new ArrayList<>();
                    try {
                        Object parsed = JSON.parse(d);
                        if (parsed instanceof JSONArray) {
                            for (Object o : (JSONArray) parsed) groups.add((JSONObject) o);
                        } else if (parsed instanceof JSONObject) {
                            groups.add((JSONObject) parsed);
                        }
                    } catch (RuntimeException e) {
                        return "0";
                    }
                    List<JSONObject> mine = mutulsOf(uid);
                    for (JSONObject g : groups) {
                        removeMutul(mine, g.getString("mutulName"));
                        mine.add(g);
                    }
                    return "1";
                }
                case "update_mutul_name": {
                    for (JSONObject g : mutulsOf(uid)) {
                        if (g.getString("mutulName") != null && g.getString("mutulName").equals(r.param("old_name"))) {
                            g.put("mutulName", r.param("new_name"));
                            return "1";
                        }
                    }
                    return "0";
                }
                case "delete_mutual":
                    return removeMutul(mutulsOf(uid), r.param("mutual_name")) ? "1" : "0";
                case "send_email_pass": {
                    String email = r.param("email");
                    if (email == null || state.findAccount(email, null) == null) return "0";
                    state.newCode(email, "password reset");
                    return "1";
                }
                case "change_pass_email": {
                    String email = r.param("email");
                    if (email == null || state.findAccount(email, null) == null) return "0";
                    String sent = state.emailCodes.get(email.toLowerCase());
                    if (sent == null) return "4";
                    return sent.equals(r.param("e_code")) ? "1" : "5";
                }
                case "forget_pass":
                    // the code itself goes by SMS (Mob SMSSDK); the cloud only says whether the phone is known
                    return state.findAccount(r.param("user_phone"), null) != null ? "2" : "1";
                case "change_pass": {
                    CloudState.Account a = state.findAccount(r.param("user_phone"), null);
                    if (a == null) return "0";
                    a.pass = r.param("user_pass");
                    state.notice(a.uid, 9, a, null);
                    return "1";
                }
                case "change_pass_by_old": {
                    CloudState.Account a = state.findAccount(r.param("user_name"), null);
                    if (a == null) return "0";
                    if (a.pass == null || !a.pass.equals(r.param("user_old_pass"))) return "2";
                    a.pass = r.param("user_new_pass");
                    return "1";
                }
                case "register_push": {
                    JSONObject p = new JSONObject(true);
                    p.put("uid", uid);
                    p.put("kind", r.param("kind"));
                    p.put("devices", new JSONObject());
                    state.pushes.put("tag:" + r.param("push_tag"), p);
                    return "1";
                }
                case "finger_sync": {
                    String d = decoded(r.param("user_data"));
                    try {
                        Object parsed = JSON.parse(d);
                        JSONArray infos = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
                        if (parsed instanceof JSONObject) infos.addAll(((JSONObject) parsed).getJSONArray("respBody"));
                        state.fingerInfos.put(mac, infos);
                    } catch (RuntimeException e) {
                        return "0";
                    }
                    return "1";
                }
                case "finger_delete":
                    return state.fingerInfos.remove(mac) != null ? "1" : "0";
                case "finger_info_query": {
                    JSONArray infos = state.fingerInfos.get(mac);
                    return envelope(uid, infos == null ? new JSONArray() : infos);
                }
                case "finger_print_log":
                case "finger_print_log_single":
                    return envelope(uid, fingerLogs(mac, r.param("start_time"), r.param("end_time"), r.param("finger_id")));
                case "get_finger_file": {
                    String fmac = CloudState.mac(r.param("finger_id"));
                    JSONArray logs = fingerLogs(fmac, r.param("start_time"), r.param("end_time"), null);
                    StringBuilder csv = new StringBuilder("fingerId\tfingerName\tcontrolTime\n");
                    for (int i = 0; i < logs.size(); i++) {
                        JSONObject l = logs.getJSONObject(i);
                        csv.append(l.getIntValue("fingerId")).append('\t').append(l.getString("fingerName"))
                                .append('\t').append(l.getLongValue("controlTime")).append('\n');
                    }
                    // named as the app names the download: "(<mac>)<start day>[~<end day>].xls"
                    String from = day8(r.param("start_time")), to = day8(r.param("end_time"));
                    String file = "(" + r.param("finger_id") + ")" + from + (from.equals(to) ? "" : "~" + to) + ".xls";
                    state.images.put("finger/" + file, csv.toString().getBytes(StandardCharsets.UTF_8));
                    return file;
                }
                case "delete_finger_file":
                    state.images.remove("finger/" + r.param("finger_file"));
                    return "1";
                case "get_elec_price_infos": {
                    JSONObject p = state.prices.get(mac);
                    if (p == null) {
                        p = new JSONObject(true);
                        p.put("switchMac", mac);
                        p.put("price", 0);
                        p.put("sprice", 0);
                        p.put("startTime", 0);
                        p.put("endTime", 0);
                    }
                    return p;
                }
                case "set_elec_price":
                case "set_elec_sp_price": {
                    // SessionApi.setElecPrice/setElecSpPrice read "1" as saved and "0" as failed
                    if (mac == null || state.device(mac) == null) return "0";
                    JSONObject p = state.prices.get(mac);
                    if (p == null) {
                        p = new JSONObject(true);
                        p.put("switchMac", mac);
                        state.prices.put(mac, p);
                    }
                    try {
                        if ("set_elec_price".equals(method)) {
                            p.put("price", Double.parseDouble(r.param("price_normal")));
                        } else {
                            p.put("sprice", Double.parseDouble(r.param("price_sp")));
                            p.put("startTime", Long.parseLong(r.param("start_time")));
                            p.put("endTime", Long.parseLong(r.param("end_time")));
                        }
                    } catch (RuntimeException e) {
                        return "0";
                    }
                    return "1";
                }
                case "get_hour_elec_info":
                case "get_day_elec_info":
                case "get_month_elec_info": {
                    long start = parseLong(r.param("start_index"));
                    long end = r.param("end_index") == null ? start + 23 : parseLong(r.param("end_index"));
                    String unit = method.contains("hour") ? "hour" : method.contains("day") ? "day" : "month";
                    return envelope(uid, data.readings(Collections.singletonList(mac), unit, start, end, mac));
                }
                case "update": {
                    int have = (int) parseLong(r.param("ver_code"));
                    return state.latestApk != null && state.latestVersionCode > have ? state.latestApk : "0";
                }
                default:
                    return "0";
            }
        }
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private List<JSONObject> mutulsOf(String uid) {
        List<JSONObject> l = state.mutulInfos.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            state.mutulInfos.put(uid, l);
        }
        return l;
    }

    private static boolean removeMutul(List<JSONObject> groups, String name) {
        for (int i = 0; i < groups.size(); i++) {
            if (name != null && name.equals(groups.get(i).getString("mutulName"))) {
                groups.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String day8(String time) {
        return time == null || time.length() < 8 ? String.valueOf(time) : time.substring(0, 8);
    }

    private JSONArray fingerLogs(String mac, String start, String end, String fingerId) {
        JSONArray out = new JSONArray();
        JSONArray logs = state.fingerLogs.get(mac);
        if (logs == null) return out;
        long from = start == null ? 0 : parseLong(start);
        long to = end == null || parseLong(end) == 0 ? Long.MAX_VALUE : parseLong(end);
        for (int i = 0; i < logs.size(); i++) {
            JSONObject l = logs.getJSONObject(i);
            long t = l.getLongValue("controlTime");
            if (t < from || t > to) continue;
            if (fingerId != null && !fingerId.equals(l.getString("fingerId"))) continue;
            out.add(l);
        }
        return out;
    }

    // ------------------------------------------------------------------ files

    /**
     * ImageUpload: method upload_image (user_id, optional finger_mac, files keyed "<mac>_<slot>" or
     * the finger number) answers RSClient of {deviceId: the key, imgUrl: stored file name};
     * upload_user_icon stores the user's icon and answers "1".
     */
    Object upload(CloudServer.Req r) {
        String method = r.param("method");
        String uid = r.param("user_id");
        synchronized (state) {
            if ("upload_user_icon".equals(method)) {
                byte[] icon = r.files.get("user_icon");
                CloudState.Account a = state.account(uid);
                if (icon == null || a == null) return "0";
                state.images.put(uid + "/user_icon.jpg", icon);
                a.hasIcon = true;
                return "1";
            }
            if (!"upload_image".equals(method) || uid == null || r.files.isEmpty()) return envelope(uid, new JSONArray());
            String fingerMac = r.param("finger_mac");
            JSONArray body = new JSONArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String name = f.getKey() + "_" + System.currentTimeMillis() + ext(r.fileNames.get(f.getKey()));
                if (fingerMac != null) {
                    name = CloudState.mac(fingerMac) + "_" + name;
                    state.images.put("finger/" + name, f.getValue());
                } else {
                    state.images.put(uid + "/" + name, f.getValue());
                }
                JSONObject u = new JSONObject(true);
                u.put("deviceId", f.getKey());
                u.put("imgUrl", name);
                body.add(u);
            }
            return envelope(uid, body);
        }
    }

    private static String ext(String fileName) {
        if (fileName == null) return ".jpg";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot);
    }

    void image(CloudServer.Req r, String path) throws IOException {
        byte[] b;
        synchronized (state) {
            b = state.images.get(path);
        }
        if (b == null) {
            CloudServer.send(r.ex, 404, "text/plain", "no such image");
        } else {
            CloudServer.send(r.ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".xls")
                    ? "application/vnd.ms-excel" : "image/jpeg", b);
        }
    }

    void apk(CloudServer.Req r, String name) throws IOException {
        byte[] b;
        synchronized (state) {
            b = name.equals(state.latestApk) ? state.images.get("apk/" + name) : null;
        }
        if (b == null) {
            CloudServer.send(r.ex, 404, "text/plain", "no such package");
        } else {
            CloudServer.send(r.ex, 200, "application/vnd.android.package-archive", b);
        }
    }
}
