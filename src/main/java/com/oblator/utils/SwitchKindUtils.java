package com.oblator.utils;

public class SwitchKindUtils {
}
