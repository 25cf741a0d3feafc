/*
 * Declares an empty interface; implementing it requires no methods at all.
 */
package com.oblator.smartlivingcore.callback;

public interface StateListener {
}
