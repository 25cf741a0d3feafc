// Stand-in for the Tuya SDK's IWarningMsgListener: warning messages a device sends.
package com.tuya.smart.home.sdk.api;

public interface IWarningMsgListener {
    void onWarningMsg(String message);
}
