// Stand-in for the camera SDK interface com.ralnoto.sdk.media.IRecFileCallback (not in the tree): a
// recording search hands back what it found.
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.RecordVideoInfo;

import java.util.ArrayList;

public interface IRecFileCallback {
    void onReceiveFile(int result, int count, ArrayList<RecordVideoInfo> files);
}
