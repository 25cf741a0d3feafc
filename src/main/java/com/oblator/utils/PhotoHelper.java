package com.oblator.utils;

public class PhotoHelper {
}
