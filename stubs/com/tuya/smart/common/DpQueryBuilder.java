// Stand-in for the Tuya SDK's DpQueryBuilder (internal: decodes a LAN dp report).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import java.nio.charset.StandardCharsets;

public class DpQueryBuilder {
    private byte[] data;
    private String devId;
    private String version;
    private String localKey;
    private DpFilter filter;

    public DpQueryBuilder setData(byte[] data) {
        this.data = data;
        return this;
    }

    public DpQueryBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public DpQueryBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public DpQueryBuilder setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public DpQueryBuilder setDpFilter(DpFilter filter) {
        this.filter = filter;
        return this;
    }

    public DpQuery build() {
        return new DpQuery();
    }

    /** Decodes the frame's JSON dp report. */
    public class DpQuery {
        public void parse(DpResponseCallback callback) {
            HDpResponse response;
            try {
                response = JSON.parseObject(new String(data, StandardCharsets.UTF_8), HDpResponse.class);
            } catch (RuntimeException e) {
                response = null;
            }
            if (response == null) {
                callback.onError("11005", "dp report doesn't parse");
            } else {
                callback.onResponse(response);
            }
        }
    }
}
