package com.oblator.smartlivingcore;

public class DeviceApi {
}
