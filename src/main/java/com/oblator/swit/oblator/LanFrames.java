package com.oblator.swit.oblator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblator.smartlivingcore.NativeCall;

/**
 * The LAN request frame that AppInitializer and L6Client send, and how both hand a frame to the
 * attached screen's handler.
 *
 * <p>Request frame: 0xAA, length, 0xA0, command, device address (6 bytes, zero padded), phone MAC
 * (6 bytes), kind, payload, check byte. The check byte comes from the native library
 * (NativeCall.getVerCode).
 */
final class LanFrames {

    private LanFrames() {
    }

    static byte[] frame(NativeCall nativeCall, byte command, byte[] device, byte kind, byte[] phone, byte[] body) {
        byte[] frame = new byte[18 + body.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) 0xA0;
        frame[3] = command;
        if (device != null) {
            System.arraycopy(device, 0, frame, 4, Math.min(6, device.length));
        }
        System.arraycopy(phone, 0, frame, 10, Math.min(6, phone.length));
        frame[16] = kind;
        System.arraycopy(body, 0, frame, 17, body.length);
        frame[frame.length - 1] = nativeCall.getVerCode(frame);
        return frame;
    }

    /** Message what to the handler, arg1 the frame's length, the frame under "msg". */
    static void deliver(Handler handler, int what, byte[] frame) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = frame.length;
        Bundle bundle = new Bundle();
        bundle.putByteArray("msg", frame);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
