// Stand-in for the Tuya SDK's MeshGetAction (internal: a mesh status query with its opcodes and time-out).
package com.tuya.smart.common;

public abstract class MeshGetAction extends BaseGetAction {
    private final int address;
    private final int timeoutMs;
    private final int opcode;
    private final int responseOpcode;
    private final Object param;

    public MeshGetAction(int address, int timeoutMs, int opcode, int responseOpcode, Object param) {
        this.address = address;
        this.timeoutMs = timeoutMs;
        this.opcode = opcode;
        this.responseOpcode = responseOpcode;
        this.param = param;
    }

    @Override
    public int getOpcode() {
        return opcode;
    }

    @Override
    public int getResponseOpcode() {
        return responseOpcode;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }
}
