/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.oblator.smartlivingcore.callback;

public interface ScanListener {
}
