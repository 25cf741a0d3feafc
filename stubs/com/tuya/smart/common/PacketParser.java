// Stand-in for the Tuya SDK's PacketParser (internal: decoder of BLE+Wi-Fi answers; nothing ever arrives here).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.packet.bean.Ret;

public class PacketParser {
    private final BleController controller;

    public PacketParser(BleController controller) {
        this.controller = controller;
    }

    /** Frames of the device's protocol can't be decoded here: no frame ever completes (null). */
    public Ret parse(byte[] frame) {
        return null;
    }
}
