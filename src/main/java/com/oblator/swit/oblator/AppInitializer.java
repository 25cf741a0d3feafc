package com.oblator.swit.oblator;

import android.os.Handler;

import com.oblator.smartlivingcore.NativeCall;
import com.oblator.smartlivingcore.NetworkUtils;
import com.oblator.smartlivingcore.UdpServer;
import com.oblator.utils.DeviceUtils;

import java.util.Arrays;

/**
 * The screens' LAN command engine (fingerprint, delay, IR, scene, PAN-id and voice commands sent
 * straight to devices over UDP). One instance is shared: a screen attaches its handler (register,
 * init, start or connect), sends commands, and hears every device frame as Message what 3 (arg1 the
 * length, the frame under "msg"); a command nobody answered after its tries comes back as what 6
 * with the frame that was sent.
 *
 * <p>Request frame: 0xAA, length, 0xA0, command, device address (6 bytes, zero padded), phone MAC
 * (6 bytes), kind, payload, check byte. Answers use 0x0A at byte 2 and echo the command at byte 3.
 * The check byte comes from the native library (NativeCall.getVerCode).
 *
 * <p>The static init / initialize / ensureInitialized make sure the shared instance exists before
 * the cloud requests are signed.
 */
public final class AppInitializer implements UdpServer.DataListener {
    private static final int MSG_FRAME = 3;
    private static final int MSG_NO_ANSWER = 6;
    private static final int TRIES = 5;
    private static final long RESEND_MS = 600L;

    // Command codes (byte 3 of a frame).
    private static final byte CMD_SWITCH = 0x10;
    private static final byte CMD_LED = 0x11;
    private static final byte CMD_IR = 0x12;
    private static final byte CMD_SET = 0x14;
    private static final byte CMD_IR_LEARN = 0x21;
    private static final byte CMD_FINGER_QUERY = 0x20;
    private static final byte CMD_FINGER_DELETE = 0x21;
    private static final byte CMD_FINGER_LEARN = 0x22;
    private static final byte CMD_FINGER_STOP = 0x23;
    // A learn is answered by its progress: first touch taken, learned, failed.
    private static final byte FINGER_TOUCHED = 0x26;
    private static final byte FINGER_FAILED = 0x28;
    private static final byte CMD_PAN_ID = 0x40;
    private static final byte CMD_VOICE = 0x50;

    private static AppInitializer instance;

    public volatile boolean connected;
    public volatile boolean running;
    public volatile boolean learning;
    public volatile boolean waiting;
    public volatile boolean waitingResponse;
    public int retryCount;
    public int state;

    private Handler handler;
    private int mode;
    private byte[] phoneMac = new byte[6];
    private NativeCall nativeCall;
    private Thread resender;
    private byte[] pendingFrame;
    private byte[] learnTarget;

    private AppInitializer() {
    }

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static void initialize() {
        getInstance();
    }

    public static void ensureInitialized() {
        getInstance();
    }

    // ------------------------------------------------------------------ attaching

    /** Attaches a screen: its handler hears the frames from now on. */
    public void init(Handler handler, int mode, byte[] phoneMac) {
        this.handler = handler;
        this.mode = mode;
        if (phoneMac != null) {
            this.phoneMac = phoneMac;
        }
        this.state = mode;
        start();
    }

    public void register(Handler handler, int mode, byte[] phoneMac) {
        init(handler, mode, phoneMac);
    }

    public void start(Handler handler, int mode, byte[] phoneMac) {
        init(handler, mode, phoneMac);
    }

    public void connect(Handler handler, int mode, byte[] phoneMac) {
        init(handler, mode, phoneMac);
    }

    /** Starts listening to the LAN socket again. */
    public void start() {
        running = true;
        connected = true;
        UdpServer.getInstance().setListener(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Forgets the command in progress and its tries. */
    public void reset() {
        stopResend();
        retryCount = 0;
        waitingResponse = false;
    }

    /** The screen gave up waiting: the command in progress is dropped. */
    public void onTimeout() {
        stopResend();
        waitingResponse = false;
    }

    public void stopWaiting() {
        waiting = false;
        stopResend();
    }

    /** Drops the command in progress; true when there was one. */
    public boolean cancelPending() {
        boolean had = waiting || pendingFrame != null;
        waiting = false;
        stopResend();
        return had;
    }

    public void cancelCommand() {
        cancelPending();
    }

    public synchronized void stopResend() {
        pendingFrame = null;
        if (resender != null) {
            resender.interrupt();
            resender = null;
        }
    }

    /** Stops listening; the handler keeps nothing more. */
    public void stopReceiving() {
        UdpServer.getInstance().removeListener(this);
        running = false;
    }

    public void stop() {
        stopResend();
        stopReceiving();
    }

    public void disconnect() {
        stop();
        connected = false;
    }

    public void release() {
        stop();
        handler = null;
    }

    /** Releases only while that handler's screen is the one attached: a screen attached since keeps listening. */
    public void release(Handler owner) {
        if (handler == owner) {
            release();
        }
    }

    // ------------------------------------------------------------------ commands

    public void queryFingerState(byte[] mac, int commandType, byte kind, byte[] phone, byte networkCode) {
        send(CMD_FINGER_QUERY, mac, kind, phone, networkCode, new byte[]{(byte) commandType});
    }

    public void deleteFinger(byte[] mac, int fingerId, int commandType, byte kind, byte[] phone, byte networkCode) {
        send(CMD_FINGER_DELETE, mac, kind, phone, networkCode, new byte[]{(byte) commandType, (byte) fingerId});
    }

    /** Starts learning a fingerprint; stopLearning ends it. */
    public void startLearn(byte[] mac, int fingerId, int learnMode, byte kind, byte[] phone, byte fingerType) {
        learning = true;
        learnTarget = mac;
        send(CMD_FINGER_LEARN, mac, kind, phone, (byte) 5, new byte[]{(byte) fingerId, (byte) learnMode, fingerType});
    }

    /** Ends a fingerprint learning in progress; true when one was running. */
    public boolean stopLearning() {
        if (!learning) {
            return false;
        }
        learning = false;
        stopResend();
        if (learnTarget != null) {
            send(CMD_FINGER_STOP, learnTarget, (byte) 0, phoneMac, (byte) 5, new byte[0]);
        }
        return true;
    }

    public void sendPanId(byte[] mac, byte kind, int panId) {
        send(CMD_PAN_ID, mac, kind, phoneMac, (byte) 5, new byte[]{(byte) (panId >> 8), (byte) panId});
    }

    /** A device command with its parameter bytes (first length bytes of params). */
    public void sendCommand(byte[] device, byte dev, byte cmd, int length, byte[] params) {
        send(cmd, device, dev, phoneMac, (byte) 5, copy(params, length));
    }

    /** A setting (0x14): dst1 names it (0xA1 delay, 0xA2 green mode), cmd is its value, dst2 the outputs. */
    public void sendExtendedCommand(byte[] device, byte dev, byte cmd, byte dst1, byte dst2, int length, byte[] params) {
        byte[] body = new byte[3 + Math.max(0, length)];
        body[0] = dst1;
        body[1] = cmd;
        body[2] = dst2;
        byte[] p = copy(params, length);
        System.arraycopy(p, 0, body, 3, p.length);
        send(CMD_SET, device, dev, phoneMac, (byte) 5, body);
    }

    /** Voice command: the device number gets the value. */
    public void sendCommand(byte[] device, byte value, byte kind, int protocol, byte[] phone, int count) {
        waitingResponse = true;
        send(CMD_VOICE, device, kind, phone, (byte) protocol, new byte[]{value, (byte) count});
    }

    public void sendControl(byte[] device, int port, byte type, byte value, byte[] phone, int protocol) {
        waitingResponse = true;
        send(CMD_SWITCH, device, type, phone, (byte) protocol, new byte[]{value});
    }

    public void sendLedValue(byte[] mac, byte value, byte index, int count, byte[] phone, int protocol) {
        send(CMD_LED, mac, index, phone, (byte) protocol, new byte[]{value, (byte) count});
    }

    public void sendSwitchValue(byte[] mac, int port, byte index, byte value, byte[] phone, int protocol) {
        send(CMD_SWITCH, mac, index, phone, (byte) protocol, new byte[]{value});
    }

    /** IR code forwarding: sendData learns the key, sendDataWithCount sends it. */
    public void sendData(byte[] dstAddr, byte dstEndpoint, byte cluster, int cmd, byte[] value) {
        sendIr(CMD_IR_LEARN, dstAddr, dstEndpoint, cluster, cmd, value, 1);
    }

    public void sendDataWithCount(byte[] dstAddr, byte dstEndpoint, byte cluster, int cmd, byte[] value, int count) {
        sendIr(CMD_IR, dstAddr, dstEndpoint, cluster, cmd, value, count);
    }

    private void sendIr(byte command, byte[] dstAddr, byte dstEndpoint, byte cluster, int cmd, byte[] value, int count) {
        byte[] v = value == null ? new byte[0] : value;
        byte[] body = new byte[4 + v.length];
        body[0] = cluster;
        body[1] = (byte) (cmd >> 8);
        body[2] = (byte) cmd;
        body[3] = (byte) count;
        System.arraycopy(v, 0, body, 4, v.length);
        waiting = true;
        send(command, dstAddr, dstEndpoint, phoneMac, (byte) 5, body);
    }

    // ------------------------------------------------------------------ frames

    private static byte[] copy(byte[] params, int length) {
        if (params == null || length <= 0) {
            return new byte[0];
        }
        return Arrays.copyOf(params, Math.min(length, params.length));
    }

    private void send(byte command, byte[] device, byte kind, byte[] phone, byte protocol, byte[] body) {
        if (nativeCall == null) {
            nativeCall = new NativeCall();
        }
        byte[] frame = LanFrames.frame(nativeCall, command, device, kind, phone == null ? phoneMac : phone, body);
        // As NetworkController: protocols 6 and 7 go to the server, the others to the broadcast address.
        boolean server = protocol == 6 || protocol == 7;
        String target = server ? NetworkUtils.intArrayToIp(nativeCall.getRemoteIp()) : DeviceUtils.BROADCAST_IP;
        resend(frame, target, server ? nativeCall.getRemotePort() : nativeCall.getLocalPort());
    }

    private synchronized void resend(final byte[] frame, final String target, final int port) {
        stopResend();
        pendingFrame = frame;
        waiting = true;
        resender = new Thread(() -> {
            for (int i = 0; i < TRIES; i++) {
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
            synchronized (AppInitializer.this) {
                if (pendingFrame != frame) {
                    return;
                }
                pendingFrame = null;
            }
            waiting = false;
            deliver(MSG_NO_ANSWER, frame);
        }, "lan-command");
        resender.start();
    }

    @Override
    public void onData(byte[] data) {
        if (data == null || data.length < 4 || data[0] != (byte) 0xAA || data[2] != 0x0A) {
            return;
        }
        byte[] sent = pendingFrame;
        if (sent != null && (sent[3] == data[3]
                || sent[3] == CMD_FINGER_LEARN && data[3] >= FINGER_TOUCHED && data[3] <= FINGER_FAILED)) {
            synchronized (this) {
                pendingFrame = null;
            }
            waiting = false;
            waitingResponse = false;
        }
        deliver(MSG_FRAME, data);
    }

    private void deliver(int what, byte[] frame) {
        LanFrames.deliver(handler, what, frame);
    }
}
