// Stand-in for the camera SDK class com.ralnoto.sdk.setting.VersionConfigInfo (not in the tree): the same values as
// VersionInfoAndUpdateInfo, in the type DeviceConfigInfo carries.
package com.ralnoto.sdk.setting;

public class VersionConfigInfo extends VersionInfoAndUpdateInfo {
}
