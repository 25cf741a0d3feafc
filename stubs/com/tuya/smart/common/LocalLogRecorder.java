// Stand-in for the Tuya SDK's LocalLogRecorder (internal: local diagnostic log).
package com.tuya.smart.common;

public final class LocalLogRecorder {
    public static final LocalLogRecorder INSTANCE = new LocalLogRecorder();

    private LocalLogRecorder() {
    }

    public void record(String tag, String message) {
        BleLog.INSTANCE.log(tag, message);
    }
}
