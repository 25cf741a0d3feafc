// Stand-in for the Tuya SDK's MeshAction (internal: a mesh configuration action).
package com.tuya.smart.common;

public abstract class MeshAction extends MeshRequest {
    public MeshAction() {
    }

    public MeshAction(String tag, MeshMessage.MeshMessageType messageType, MeshEncryptor encryptor) {
        super(tag, messageType, encryptor);
    }

    public abstract byte[] toBytes();

    public abstract int getOpcode();

    public abstract int getResponseOpcode();
}
