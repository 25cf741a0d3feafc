// Stand-in for the Tuya SDK's CacheValue (internal: a cached value and when it was stored).
package com.tuya.smart.common;

public class CacheValue {
    public final Object value;
    public final long time;

    public CacheValue(Object value) {
        this.value = value;
        this.time = System.currentTimeMillis();
    }
}
