/*
 * Declares an empty interface; it adds no methods to its implementers.
 */
package com.oblator.smartlivingcore.callback;

public interface ReportListener {
}
