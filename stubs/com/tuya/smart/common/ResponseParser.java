// Stand-in for the Tuya SDK's ResponseParser (internal: decoder of v2 BLE answers; nothing ever arrives here).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.packet.bean.Ret;

public class ResponseParser {
    private final BaseBleController controller;

    public ResponseParser(BaseBleController controller) {
        this.controller = controller;
    }

    /** Frames of the device's protocol can't be decoded here: no frame ever completes (null). */
    public Ret parse(byte[] frame) {
        return null;
    }
}
