/*
 * Read request with no parameters that sends opcode 33373 and expects 33376. buildPayload only
 * sets index from the target bytes before initialize builds the packet.
 */
package com.tuya.smart.common;

public class LightCtlGetAction extends BaseGetAction {
    private static final String actionName = "LightCtlGetAction";

    private static final int opcode = 33373;

    public LightCtlGetAction() throws IllegalArgumentException {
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
        return 33376;
    }

}
