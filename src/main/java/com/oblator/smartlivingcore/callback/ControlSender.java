package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.ControlCallBack;

/**
 * onControlResult takes a ControlCallBack model object, not a listener interface.
 */
public interface ControlSender {
    void onControlResult(ControlCallBack controlCallBack);
    void onStatusReceived(String switchMac, int switchIndex,int msgType);
}
