// Stand-in for the Tuya SDK's TYDevicePublishModeEnum: which channel a publish takes.
package com.tuya.smart.sdk.enums;

public enum TYDevicePublishModeEnum {
    TYDevicePublishModeAuto,
    TYDevicePublishModeLocal,
    TYDevicePublishModeInternet
}
