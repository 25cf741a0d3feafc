/*
 * Receives ControlCallBack results and notices that a device, given as a macId string, was added
 * or removed.
 */
package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.ControlCallBack;

public interface SwitchCallback {
    void onControlResult(ControlCallBack controlCallBack);
    void onDeviceRemoved(String macId);
    void onDeviceAdded(String macId);
}
