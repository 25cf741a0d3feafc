// Stand-in for the Tuya SDK's IResultCallback: the outcome of a call that returns no value.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
