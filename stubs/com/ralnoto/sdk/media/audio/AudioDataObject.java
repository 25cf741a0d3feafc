// Stand-in for the camera SDK class com.ralnoto.sdk.media.audio.AudioDataObject (not in the tree):
// one chunk of decoded sound of a play window.
package com.ralnoto.sdk.media.audio;

public class AudioDataObject {
    private final byte[] m_Data;
    private final int format;
    private final int playIndex;

    public AudioDataObject(byte[] data, int format, int playIndex) {
        this.m_Data = data;
        this.format = format;
        this.playIndex = playIndex;
    }

    public byte[] getM_Data() { return m_Data; }
    public int getFormat() { return format; }
    public int getPlayIndex() { return playIndex; }
}
