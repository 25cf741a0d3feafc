// Stand-in for the Tuya SDK's RequestCallback (internal: an encoded LAN request).
package com.tuya.smart.common;

public interface RequestCallback<T> {
    void onError(String code, String error);

    void onSuccess(T result);
}
