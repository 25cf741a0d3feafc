/*
 * Mesh action with fixed request opcode 0x8049 and response opcode 0x804a. Both constructors pass
 * straight through to MeshAction, and getOpcode and getResponseOpcode return these static
 * constants for every instance.
 */
package com.tuya.smart.common;

public class GenericAction extends MeshAction {
    private static final int opcode = 0x8049;
    private static final int responseOpcode = 0x804a;


    public GenericAction(String logTag, MeshMessage.MeshMessageType messageType, MeshEncryptor encryptor) {
        super(logTag, messageType, encryptor);
    }

    public GenericAction() {
    }

    @Override

    public byte[] toBytes() {
        return null;
    }

    @Override
    public int getOpcode() {
        return opcode;
    }

    @Override
    public int getResponseOpcode() {
        return responseOpcode;
    }
}
