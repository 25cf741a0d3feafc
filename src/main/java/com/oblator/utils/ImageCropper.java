package com.oblator.utils;

public class ImageCropper {
}
