// Stand-in for the Tuya SDK's ResultCallback (internal: one message of a kind).
package com.tuya.smart.common;

public interface ResultCallback<T> {
    void onResult(T result);
}
