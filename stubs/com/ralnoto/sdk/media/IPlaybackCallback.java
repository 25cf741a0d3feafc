// Stand-in for the camera SDK interface com.ralnoto.sdk.media.IPlaybackCallback (not in the tree): the
// player reports the time it plays and the end of a playback.
package com.ralnoto.sdk.media;

public interface IPlaybackCallback {
    void setTime(long timestamp);

    void onReceiveFinishMSG(int msgCode);
}
