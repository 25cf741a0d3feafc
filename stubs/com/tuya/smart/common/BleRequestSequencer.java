// Stand-in for the Tuya SDK's BleRequestSequencer (internal: sequence numbers of BLE requests).
package com.tuya.smart.common;

public class BleRequestSequencer {
    private int sequence;

    public synchronized int nextSequence() {
        return ++sequence;
    }

    public synchronized void reset() {
        sequence = 0;
    }
}
