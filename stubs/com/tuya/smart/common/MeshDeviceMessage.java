// Stand-in for the Tuya SDK's MeshDeviceMessage (internal: a mesh link change arriving over the SDK's MQTT link).
package com.tuya.smart.common;

public class MeshDeviceMessage {
    private final String meshId;

    public MeshDeviceMessage(String meshId) {
        this.meshId = meshId;
    }

    public String getMeshId() {
        return meshId;
    }
}
