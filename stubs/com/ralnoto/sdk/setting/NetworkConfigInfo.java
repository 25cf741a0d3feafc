// Stand-in for the camera SDK class com.ralnoto.sdk.setting.NetworkConfigInfo (not in the tree): the same values as
// NetworkInformation, in the type DeviceConfigInfo carries.
package com.ralnoto.sdk.setting;

public class NetworkConfigInfo extends NetworkInformation {
}
