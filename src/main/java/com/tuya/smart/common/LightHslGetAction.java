/*
 * Read request with no parameters that sends opcode 33389 and expects 33400. buildPayload only
 * sets index from the target bytes before initialize builds the packet.
 */
package com.tuya.smart.common;

public class LightHslGetAction extends BaseGetAction {
    private static final String actionName = "LightHslGetAction";

    private static final int opcode = 33389;

    public LightHslGetAction() throws IllegalArgumentException {
    }

    @Override
    public byte[] buildPayload() {
        index = MeshStatusParser.toInt(this.data);
        return null;
    }

    @Override
    public int getOpcode() {
        return opcode;
    }

    @Override
    public int getResponseOpcode() {
        return 33400;
    }

}
