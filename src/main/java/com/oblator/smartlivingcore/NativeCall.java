package com.oblator.smartlivingcore;

import com.oblator.swit.oblator.OblatorNative;

/**
 * The LAN protocol's native side (library "Lanboncore", loaded by OblatorNative): ports, server
 * address, key material, packet templates and the check byte of each packet all come from it.
 * The library is not part of this build, so constructing this class fails with
 * UnsatisfiedLinkError: the LAN code runs up to here.
 */
public class NativeCall extends OblatorNative {

    public NativeCall() {
        super();
    }

    public native int getLocalPort();

    public native int getRemotePort();

    public native int[] getRemoteIp();

    public native int[] getLocalIp();

    public native int[] getKeySalt();

    /** Fills the packet template of the given kind (0 search, 1 control) into the buffer. */
    public native byte[] getControlCode(int kind, byte[] template);

    @Override
    public int[] getKeyTool() {
        return super.getKeyTool();
    }

    /** The check byte of a packet. */
    @Override
    public byte getVerCode(byte[] packet) {
        return super.getVerCode(packet);
    }
}
