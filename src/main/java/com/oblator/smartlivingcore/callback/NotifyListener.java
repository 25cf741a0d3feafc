/*
 * Declares an empty interface, so any class can implement it freely.
 */
package com.oblator.smartlivingcore.callback;

public interface NotifyListener {
}
