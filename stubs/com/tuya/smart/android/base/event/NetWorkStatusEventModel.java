// Stand-in for the Tuya SDK's NetWorkStatusEventModel (event: the phone's network came or went).
package com.tuya.smart.android.base.event;

public class NetWorkStatusEventModel {
    private final boolean available;

    public NetWorkStatusEventModel(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
