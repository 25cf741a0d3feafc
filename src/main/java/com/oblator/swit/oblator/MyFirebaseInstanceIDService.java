package com.oblator.swit.oblator;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.oblator.utils.DeviceUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Passes each refreshed FCM token to the Tuya push service under the "fcm" channel.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private final String tag = "Google_index";
    boolean registered = false;

    public MyFirebaseInstanceIDService() {
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */

    @Override
    public final void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        new StringBuilder("Refreshed token: ").append(refreshedToken);
        DeviceUtils.init();

        // Registers the token with the Tuya push service.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        final String newToken = token;
        new StringBuilder("token:").append(newToken);
        DeviceUtils.init();
        new StringBuilder("getGoogleTokenAndRegisterTuya,Thread:").append(Thread.currentThread().getName());
        DeviceUtils.init();
        new StringBuilder("FCM token:").append(newToken);
        DeviceUtils.init();
        // registered reflects only the most recent attempt: the callback sets it to true or false.
        // A failure is only logged, and nothing here retries it.
        TuyaHomeSdk.getPushInstance().registerDevice(newToken, "fcm", new IResultCallback() {
            @Override
            public final void onSuccess() {
                registered = true;
                DeviceUtils.init();
            }

            @Override
            public final void onError(String code, String error) {
                registered = false;
                new StringBuilder("tuya register FCM failed:").append(error).append(",Thread:")
                        .append(Thread.currentThread().getName());
                DeviceUtils.init();
            }
        });
    }
}
