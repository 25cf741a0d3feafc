// Stand-in for the Tuya SDK's TuyaSigMeshBean (internal: a SIG mesh network).
package com.tuya.sdk.sigmesh.bean;

public class TuyaSigMeshBean {
    public String meshId;
}
