// Stand-in for the native library "Lanboncore" (libLanboncore, which OblatorNative loads and which
// can't be had here): the LAN protocol's side that NetworkController, AppInitializer, L6Client and
// LanFrames call. Plain Java; it does not extend OblatorNative, whose constructor's load would throw.
// Ports and addresses come from the settings in res/values/standin.xml (the device stand-in's LAN
// side, standin.device.DeviceLan); the key text and salt are the stand-in's own (NetworkController
// builds its LanCipher from them and applies it to no frame: frames travel in clear).
package com.oblator.smartlivingcore;

import com.oblator.swit.oblator.R;

public class NativeCall {

    /** The stand-in's key text, as the digits 0..35 of "0-9a-z" that NetworkController turns into chars. */
    private static final int[] KEY = {28, 29, 10, 23, 13, 18, 23, 21, 10, 23, 20, 14, 34};
    /** The stand-in's salt: a permutation of 0..15 (NetworkController turns each value into one byte). */
    private static final int[] SALT = {3, 7, 11, 15, 2, 6, 10, 14, 1, 5, 9, 13, 0, 4, 8, 12};

    /** The port the devices listen on for LAN frames. */
    public int getLocalPort() {
        return BaseApplication.getContext().getResources().getInteger(R.integer.lan_local_port);
    }

    /** The port of the server that takes frames for devices off the phone's LAN. */
    public int getRemotePort() {
        return BaseApplication.getContext().getResources().getInteger(R.integer.lan_remote_port);
    }

    public int[] getRemoteIp() {
        return ip(R.string.lan_server_host);
    }

    /** Where LAN frames are broadcast when Wi-Fi gives no broadcast address. */
    public int[] getLocalIp() {
        return ip(R.string.lan_broadcast_host);
    }

    public int[] getKeyTool() {
        return KEY.clone();
    }

    public int[] getKeySalt() {
        return SALT.clone();
    }

    /**
     * Fills the template of a frame into buffer (33 bytes) and returns it: kind 0 the search
     * (0xAA 0x21 0xA0 0x09), kind 1 the control frame, "set the device to a value" (0xAA 0x21 0xA0
     * 0x20, and at 13..15 the same three bytes for the server layout, where byte 13 becomes its
     * length); null for any other kind.
     */
    public byte[] getControlCode(int kind, byte[] buffer) {
        if (kind != 0 && kind != 1) {
            return null;
        }
        byte command = kind == 0 ? (byte) 0x09 : (byte) 0x20;
        buffer[0] = (byte) 0xAA;
        buffer[1] = 0x21;
        buffer[2] = (byte) 0xA0;
        buffer[3] = command;
        if (kind == 1) {
            buffer[13] = 0x21;
            buffer[14] = (byte) 0xA0;
            buffer[15] = command;
        }
        return buffer;
    }

    /**
     * The check byte of a frame whose check byte's place still holds 0: it makes the bytes of the
     * whole frame add up to 0 (mod 256), which is what the receiver checks.
     */
    public byte getVerCode(byte[] frame) {
        int sum = 0;
        for (byte b : frame) {
            sum += b;
        }
        return (byte) -sum;
    }

    private static int[] ip(int setting) {
        String[] parts = BaseApplication.getContext().getString(setting).split("\\.");
        int[] ip = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ip[i] = Integer.parseInt(parts[i].trim());
        }
        return ip;
    }
}
