// Stand-in for the Tuya SDK's MeshRequest (internal: a mesh request and its packet).
package com.tuya.smart.common;

public abstract class MeshRequest {
    protected String tag;
    protected MeshMessage.MeshMessageType messageType;
    protected MeshEncryptor encryptor;
    protected byte[] packet;

    public MeshRequest() {
    }

    public MeshRequest(String tag, MeshMessage.MeshMessageType messageType, MeshEncryptor encryptor) {
        this.tag = tag;
        this.messageType = messageType;
        this.encryptor = encryptor;
    }

    public byte[] getPacket() {
        return packet;
    }

    /** Called once the packet is built. */
    protected void onPacketCreated() {
    }
}
