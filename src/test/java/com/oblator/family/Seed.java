package com.oblator.family;

import com.alibaba.fastjson.JSONObject;
import com.oblator.utils.PasswordEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;
import standin.cloud.CloudState;

/** What the cloud stand-in holds before a test: accounts (password "secret1"), family members, shares. */
final class Seed {
    private Seed() {
    }

    static String account(String name) {
        return StandIns.addAccount(name, PasswordEncoder.encode("secret1"));
    }

    /** memberUid in the family of adminUid; agreed false = an invitation not answered yet. */
    static void member(String adminUid, String memberUid, boolean agreed, int power) {
        put(StandIns.state().families, adminUid, memberUid, agreed, power);
    }

    /** The device mac shared with guestUid. */
    static void share(String mac, String guestUid, int power) {
        put(StandIns.state().shares, mac, guestUid, true, power);
    }

    /** The entry of uid under key (a family's admin uid or a shared device's mac), or null. */
    static JSONObject entry(Map<String, Map<String, JSONObject>> map, String key, String uid) {
        synchronized (StandIns.state()) {
            Map<String, JSONObject> m = map.get(key);
            return m == null ? null : m.get(uid);
        }
    }

    private static void put(Map<String, Map<String, JSONObject>> map, String key, String uid, boolean agreed, int power) {
        CloudState s = StandIns.state();
        synchronized (s) {
            Map<String, JSONObject> m = map.get(key);
            if (m == null) {
                m = new LinkedHashMap<>();
                map.put(key, m);
            }
            JSONObject e = new JSONObject();
            e.put("agree", agreed);
            e.put("power", power);
            m.put(uid, e);
        }
    }
}
