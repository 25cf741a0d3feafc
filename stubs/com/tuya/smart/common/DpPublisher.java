// Stand-in for the Tuya SDK's DpPublisher (internal: a dps JSON object made ready for a BLE write).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import java.util.ArrayList;
import java.util.List;

public final class DpPublisher {
    private DpPublisher() {
    }

    /** A dps JSON object split into dp ids and the JSON bytes (v1 packets and v2 payload). */
    public static class DpPayload {
        public List<Integer> dpIds = new ArrayList<>();
        public List<Integer> dpList = new ArrayList<>();
        public List<Integer> keyList = new ArrayList<>();
        public List<RequestPackage> packageList = new ArrayList<>();
        public byte[] key;
        public byte[] payload;
    }

    public static class Payload {
        public List<Integer> dps = new ArrayList<>();
        public String devId;
        public byte[] secKey;
    }

    public static DpPayload buildPayload(int version, String devId, String dps) {
        DpPayload p = new DpPayload();
        JSONObject json = parse(dps);
        if (json == null) {
            return p;
        }
        for (String id : json.keySet()) {
            if (id.matches("[0-9]+")) {
                int dp = Integer.parseInt(id);
                p.dpIds.add(dp);
                p.dpList.add(dp);
                p.keyList.add(dp);
                p.packageList.add(new RequestPackage(ByteConverter.toBytes(JSON.toJSONString(json.get(id)))));
            }
        }
        p.key = ByteConverter.toBytes(devId);
        p.payload = ByteConverter.toBytes(json.toJSONString());
        return p;
    }

    public static Payload build(int version, String devId, String dps) {
        Payload p = new Payload();
        DpPayload d = buildPayload(version, devId, dps);
        p.dps = d.dpIds;
        p.devId = devId;
        p.secKey = d.payload;
        return p;
    }

    private static JSONObject parse(String dps) {
        try {
            return JSON.parseObject(dps);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
