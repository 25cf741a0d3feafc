package com.oblator.swit.oblator;

import android.os.Handler;

import com.oblator.smartlivingcore.NativeCall;
import com.oblator.smartlivingcore.NetworkUtils;
import com.oblator.smartlivingcore.UdpServer;
import com.oblator.utils.DeviceUtils;

import java.util.Arrays;

/**
 * LAN client of the older (L6) local switches, used by the device settings, night mode and timer
 * screens. One shared instance: a screen attaches its handler (start, init or connect), sends a
 * command, and hears every device frame as Message what 3 (arg1 the length, the frame under "msg");
 * a command nobody answered after its tries comes back as what 6 with the frame that was sent.
 *
 * <p>Request frame: 0xAA, length, 0xA0, command, device address (6 bytes, zero padded), phone MAC
 * (6 bytes), kind, payload, check byte. A device answers with 0x0A at byte 2 and the command at
 * byte 3. Mode (or port) 6 / 80 sends through the server, 5 / 8866 to the LAN broadcast address.
 * The check byte comes from the native library (NativeCall.getVerCode).
 */
public final class L6Client implements UdpServer.DataListener {
    private static final int LAN_PORT = 8866;
    private static final int TRIES = 5;
    private static final long RESEND_MS = 800L;

    // Command codes (byte 3), as the screens read them back from the answers.
    private static final byte CMD_TRACK = 0x10;
    private static final byte CMD_TIMER = 0x14;
    private static final byte CMD_QUERY = 0x19;
    /** What a status query asks for (byte 13 of the answer): the night-mode status. */
    private static final byte STATUS_NIGHT_MODE = (byte) 0xA3;
    private static final byte CMD_TIME_SETTING = 0x1c;
    private static final byte CMD_RESTART = 0x21;
    private static final byte CMD_RESET = 0x22;
    private static final byte CMD_PENTOU_TIMER = 0x31;
    private static final byte CMD_PENTOU_QUERY = 0x32;
    private static final byte CMD_PAN_ID = 0x40;

    private static L6Client instance;

    /** A command is being resent until its answer (or the last try). */
    public volatile boolean resending;
    /** The screen waits for an answer to its last command. */
    public volatile boolean waitingReply;
    /** Resending is on (commands are tried up to TRIES times). */
    public volatile boolean resendEnabled = true;
    public volatile boolean running;

    private Handler handler;
    private byte[] phoneMac = new byte[6];
    private NativeCall nativeCall;
    private Thread resender;
    private byte[] pendingFrame;

    private L6Client() {
    }

    public static synchronized L6Client getInstance() {
        if (instance == null) {
            instance = new L6Client();
        }
        return instance;
    }

    // ------------------------------------------------------------------ attaching

    public void start(Handler handler, int mode, byte[] phoneMac) {
        this.handler = handler;
        if (phoneMac != null) {
            this.phoneMac = phoneMac;
        }
        running = true;
        UdpServer.getInstance().setListener(this);
    }

    public void init(Handler handler, int mode, byte[] phoneMac) {
        start(handler, mode, phoneMac);
    }

    public void connect(Handler handler, int mode, byte[] phoneMac) {
        start(handler, mode, phoneMac);
    }

    /** Drops the command being resent; true when there was one. */
    public synchronized boolean stopResend() {
        boolean had = pendingFrame != null;
        pendingFrame = null;
        resending = false;
        if (resender != null) {
            resender.interrupt();
            resender = null;
        }
        return had;
    }

    public void closeConnection() {
        stopResend();
        waitingReply = false;
    }

    public void stop() {
        closeConnection();
        UdpServer.getInstance().removeListener(this);
        running = false;
    }

    public void close() {
        stop();
    }

    public void release() {
        stop();
        handler = null;
    }

    // ------------------------------------------------------------------ commands

    public void sendCommand(Boolean wait, byte[] mac, int commandType, byte kind, byte code, byte[] phone, int mode) {
        waitingReply = wait != null && wait;
        send(code, mac, kind, phone, mode, new byte[0]);
    }

    public void sendRestart(byte[] mac, int commandType, byte kind, byte value, byte[] phone, int mode) {
        send(CMD_RESTART, mac, kind, phone, mode, new byte[]{value});
    }

    public void sendReset(byte[] mac, int commandType, byte kind, byte value, byte[] phone, int mode) {
        send(CMD_RESET, mac, kind, phone, mode, new byte[]{value});
    }

    public void sendTrackTime(byte[] mac, byte seconds, int mode, byte[] phone) {
        send(CMD_TRACK, mac, (byte) 0, phone, mode, new byte[]{seconds});
    }

    public void sendPanId(byte[] mac, byte kind, int panId) {
        send(CMD_PAN_ID, mac, kind, phoneMac, 5, new byte[]{(byte) (panId >> 8), (byte) panId});
    }

    /** Night mode on (0x1b) or off (0x1a). */
    public void sendNightMode(byte[] mac, byte kind, byte code, byte[] phone, int state) {
        send(code, mac, kind, phone, state, new byte[0]);
    }

    /** The night-mode time window: the phone's time (6 bytes) then the window command bytes. */
    public void sendTimeSetting(byte[] mac, byte kind, byte[] time, byte[] command, byte[] phone, int state) {
        send(CMD_TIME_SETTING, mac, kind, phone, state, concat(time, command));
    }

    public void queryStatus(byte[] mac, byte kind, byte[] phone, int mode) {
        waitingReply = true;
        send(CMD_QUERY, mac, kind, phone, mode, new byte[]{STATUS_NIGHT_MODE});
    }

    /** Timers (3 bytes each) after the phone's time. */
    public void sendTimer(byte[] mac, int port, byte kind, byte[] time, byte[] data, byte[] phone, byte mode) {
        send(CMD_TIMER, mac, kind, phone, port == LAN_PORT ? 5 : mode, concat(time, data));
    }

    /** Timers with their durations (one byte per timer, minutes), for start~stop timers. */
    public void sendPentouTimer(byte[] mac, int port, byte[] durations, byte[] time, byte[] data, byte[] phone, byte mode) {
        send(CMD_PENTOU_TIMER, mac, (byte) 31, phone, port == LAN_PORT ? 5 : mode, concat(time, concat(data, durations)));
    }

    /** Disabled-operation windows of a fingerprint switch, in the start~stop timer form. */
    public void sendDisableTimer(byte[] mac, int port, byte[] durations, byte[] time, byte[] data, byte[] phone, byte mode) {
        send(CMD_PENTOU_TIMER, mac, (byte) 32, phone, port == LAN_PORT ? 5 : mode, concat(time, concat(data, durations)));
    }

    public void queryTimer(byte[] mac, int port, byte kind, byte[] phone, byte mode) {
        send(CMD_QUERY, mac, kind, phone, port == LAN_PORT ? 5 : mode, new byte[0]);
    }

    public void queryDisableTimer(byte[] mac, int port, byte kind, byte[] phone, byte mode) {
        send(CMD_PENTOU_QUERY, mac, kind, phone, port == LAN_PORT ? 5 : mode, new byte[0]);
    }

    // ------------------------------------------------------------------ frames

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] first = a == null ? new byte[0] : a;
        byte[] second = b == null ? new byte[0] : b;
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    private void send(byte command, byte[] device, byte kind, byte[] phone, int mode, byte[] body) {
        if (nativeCall == null) {
            nativeCall = new NativeCall();
        }
        byte[] frame = LanFrames.frame(nativeCall, command, device, kind, phone == null ? phoneMac : phone, body);
        // As NetworkController: mode 6 goes to the server, the others to the broadcast address.
        String target = mode == 6 ? NetworkUtils.intArrayToIp(nativeCall.getRemoteIp()) : DeviceUtils.BROADCAST_IP;
        resend(frame, target, mode == 6 ? nativeCall.getRemotePort() : nativeCall.getLocalPort());
    }

    private synchronized void resend(final byte[] frame, final String target, final int port) {
        stopResend();
        pendingFrame = frame;
        resending = true;
        final int tries = resendEnabled ? TRIES : 1;
        resender = new Thread(() -> {
            for (int i = 0; i < tries; i++) {
                if (pendingFrame != frame) {
                    return;
                }
                UdpServer.getInstance().sendData(frame, target, port);
                try {
                    Thread.sleep(RESEND_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (L6Client.this) {
                if (pendingFrame != frame) {
                    return;
                }
                pendingFrame = null;
            }
            resending = false;
            deliver(6, frame);
        }, "l6-command");
        resender.start();
    }

    @Override
    public void onData(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        deliver(3, data);
    }

    private void deliver(int what, byte[] frame) {
        LanFrames.deliver(handler, what, frame);
    }
}
