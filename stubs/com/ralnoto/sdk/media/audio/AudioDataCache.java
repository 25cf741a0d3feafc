// Stand-in for the camera SDK class com.ralnoto.sdk.media.audio.AudioDataCache (not in the tree): the
// first-in first-out queue of sound chunks between the player's decoder and its audio thread.
package com.ralnoto.sdk.media.audio;

import java.util.ArrayDeque;

public class AudioDataCache {
    /** Chunks kept at most; the oldest is dropped when a new one comes to a full queue. */
    private static final int MAX_CHUNKS = 64;
    private final ArrayDeque<AudioDataObject> queue = new ArrayDeque<>();

    public synchronized void PutData(byte[] data, int reserved, int format, int playIndex) {
        put(new AudioDataObject(data, format, playIndex));
    }

    public synchronized void PutDataEx(byte[] data, int format, int reserved, int playIndex) {
        put(new AudioDataObject(data, format, playIndex));
    }

    private void put(AudioDataObject chunk) {
        if (chunk.getM_Data() == null) return;
        if (queue.size() >= MAX_CHUNKS) queue.pollFirst();
        queue.addLast(chunk);
    }

    public synchronized boolean hasData() {
        return !queue.isEmpty();
    }

    public synchronized AudioDataObject getData() {
        return queue.pollFirst();
    }
}
