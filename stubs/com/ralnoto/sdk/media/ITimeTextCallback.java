// Stand-in for the camera SDK interface com.ralnoto.sdk.media.ITimeTextCallback (not in the tree): the
// player reports the time of the frame it shows, as text.
package com.ralnoto.sdk.media;

public interface ITimeTextCallback {
    void setTimeText(String text);
}
