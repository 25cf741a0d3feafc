/*
 * Read request with no parameters that sends opcode 33281; buildPayload only derives the target
 * index.
 */
package com.tuya.smart.common;

public class GenericOnOffGetAction extends BaseGetAction {
    private static final String actionName = "GenericOnOffGetAction";

    private static final int opcode = 33281;

    public GenericOnOffGetAction() throws IllegalArgumentException {
    }

    @Override
    public byte[] buildPayload() {
        // Runs inside initialize after data is set from the MAC string, and createPacket reads
        // index right after this returns.
        index = MeshStatusParser.toInt(this.data);
        // no payload
        return null;
    }

    @Override
    public int getOpcode() {
        return opcode;
    }

    @Override
    public int getResponseOpcode() {
        // Opcode 33281 is 0x8201, and the response 33284 is 0x8204.
        return 33284;
    }

}
