// Stand-in for the Tuya SDK's v1 packet parser (internal: state the native BLE library keeps while parsing v1 answers).
package com.tuya.smart.common;

public class PacketParserV1 {
    private final BaseBleController controller;

    public PacketParserV1(BaseBleController controller) {
        this.controller = controller;
    }
}
