package com.oblator.utils;

public class DeviceKindUtils {
}
