// Stand-in for the camera SDK class com.ralnoto.sdk.objects.RecordVideoInfo (not in the tree): the values its callers
// set and read, those of a RecordFileInfo (shared in RecordFileBase) plus the segment.
package com.ralnoto.sdk.objects;

public class RecordVideoInfo extends RecordFileBase {
    private RecSegment recSegment;

    public RecSegment getRecSegment() { return recSegment; }
    public void setRecSegment(RecSegment value) { this.recSegment = value; }
}
