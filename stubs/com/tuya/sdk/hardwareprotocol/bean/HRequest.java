// Stand-in for the Tuya SDK's HRequest (internal: an encoded LAN request).
package com.tuya.sdk.hardwareprotocol.bean;

public class HRequest {
    private final byte[] data;

    public HRequest(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
