// Stand-in for the camera SDK class com.ralnoto.sdk.custom.DeviceInfo (not in the tree): the older
// spelling of objects.DeviceInfo that RecordFileHelper keeps deprecated overloads for.
package com.ralnoto.sdk.custom;

public class DeviceInfo extends com.ralnoto.sdk.objects.DeviceInfo {
}
