// Stand-in for the Tuya SDK's ActivatorModelEnum: AP (device hotspot) or EZ (broadcast) pairing.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_AP,
    TY_EZ
}
