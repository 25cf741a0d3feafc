// Stand-in for the camera SDK interface com.ralnoto.sdk.push.IAlarmMessageCallback (not in the tree):
// how the alarm fetcher hands back the alarm server's answer.
package com.ralnoto.sdk.push;

import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import java.util.List;

public interface IAlarmMessageCallback {
    void onSuccess(int state, List<ObjectAlarmMessage> messages);

    void onFailure(String error);
}
