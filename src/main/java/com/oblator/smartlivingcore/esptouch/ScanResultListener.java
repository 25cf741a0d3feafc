package com.oblator.smartlivingcore.esptouch;

import com.oblator.smartlivingcore.discovery.ScanListener;

/**
 * Listener of the SmartConfig (ESPTouch-style) device search; it declares nothing beyond
 * ScanListener, the scanner only needs something to register.
 */
public interface ScanResultListener extends ScanListener {
}
