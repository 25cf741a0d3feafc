package com.oblator.mqtt.log;

/**
 * Per-class logger: messages are written to logcat tagged with the owner's simple class name.
 */
public class EspLog {
    private final String tag;

    public EspLog(Class<?> owner) {
        this.tag = owner.getSimpleName();
    }

    public void log(String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
