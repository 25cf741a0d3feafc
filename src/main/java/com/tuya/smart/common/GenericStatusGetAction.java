/*
 * Status read built on MeshGetAction. The constructor passes a fixed number, a 2000 timeout and
 * the opcode pair. buildPayload derives index from the target bytes and returns a fixed two-byte
 * payload.
 */
package com.tuya.smart.common;

import java.nio.ByteBuffer;

public class GenericStatusGetAction extends MeshGetAction {
    /**
     * Static and not final, so a change affects every instance constructed afterward.
     */
    protected static int opcode = 0x00ca;
    protected static int responseOpcode = 0x00cd;
    private static final int timeoutMs = 2000;

    public GenericStatusGetAction() {
        super(131072004, timeoutMs, opcode, responseOpcode, null);
    }

    @Override
    public byte[] buildPayload() {
        index = MeshStatusParser.toInt(this.data);

        ByteBuffer payload = ByteBuffer.allocate(2);

        payload.put((byte) 0x82);
        payload.put((byte) 0x00);

        return payload.array();
    }

    @Override
    public int getResponseOpcode() {
        return responseOpcode;
    }
}
