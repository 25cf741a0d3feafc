// Stand-in for the Hiflying SmartLink v7 multicast linker (com.hiflying.smartlink.v7; library not
// served). It implements the SmartLink API the tree already holds in
// com.oblator.smartlivingcore.smartlink.hiflying.smartlink. Instead of
// multicasting the Wi-Fi credentials, start(...) reports one module made from them: its MAC is
// derived from the SSID, its id from SSID and password, its address is this host (127.0.0.1).
// Callbacks (onStart, onLinked, onFinish) are posted to the main thread.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkListener;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkedModule;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinker;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MulticastSmartLinker implements SmartLinker {

    private static MulticastSmartLinker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private volatile SmartLinkListener listener;
    private volatile boolean running;
    private int mixType;

    private MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    /** Kept as given; the stand-in sends nothing, so the value has no effect. */
    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    /** password, then the SSID (the first of ssids); a run already in progress is left alone. */
    @Override
    public void start(Context context, final String password, String... ssids) {
        if (running) {
            return;
        }
        final String ssid = ssids != null && ssids.length > 0 ? ssids[0] : null;
        running = true;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                SmartLinkListener l = listener;
                if (l != null) {
                    l.onStart();
                }
                if (ssid != null && l != null) {
                    l.onLinked(moduleFor(ssid, password));
                }
                running = false;
                if (l != null) {
                    l.onFinish();
                }
            }
        }, token, android.os.SystemClock.uptimeMillis());
    }

    static SmartLinkedModule moduleFor(String ssid, String password) {
        byte[] macHash = md5(ssid);
        byte[] idHash = md5(ssid + "\u0000" + (password == null ? "" : password));
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int b = macHash[i] & 0xFF;
            if (i == 0) {
                b = (b | 0x02) & 0xFE; // locally administered, unicast
            }
            mac.append(String.format("%02X", b));
        }
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            id.append(String.format("%02X", idHash[i] & 0xFF));
        }
        SmartLinkedModule module = new SmartLinkedModule();
        module.setMac(mac.toString());
        module.setIp(InetAddress.getLoopbackAddress().getHostAddress());
        module.setMid(id.toString());
        return module;
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(SmartLinkListener listener) {
        this.listener = listener;
    }

    /** Drops a report not yet delivered. */
    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(token);
        running = false;
    }
}
