/*
 * Stand-in for the vendor cloud's "oblator/family" JSON service (UserService.httpRequestForJsonStr):
 * families (invite, accept, reject, quit, remove, disband, list) and device shares (guests).
 * Every request carries uid, pass, time and verCode; answers are {"code":..} with a "body" array
 * for the queries, in the field names FamilyActivity, FamilySetActivity, ShareDeviceUserActivity
 * and the others parse. Each change is told to the other party as the notice NoticeActivity shows
 * (CloudState.notice): an invitation, its answer, a quit, a removal, a deleted family, a share or its end.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class FamilyApi {

    private final CloudState state;
    private final AccountApi accounts;

    FamilyApi(CloudState state) {
        this.state = state;
        this.accounts = new AccountApi(state);
    }

    private static JSONObject code(int code) {
        return DataApi.code(code);
    }

    private static JSONObject error(int code, String text) {
        JSONObject o = code(code);
        o.put("error", text);
        return o;
    }

    Object handle(CloudServer.Req r) {
        JSONObject b = r.json;
        if (b == null) return code(-1);
        // the verification code is made from uid + time with the app's key; the stand-in only asks that both came
        if (!r.signed() || !b.containsKey("time") || b.getString("verCode") == null) return code(20);
        synchronized (state) {
            String uid = b.getString("uid");
            int auth = accounts.auth(uid, b.getString("pass"));
            if (auth != 0) return error(auth, auth == 10 ? "user not exist" : "password error");
            String method = b.getString("method");
            if (method == null) return code(-1);
            switch (method) {
                case "query_families": return queryFamilies(uid);
                case "insert_update_family": return invite(uid, b.getString("mem_name"), b.getIntValue("power"), b.getIntValue("type"));
                case "remove_from_family":
                    if (b.getIntValue("type") == 1) return removeMember(uid, b.getString("mem_name"));
                    return quit(uid, b.getString("admin_name"));
                case "delete_family": {
                    Map<String, JSONObject> f = state.families.remove(uid);
                    if (f != null) for (String m : f.keySet()) state.notice(m, 4, state.account(uid), null);
                    return code(0);
                }
                case "query_members": return members(b.getString("m_uid") == null ? uid : b.getString("m_uid"));
                case "agree_join": return answer(uid, b.getString("admin_name"), true);
                case "reject_join": return answer(uid, b.getString("admin_name"), false);
                case "query_guests": return guests(uid, CloudState.mac(b.getString("device_id")));
                case "query_all_guests": return allGuests(uid);
                case "update_insert_guest": return share(uid, b);
                case "delete_guest": return unshare(uid, CloudState.mac(b.getString("device_id")), b.getString("g_id"));
                case "remove_offer_device": {
                    Map<String, JSONObject> g = state.shares.get(CloudState.mac(b.getString("device_id")));
                    if (g == null || g.remove(uid) == null) return error(2, "device not shared with you");
                    return code(0);
                }
                default: return code(-1);
            }
        }
    }

    private Map<String, JSONObject> family(String admin) {
        Map<String, JSONObject> f = state.families.get(admin);
        if (f == null) {
            f = new LinkedHashMap<>();
            state.families.put(admin, f);
        }
        return f;
    }

    /** The families uid was invited to: {familyId (admin uid), familyName (admin name), agree}. */
    private JSONObject queryFamilies(String uid) {
        JSONArray body = new JSONArray();
        for (Map.Entry<String, Map<String, JSONObject>> e : state.families.entrySet()) {
            JSONObject m = e.getValue().get(uid);
            CloudState.Account admin = state.account(e.getKey());
            if (m == null || admin == null) continue;
            JSONObject f = new JSONObject(true);
            f.put("familyId", admin.uid);
            f.put("familyName", admin.name);
            f.put("agree", m.getBooleanValue("agree"));
            body.add(f);
        }
        JSONObject o = code(0);
        o.put("body", body);
        return o;
    }

    /** type 1 invites mem_name into uid's family, type 0 changes the member's power (as FamilyQueryUser sends them). */
    private JSONObject invite(String admin, String memName, int power, int type) {
        CloudState.Account m = state.findAccount(memName, null);
        if (m == null) return error(2, "member not exist");
        if (m.uid.equals(admin)) return error(21, "you can not invite yourself");
        Map<String, JSONObject> f = family(admin);
        JSONObject member = f.get(m.uid);
        if (type == 1) {
            if (member != null) return code(22);
            member = new JSONObject(true);
            member.put("agree", false);
            f.put(m.uid, member);
            state.notice(m.uid, 1, state.account(admin), null);
        } else if (member == null) {
            return error(2, "member not exist");
        }
        member.put("power", power > 0 ? power : 1);
        return code(0);
    }

    private JSONObject removeMember(String admin, String memName) {
        CloudState.Account m = state.findAccount(memName, null);
        Map<String, JSONObject> f = state.families.get(admin);
        if (m == null || f == null || f.remove(m.uid) == null) return error(2, "member not exist");
        state.notice(m.uid, 3, state.account(admin), null);
        return code(0);
    }

    private JSONObject quit(String uid, String adminName) {
        CloudState.Account admin = state.findAccount(adminName, null);
        Map<String, JSONObject> f = admin == null ? null : state.families.get(admin.uid);
        if (f == null || f.remove(uid) == null) return error(1, "family not exist");
        state.notice(admin.uid, 2, state.account(uid), null);
        return code(0);
    }

    /** Members of the family of admin: {memberId, memberName, power}. */
    private JSONObject members(String admin) {
        JSONArray body = new JSONArray();
        Map<String, JSONObject> f = state.families.get(admin);
        if (f != null) {
            for (Map.Entry<String, JSONObject> e : f.entrySet()) {
                CloudState.Account a = state.account(e.getKey());
                if (a == null) continue;
                JSONObject m = new JSONObject(true);
                m.put("memberId", a.uid);
                m.put("memberName", a.name);
                m.put("power", e.getValue().getIntValue("power"));
                m.put("agree", e.getValue().getBooleanValue("agree"));
                body.add(m);
            }
        }
        JSONObject o = code(0);
        o.put("body", body);
        return o;
    }

    /** 0 done, 1 no such inviter, 2 no such invitation. */
    private JSONObject answer(String uid, String adminName, boolean agree) {
        CloudState.Account admin = state.findAccount(adminName, null);
        if (admin == null) return code(1);
        Map<String, JSONObject> f = state.families.get(admin.uid);
        if (f == null || !f.containsKey(uid)) return code(2);
        if (agree) {
            f.get(uid).put("agree", true);
        } else {
            f.remove(uid);
        }
        state.notice(admin.uid, agree ? 5 : 6, state.account(uid), null);
        return code(0);
    }

    /** Guests of one device: {id, name, pow}. */
    private JSONObject guests(String uid, String mac) {
        JSONArray body = new JSONArray();
        Map<String, JSONObject> g = state.shares.get(mac);
        JSONObject d = state.device(mac);
        if (g != null && d != null && uid.equals(d.getString("ownerUid"))) {
            for (Map.Entry<String, JSONObject> e : g.entrySet()) {
                CloudState.Account a = state.account(e.getKey());
                if (a == null) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", a.uid);
                o.put("name", a.name);
                o.put("pow", e.getValue().getIntValue("power"));
                body.add(o);
            }
        }
        JSONObject o = code(0);
        o.put("body", body);
        return o;
    }

    /** Everybody uid has shared any device with: {id, name}. */
    private JSONObject allGuests(String uid) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject d : state.devicesOf(uid)) {
            Map<String, JSONObject> g = state.shares.get(d.getString("switchMac"));
            if (g != null) ids.addAll(g.keySet());
        }
        JSONArray body = new JSONArray();
        for (String id : ids) {
            CloudState.Account a = state.account(id);
            if (a == null) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", a.uid);
            o.put("name", a.name);
            body.add(o);
        }
        JSONObject o = code(0);
        o.put("body", body);
        return o;
    }

    private JSONObject share(String uid, JSONObject b) {
        String mac = CloudState.mac(b.getString("device_id"));
        JSONObject d = state.device(mac);
        if (d == null) return error(2, "device not exist");
        if (!uid.equals(d.getString("ownerUid"))) return error(3, "not your device");
        String guest = b.getString("g_id");
        if (guest == null || state.account(guest) == null) return error(2, "user not exist");
        if (guest.equals(uid)) return error(21, "you can not share with yourself");
        if (b.getIntValue("power") <= 0) return code(23);
        Map<String, JSONObject> g = state.shares.get(mac);
        if (g == null) {
            g = new LinkedHashMap<>();
            state.shares.put(mac, g);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("power", b.getIntValue("power"));
        entry.put("switchName1", b.getString("name1"));
        entry.put("switchName2", b.getString("name2"));
        entry.put("switchName3", b.getString("name3"));
        if (g.put(guest, entry) == null) state.notice(guest, 8, state.account(uid), mac);
        return code(0);
    }

    private JSONObject unshare(String uid, String mac, String guest) {
        JSONObject d = state.device(mac);
        if (d == null) return error(2, "device not exist");
        if (!uid.equals(d.getString("ownerUid"))) return error(3, "not your device");
        Map<String, JSONObject> g = state.shares.get(mac);
        if (g == null || g.remove(guest) == null) return error(2, "user not exist");
        state.notice(guest, 7, state.account(uid), mac);
        return code(0);
    }
}
