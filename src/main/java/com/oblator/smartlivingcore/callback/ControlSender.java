package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.ControlCallBack;

/**
 * setCallback takes a ControlCallBack model object, not a listener interface.
 */
public interface ControlSender {
    void setCallback(ControlCallBack controlCallBack);
    void sendControl(String switchMac, int switchIndex,int msgType);
}
