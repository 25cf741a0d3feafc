// Stand-in for the Tuya SDK's LegacyRequestBuilder (internal: encodes a LAN dp command (old protocol)).
package com.tuya.smart.common;

public class LegacyRequestBuilder {
    private byte[] data;
    private String devId;
    private int type;

    public LegacyRequestBuilder setData(byte[] data) {
        this.data = data;
        return this;
    }

    public LegacyRequestBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public LegacyRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public RequestBuilder.Request build() {
        return new RequestBuilder.Request(data);
    }
}
