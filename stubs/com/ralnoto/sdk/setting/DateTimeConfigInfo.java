// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DateTimeConfigInfo (not in the tree): the same values as
// DateTimeInfo, in the type DeviceConfigInfo carries.
package com.ralnoto.sdk.setting;

public class DateTimeConfigInfo extends DateTimeInfo {
}
