// Stand-in for the camera SDK interface com.ralnoto.sdk.media.IDownloadCallback (not in the tree): a
// recording download reports its progress.
package com.ralnoto.sdk.media;

public interface IDownloadCallback {
    void onDownloadProcess(RecordVideoDownloader downloader, int percent, int recordMillis);
}
