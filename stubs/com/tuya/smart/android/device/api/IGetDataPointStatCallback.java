// Stand-in for the Tuya SDK's IGetDataPointStatCallback: the answer to a dp statistics request.
package com.tuya.smart.android.device.api;

public interface IGetDataPointStatCallback {
    void onSuccess(String result);

    void onError(String code, String error);
}
