package com.oblator.mqtt;

/**
 * Event codes and listener of the BluFi provisioning link (see BlufiClient).
 */
public final class BlufiEvents {
    public static final int EVENT_CONNECTED = 0;
    public static final int EVENT_DISCONNECTED = 1;
    public static final int EVENT_DISCOVER_FAILED = 2;
    public static final int EVENT_MTU_OK = 8;
    public static final int EVENT_MTU_FAILED = 9;
    public static final int EVENT_WRITE_FAILED = 19;
    public static final int EVENT_CUSTOM_DATA = 20;
    public static final int EVENT_READY = 23;

    private BlufiEvents() {
    }

    /** One BluFi event: its code, a text, received data (custom data only) and a flag. */
    public interface Listener {
        void onEvent(int event, String info, byte[] data, boolean flag);
    }
}
