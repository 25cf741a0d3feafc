/*
 * Reports a device's new integer value with a success flag, or a ControlCallBack result.
 */
package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.ControlCallBack;

public interface DimmerCallback {
    void onValueChanged(String macId, boolean success, int value);
    void onControlResult(ControlCallBack controlCallBack);
}
