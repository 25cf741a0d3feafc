// Stand-in for the Tuya SDK's ITuyaHomeResultCallback: the answer to a home detail request.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeResultCallback {
    void onSuccess(HomeBean home);

    void onError(String errorCode, String errorMessage);
}
