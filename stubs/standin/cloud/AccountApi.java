/*
 * Stand-in for the vendor cloud's form service "oblator/user/new" (UserService, DeviceService and
 * SceneService form calls: log in, sign up, account checks, mail codes, password reset/change, the
 * device / scene / IR lists) and "oblator/phone/cmd". Answers in JSResult form
 * ({"result":code, "userUid", "userName", "switchList", "jsSceneList" ...}) or as plain text where
 * the caller reads the body as text. Result codes are the ones the app's screens check. A reset
 * password is told to the account's apps (CloudState.notice, type 9).
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class AccountApi {

    private final CloudState state;

    AccountApi(CloudState state) {
        this.state = state;
    }

    static JSONObject result(int code) {
        JSONObject o = new JSONObject(true);
        o.put("result", code);
        return o;
    }

    Object form(CloudServer.Req r) {
        String method = r.param("method");
        if (method == null) return result(7);
        if (!r.signed()) return isText(method) ? "7" : result(20);
        synchronized (state) {
            switch (method) {
                case "oblator_login": return login(r.param("user_name"), r.param("user_pass"), r.param("area"));
                case "oblator_facebook_login": return facebook(r.param("face_name"), r.param("face_uid"), r.param("user_country"));
                case "new_sign_up": return signUp(r.param("account"), r.param("user_pass"), r.param("area"), r.param("user_country"));
                case "register_emailbox": return registerEmail(r.param("user_name"), r.param("user_pass"), r.param("email"));
                case "register_phone": return registerPhone(r.param("user_name"), r.param("user_pass"), r.param("user_phone"), r.param("user_country"));
                case "account_det": return accountDet(r.param("account"), r.param("area"));
                case "user_det":
                    if (r.params.containsKey("account")) return accountDet(r.param("account"), r.param("area"));
                    return result(state.findAccount(r.param("user_name"), null) != null ? 3 : 0);
                case "email_det": return result(state.findAccount(r.param("email"), null) != null ? 5 : 0);
                case "phone_det": return result(state.findAccount(CloudState.normPhone(r.param("phone"), null), null) != null ? 4 : 0);
                case "oblator_send_email": return sendSignUpMail(r.param("email"));
                case "email_code_v": return emailCodeCheck(r.param("email"), r.param("e_code"));
                case "send_email_pass": return sendResetMail(r.param("email"));
                case "change_pass_email": return resetMailCheck(r.param("email"), r.param("e_code"));
                case "new_reset_pwd": return resetPwd(r.param("account"), r.param("pwd"));
                case "new_change_pwd": return changePwd(r.param("uid"), r.param("old_pwd"), r.param("new_pwd"));
                case "get_devices": return devices(r.param("user_uid"), r.param("user_pass"), r.param("f_uid"), r.param("type"));
                case "get_all_scenes": return scenes(r.param("user_uid"), r.param("user_pass"), r.param("f_uid"), r.param("type"));
                case "get_scene_details": return sceneDetails(r.param("user_uid"), r.param("user_pass"), r.param("scene_name"));
                case "get_ir_details": return irDetails(r.param("user_uid"), r.param("user_pass"), r.param("id"), r.param("type"), r.param("a_uid"));
                case "update_time_zone": {
                    JSONObject d = state.device(r.param("mac"));
                    if (d == null) return "0";
                    state.props(r.param("mac")).put("timeZone", r.param("time_zone"));
                    return "1";
                }
                default: return result(7);
            }
        }
    }

    /** Methods whose caller reads the answer as text rather than JSResult. */
    private static boolean isText(String method) {
        return "send_email_pass".equals(method) || "change_pass_email".equals(method);
    }

    /** 0 ok, 10 no such user, 1 wrong password. */
    int auth(String uid, String pass) {
        CloudState.Account a = state.account(uid);
        if (a == null) return 10;
        return a.pass != null && a.pass.equals(pass) ? 0 : 1;
    }

    private JSONObject login(String name, String pass, String area) {
        CloudState.Account a = state.findAccount(name, area);
        if (a == null) return result(10);
        if (a.pass == null || !a.pass.equals(pass)) return result(1);
        JSONObject o = result(0);
        o.put("userUid", a.uid);
        o.put("userName", a.name);
        return o;
    }

    private JSONObject facebook(String faceName, String faceUid, String country) {
        if (faceUid == null || faceUid.isEmpty()) return result(2);
        CloudState.Account a = state.findAccount("fb-" + faceUid, null);
        if (a == null) {
            a = state.addAccount("fb-" + faceUid, null, null, null, country);
        }
        JSONObject o = result(0);
        o.put("userUid", a.uid);
        o.put("userName", faceName == null ? a.name : faceName);
        return o;
    }

    private JSONObject signUp(String account, String pass, String area, String country) {
        if (account == null || account.trim().isEmpty() || pass == null) return result(7);
        account = account.trim();
        if (state.findAccount(account, area) != null) {
            return result(CloudState.isDigits(account) ? 4 : 3);
        }
        CloudState.Account a;
        if (CloudState.isEmail(account)) {
            a = state.addAccount(account, pass, account, null, area);
        } else if (CloudState.isDigits(account)) {
            a = state.addAccount(account, pass, null, CloudState.normPhone(account, area), area);
        } else {
            a = state.addAccount(account, pass, null, null, area);
        }
        a.country = country;
        JSONObject o = result(0);
        o.put("userUid", a.uid);
        o.put("userName", a.name);
        return o;
    }

    private JSONObject registerEmail(String name, String pass, String email) {
        if (state.findAccount(name, null) != null) return result(3);
        if (state.findAccount(email, null) != null) return result(5);
        CloudState.Account a = state.addAccount(name, pass, email, null, null);
        JSONObject o = result(0);
        o.put("userUid", a.uid);
        return o;
    }

    private JSONObject registerPhone(String name, String pass, String phone, String area) {
        if (state.findAccount(name, null) != null) return result(3);
        String p = CloudState.normPhone(phone, area);
        if (state.findAccount(p, area) != null) return result(4);
        CloudState.Account a = state.addAccount(name, pass, null, p, area);
        JSONObject o = result(0);
        o.put("userUid", a.uid);
        return o;
    }

    /** 24 the account exists (with its uid and name), 10 it does not, 25 it is no valid account. */
    private JSONObject accountDet(String account, String area) {
        if (account == null || account.trim().isEmpty()) return result(25);
        String a = account.trim();
        if (a.indexOf('@') >= 0 && !CloudState.isEmail(a)) return result(25);
        CloudState.Account acc = state.findAccount(a, area);
        if (acc == null) return result(10);
        JSONObject o = result(24);
        o.put("userUid", acc.uid);
        o.put("userName", acc.name);
        return o;
    }

    private JSONObject sendSignUpMail(String email) {
        if (!CloudState.isEmail(email)) return result(6);
        if (state.findAccount(email, null) != null) return result(5);
        state.newCode(email, "sign-up");
        return result(0);
    }

    private JSONObject emailCodeCheck(String email, String code) {
        if (email == null) return result(12);
        String sent = state.emailCodes.get(email.toLowerCase());
        if (sent == null) return result(12);
        return result(sent.equals(code) ? 0 : 11);
    }

    private String sendResetMail(String email) {
        if (email == null || state.findAccount(email, null) == null) return "0";
        state.newCode(email, "password reset");
        return "1";
    }

    private String resetMailCheck(String email, String code) {
        if (email == null || state.findAccount(email, null) == null) return "0";
        String sent = state.emailCodes.get(email.toLowerCase());
        if (sent == null) return "4";
        return sent.equals(code) ? "1" : "5";
    }

    private JSONObject resetPwd(String account, String pwd) {
        if (pwd == null || pwd.isEmpty()) return result(7);
        CloudState.Account a = state.findAccount(account, null);
        if (a == null) return result(9);
        a.pass = pwd;
        state.notice(a.uid, 9, a, null);
        return result(0);
    }

    private JSONObject changePwd(String uid, String oldPwd, String newPwd) {
        CloudState.Account a = state.account(uid);
        if (a == null) return result(2);
        if (a.pass == null || !a.pass.equals(oldPwd)) return result(1);
        if (newPwd == null || newPwd.isEmpty()) return result(7);
        a.pass = newPwd;
        return result(0);
    }

    // ------------------------------------------------------------------ lists

    /** JSSwitch fields of a device as the owner or a guest sees it. */
    JSONObject switchView(JSONObject d, int power, String adminId) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : d.entrySet()) {
            if (!"ownerUid".equals(e.getKey())) o.put(e.getKey(), e.getValue());
        }
        if (!state.isOnline(d.getString("switchMac"))) o.put("switchState", 0);
        o.put("power", power);
        o.put("adminId", adminId);
        return o;
    }

    /** type "2" with f_uid: the devices of the family f_uid the user belongs to; else own + shared ones. */
    private JSONObject devices(String uid, String pass, String fUid, String type) {
        int a = auth(uid, pass);
        if (a != 0) return result(a);
        JSONArray list = new JSONArray();
        if ("2".equals(type) && fUid != null && !fUid.isEmpty()) {
            JSONObject member = memberOf(fUid, uid);
            if (member != null) {
                for (JSONObject d : state.devicesOf(fUid)) list.add(switchView(d, member.getIntValue("power"), fUid));
            }
        } else {
            for (JSONObject d : state.devicesOf(uid)) list.add(switchView(d, 0, uid));
            for (Map.Entry<String, Map<String, JSONObject>> e : state.shares.entrySet()) {
                JSONObject guest = e.getValue().get(uid);
                JSONObject d = state.devices.get(e.getKey());
                if (guest == null || d == null) continue;
                JSONObject v = switchView(d, guest.getIntValue("power"), d.getString("ownerUid"));
                for (String n : new String[]{"switchName1", "switchName2", "switchName3"}) {
                    String given = guest.getString(n);
                    if (given != null && !given.isEmpty()) v.put(n, given);
                }
                list.add(v);
            }
        }
        JSONObject o = result(0);
        o.put("userUid", uid);
        o.put("switchList", list);
        return o;
    }

    /** The membership of uid in the family of admin, once accepted. */
    JSONObject memberOf(String admin, String uid) {
        Map<String, JSONObject> fam = state.families.get(admin);
        if (fam == null) return null;
        JSONObject m = fam.get(uid);
        return m != null && m.getBooleanValue("agree") ? m : null;
    }

    private JSONObject scenes(String uid, String pass, String fUid, String type) {
        int a = auth(uid, pass);
        if (a != 0) return result(a);
        String owner = uid;
        if ("1".equals(type) && fUid != null && !fUid.isEmpty()) {
            if (memberOf(fUid, uid) == null) {
                JSONObject o = result(0);
                o.put("jsSceneList", new JSONArray());
                return o;
            }
            owner = fUid;
        }
        JSONArray list = new JSONArray();
        Map<String, JSONObject> mine = state.scenes.get(owner);
        if (mine != null) list.addAll(mine.values());
        JSONArray irs = new JSONArray();
        if (state.irScenes.get(owner) != null) irs.addAll(state.irScenes.get(owner));
        JSONObject o = result(0);
        o.put("userUid", uid);
        o.put("jsSceneList", list);
        o.put("jsirScenes", irs);
        return o;
    }

    private JSONObject sceneDetails(String uid, String pass, String name) {
        int a = auth(uid, pass);
        if (a != 0) return result(a);
        JSONArray list = new JSONArray();
        Map<String, JSONObject> mine = state.scenes.get(uid);
        if (mine != null && mine.get(name) != null) list.add(mine.get(name));
        JSONObject o = result(0);
        o.put("jsSceneList", list);
        return o;
    }

    /** The IR remotes and learned keys of one IR repeater (id = its MAC). */
    private JSONObject irDetails(String uid, String pass, String mac, String type, String adminUid) {
        int a = auth(uid, pass);
        if (a != 0) return result(a);
        JSONObject d = state.device(mac);
        if (d != null) {
            String owner = d.getString("ownerUid");
            boolean allowed = uid.equals(owner)
                    || (state.shares.get(CloudState.mac(mac)) != null && state.shares.get(CloudState.mac(mac)).containsKey(uid))
                    || ("1".equals(type) && owner != null && owner.equals(adminUid) && memberOf(owner, uid) != null);
            if (!allowed) return result(2);
        }
        JSONArray remotes = new JSONArray();
        JSONArray keys = new JSONArray();
        Map<String, JSONObject> r = state.irDevices.get(CloudState.mac(mac));
        if (r != null) remotes.addAll(r.values());
        Map<String, JSONObject> k = state.irDetails.get(CloudState.mac(mac));
        if (k != null) keys.addAll(k.values());
        JSONObject o = result(0);
        o.put("jsIrSwitch", remotes);
        o.put("irSwitchList", keys);
        return o;
    }

    /** "oblator/phone/cmd": change_pass with user_uid and the new (encoded) user_pass; answers the User. */
    Object phoneCmd(CloudServer.Req r) {
        if (!r.signed()) return result(20);
        synchronized (state) {
            CloudState.Account a = state.account(r.param("user_uid"));
            JSONObject o = new JSONObject(true);
            if (a == null || r.param("change_pass") == null || r.param("user_pass") == null) {
                o.put("result", a == null ? 10 : 7);
                return o;
            }
            a.pass = r.param("user_pass");
            state.notice(a.uid, 9, a, null);
            o.put("userUid", a.uid);
            o.put("userName", a.name);
            o.put("userPass", a.pass);
            o.put("result", 0);
            return o;
        }
    }
}
