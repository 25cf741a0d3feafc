// Stand-in for the Tuya SDK's MeshMessage (internal: kinds of mesh messages).
package com.tuya.smart.common;

public class MeshMessage {
    public enum MeshMessageType {
        ACCESS,
        CONTROL
    }
}
