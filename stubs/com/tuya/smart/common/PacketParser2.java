// Stand-in for the Tuya SDK's PacketParser2 (internal: state the native BLE library keeps while parsing v1 answers).
package com.tuya.smart.common;

public class PacketParser2 {
    private final BaseBleController controller;

    public PacketParser2(BaseBleController controller) {
        this.controller = controller;
    }
}
