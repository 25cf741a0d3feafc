// Stand-in for the camera SDK interface com.ralnoto.sdk.media.IMP4FilePlayCallback (not in the tree):
// the file player reports what it learnt from an MP4 file.
package com.ralnoto.sdk.media;

public interface IMP4FilePlayCallback {
    void onSetParam(int playHandle, int camType, int timeSpan);
}
