/*
 * Declares no methods, so addListener accepts any implementation.
 */
package com.oblator.smartlivingcore.discovery;

public interface ScanListener {
}
