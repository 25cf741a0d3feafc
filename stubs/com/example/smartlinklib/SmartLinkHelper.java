// Stand-in for com.example.smartlinklib.SmartLinkHelper (smart-link helper library, not served).
// Instead of sending the Wi-Fi credentials over the air, start(ssid, password) reports one device
// made from them: its MAC is derived from the SSID. Callbacks are posted to the main thread, so a
// listener set right after start still hears the run.
package com.example.smartlinklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SmartLinkHelper {

    /** onStart, then onResult for the device found, then onStop. */
    public interface Callback {
        void onStart();

        void onResult(StringHolder result);

        void onStop();
    }

    private static SmartLinkHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private volatile Callback listener;

    private SmartLinkHelper() {
    }

    public static synchronized SmartLinkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SmartLinkHelper();
        }
        return instance;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void start(final String ssid, final String password) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Callback l = listener;
                if (l == null) {
                    return;
                }
                l.onStart();
                if (ssid != null) {
                    l.onResult(new StringHolder(macFor(ssid)));
                }
                l.onStop();
            }
        }, token, SystemClock.uptimeMillis());
    }

    /** Drops a report not yet delivered. */
    public void stop() {
        handler.removeCallbacksAndMessages(token);
    }

    private static String macFor(String ssid) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(ssid.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int b = hash[i] & 0xFF;
            if (i == 0) {
                b = (b | 0x02) & 0xFE; // locally administered, unicast
            }
            mac.append(String.format("%02X", b));
        }
        return mac.toString();
    }
}
