// Stand-in for the camera SDK class com.ralnoto.sdk.setting.RecordConfigInfo (not in the tree): the same values as
// RecordInfo, in the type DeviceConfigInfo carries.
package com.ralnoto.sdk.setting;

public class RecordConfigInfo extends RecordInfo {
}
