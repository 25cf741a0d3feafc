// Stand-in for the Tuya SDK's Business (base of the SDK's cloud calls; here answered from the in-memory cloud on the main looper).
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;
import com.tuya.smart.android.network.http.BusinessResponse;

public class Business {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T data, String apiName);

        void onSuccess(BusinessResponse response, T data, String apiName);
    }

    private static Handler mainHandler;

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Answers the listener with data on the main looper. */
    protected static <T> void succeed(final ResultListener<T> listener, final T data, final String apiName) {
        if (listener == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new BusinessResponse(true, null, null), data, apiName);
            }
        });
    }

    /** Answers the listener with an error on the main looper. */
    protected static <T> void fail(final ResultListener<T> listener, final String code, final String message, final String apiName) {
        if (listener == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new BusinessResponse(false, code, message), null, apiName);
            }
        });
    }
}
