// Stand-in for the Tuya SDK's RequestBuilder (internal: encodes a LAN dp command).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import java.util.Map;

public class RequestBuilder {
    private final JSONObject fields = new JSONObject();

    public RequestBuilder setDps(Map<String, Object> dps) {
        fields.put("dps", dps);
        return this;
    }

    public RequestBuilder setDevId(String devId) {
        fields.put("devId", devId);
        return this;
    }

    public RequestBuilder setType(int type) {
        fields.put("type", type);
        return this;
    }

    public RequestBuilder setLocalKey(String localKey) {
        // the key encrypts; it is not sent
        return this;
    }

    public RequestBuilder setGwId(String gwId) {
        fields.put("gwId", gwId);
        return this;
    }

    public RequestBuilder setVersion(String version) {
        fields.put("version", version);
        return this;
    }

    public RequestBuilder setSeq(int seq) {
        fields.put("seq", seq);
        return this;
    }

    public RequestBuilder setCid(String cid) {
        fields.put("cid", cid);
        return this;
    }

    public RequestBuilder setMbId(String mbId) {
        fields.put("mbId", mbId);
        return this;
    }

    public Request build() {
        return new Request(ByteConverter.toBytes(fields.toJSONString()));
    }

    /** An encoded LAN request. */
    public static class Request {
        private final byte[] data;

        Request(byte[] data) {
            this.data = data;
        }

        public void execute(RequestCallback<HRequest> callback) {
            callback.onSuccess(new HRequest(data));
        }
    }
}
