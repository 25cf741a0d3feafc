/*
 * Base for mesh read requests aimed at a target given as a MAC string. initialize fills the
 * inherited request fields and asks the subclass for its payload. It then has the encryptor build
 * the packet from the sequence number, IV index, target bytes, size, index, flags, opcode and
 * payload, and finally calls onPacketCreated.
 */
package com.tuya.smart.common;

public abstract class BaseGetAction extends MeshRequest {
    protected byte[] data;

    protected int index = 0;
    protected int size = 1;
    protected int flags = 0;

    protected int mode = 0;

    public BaseGetAction() {
        super();
    }

    public BaseGetAction(String logTag, String macAddress, MeshMessage.MeshMessageType messageType, MeshEncryptor encryptor) {
        super(logTag, messageType, encryptor);
        // Only stores the target bytes; no packet exists until initialize runs.
        this.data = HexUtils.hexToBytes(macAddress);
    }

    public void initialize(String logTag, String macAddress, MeshEncryptor encryptor, byte[] sequenceNumber, byte[] ivIndex, MeshMessage.MeshMessageType messageType) {
        this.tag = logTag;
        this.data = HexUtils.hexToBytes(macAddress);

        this.encryptor = encryptor;
        this.messageType = messageType;
        // Called before createPacket because a subclass's buildPayload may overwrite index, which
        // createPacket then reads.
        byte[] payload = buildPayload();
        this.packet = this.encryptor.createPacket(sequenceNumber, ivIndex, this.data, size, index, flags, getOpcode(), payload);
        onPacketCreated();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public final int getSize() {
        return size;
    }

    public final int getIndex() {
        return index;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * Build the payload of this action and return it as a byte array
     *
     * @return The action parameters in byte code
     */
    public abstract byte[] buildPayload();

    /**
     * @return The opcode used by this action
     */
    public abstract int getOpcode();

    public abstract int getResponseOpcode();

}
