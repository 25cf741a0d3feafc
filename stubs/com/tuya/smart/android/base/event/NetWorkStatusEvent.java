// Stand-in for the Tuya SDK's NetWorkStatusEvent (subscriber of network events).
package com.tuya.smart.android.base.event;

public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel event);
}
