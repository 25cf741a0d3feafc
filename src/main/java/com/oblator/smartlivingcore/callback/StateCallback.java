/*
 * Delivers a ControlCallBack result, or a device's state as a success flag and integer value.
 */
package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.ControlCallBack;

public interface StateCallback {
    void onControlResult(ControlCallBack callBack);
    void onStateChanged(String macId, boolean success, int value);
}
