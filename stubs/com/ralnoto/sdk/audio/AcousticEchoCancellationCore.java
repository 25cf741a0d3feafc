// Stand-in for the camera SDK class com.ralnoto.sdk.audio.AcousticEchoCancellationCore (not in the
// tree): the echo canceller of two-way talk lives in the maker's native library, which can't be had.
// Each call stops where the native call would be made, with the UnsatisfiedLinkError a missing
// library gives.
package com.ralnoto.sdk.audio;

public class AcousticEchoCancellationCore {
    public long m_Handle;

    private static UnsatisfiedLinkError missing(String call) {
        return new UnsatisfiedLinkError("camera SDK native library not available: AcousticEchoCancellationCore." + call);
    }

    public long Create() {
        throw missing("Create");
    }

    public int Set(long handle, int samples, int channels, int bits) {
        throw missing("Set");
    }

    public int Get(long handle, int[] samples, int[] channels, int[] bits) {
        throw missing("Get");
    }

    public int Run(long handle, byte[] mic, int micOffset, byte[] far, int farOffset, int length) {
        throw missing("Run");
    }

    public int Release(long handle) {
        throw missing("Release");
    }

    public static int GetOnceRunMinByteLen() {
        throw missing("GetOnceRunMinByteLen");
    }

    public static int GetOnceRunMaxByteLen() {
        throw missing("GetOnceRunMaxByteLen");
    }
}
