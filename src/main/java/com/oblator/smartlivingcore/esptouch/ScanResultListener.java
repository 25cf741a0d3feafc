package com.oblator.smartlivingcore.esptouch;

public class ScanResultListener {
}
