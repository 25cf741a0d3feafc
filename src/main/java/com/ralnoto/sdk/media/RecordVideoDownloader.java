/*
 * Downloads one recorded video at a time into a local path, either from device card storage or
 * from cloud storage, by handing each request and this object to LibContext. Each start method
 * stops any transfer already running, stores the callback and the playback mode, and keeps the
 * handle LibContext returns. The stop methods use the stored mode to pick the matching LibContext
 * stop call, then drop the callback. Progress arrives through updateDownloadProgress, which
 * reaches the caller only while a callback is stored.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.LogUtils;

public class RecordVideoDownloader {
    /**
     * Values for nPlayBackMode; stopping with 0 uses the file stop call, and any other value uses
     * the segment stop call.
     */
    public static final int PLAYBACK_MODE_SEG = 1;
    public static final int PLAYBACK_MODE_FILE = 0;
    private static final String TAG = "RecFileDownloader";
    /**
     * Set true by a successful start and false only by the stop methods; each start checks it to
     * end the previous transfer first.
     */
    private boolean mIsDownloading = false;
    /**
     * Handle returned by LibContext; it is -1 until a start succeeds and is set back to -1 when a
     * start fails, so a stop then skips the LibContext call.
     */
    private int mDownloadHandle = -1;
    /**
     * Receiver of progress; it is null before any start and after a stop, which makes
     * updateDownloadProgress do nothing.
     */
    private IDownloadCallback miDownloadCallback = null;
    /**
     * Kind of transfer the current handle belongs to; each start sets it before calling
     * LibContext.
     */
    private int nPlayBackMode = PLAYBACK_MODE_FILE;

    /*
    兼容新老版本的开始下载录像接口
     */
    public boolean startDownloadRecordVideo(LoginHandle loginHandle, RecordVideoInfo videoInfo, String strPath, IDownloadCallback iDownloadCallback) {
        // Any null argument rejects the request without touching the current download state.
        if (loginHandle == null || videoInfo == null || strPath == null || iDownloadCallback == null) return false;
        int version = loginHandle.getVersion();
        // Version 3 or higher uses the segment path, starting at the segment's own start time; for
        // example, version 2 takes the file path.
        if (version >= 3) {
            return StartDownloadRecSegment(iDownloadCallback, strPath, loginHandle, videoInfo.getRecSegment(), videoInfo.getRecSegment().getNvtStartTime());
        } else {
            // The file path needs a RecordFileInfo, so the fields are copied one by one from the
            // video info.
            RecordFileInfo recordFileInfo = new RecordFileInfo();
            recordFileInfo.setnFileID(videoInfo.getnFileID());
            recordFileInfo.setnFileSize(videoInfo.getnFileSize());
            recordFileInfo.setStrFileName(videoInfo.getStrFileName());
            recordFileInfo.setuFileTimeLen(videoInfo.getuFileTimeLen());
            recordFileInfo.setuStartHour(videoInfo.getuStartHour());
            recordFileInfo.setuStartMin(videoInfo.getuStartMin());
            recordFileInfo.setuStartSec(videoInfo.getuStartSec());
            recordFileInfo.setuEndHour(videoInfo.getuEndHour());
            recordFileInfo.setuEndMin(videoInfo.getuEndMin());
            recordFileInfo.setuEndSec(videoInfo.getuEndSec());
            recordFileInfo.setnFileState(videoInfo.getnFileState());
            recordFileInfo.setnFileDownloadProgress(videoInfo.getnFileDownloadProgress());
            return StartDownloadRecFile(iDownloadCallback, strPath, loginHandle, recordFileInfo);
        }
    }

    public boolean StartDownloadRecSegment(IDownloadCallback iDownloadCallback, String strPath, LoginHandle loginHandle, RecSegment recSegment, NVTime nvtTime) {
        // Stopping first clears the old callback before the new one is stored, so the earlier
        // caller gets no further progress.
        if (mIsDownloading) {
            StopDownloadRecFile();
        }
        this.miDownloadCallback = iDownloadCallback;
        nPlayBackMode = PLAYBACK_MODE_SEG;
        // The MR server and port are looked up by device ID and passed along with the isMRMode
        // flag.
        String strMrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
        int nMrPort = Functions.getSaveMRPortForID(loginHandle.getnDeviceID());
        // The start is passed both as date fields and as getlTime, along with the segment end's
        // getlTime, and the login handle's lHandle is narrowed to int.
        int iDownload = LibContext.StartDownloadTFCardStorageVideoSegment(this,
                strPath,
                loginHandle.getnDeviceID(),
                loginHandle.getStrDomain(),
                loginHandle.getStrIP(),
                loginHandle.getStrLanIP(),
                loginHandle.getnPort(),
                loginHandle.getStrUsername(),
                loginHandle.getStrPassword(),
                (int) loginHandle.getlHandle(),
                recSegment.getnSegmentID(),
                nvtTime.getuYear(),
                nvtTime.getuMonth(),
                nvtTime.getuDay(),
                nvtTime.getuHour(),
                nvtTime.getuMin(),
                nvtTime.getuSec(),
                loginHandle.isMRMode(),
                strMrServer,
                nMrPort,
                loginHandle.getCamType(),
                loginHandle.getPanoX(),
                loginHandle.getPanoY(),
                loginHandle.getPanoRad(),
                nvtTime.getlTime(),
                recSegment.getNvtEndTime().getlTime()

        );

        // On a negative result, mIsDownloading is already false, either never set or cleared by
        // the stop above, while the new callback stays stored.
        if (iDownload >= 0) {
            mIsDownloading = true;
            mDownloadHandle = iDownload;
        } else {
            mDownloadHandle = -1;
            return false;
        }
        return true;
    }

    /**
     * File-mode start for a card-stored recording that names the file by ID and file name and
     * passes its start hour, minute and second as the segment time, with 0 in the slot before
     * them.
     */
    public boolean StartDownloadRecFile(IDownloadCallback iDownloadCallback, String strPath, LoginHandle loginHandle, RecordFileInfo recordFileInfo) {
        if (mIsDownloading) {
            StopDownloadRecFile();
        }
        this.miDownloadCallback = iDownloadCallback;
        nPlayBackMode = PLAYBACK_MODE_FILE;
        String strMrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
        int nMrPort = Functions.getSaveMRPortForID(loginHandle.getnDeviceID());
        // Unlike the segment start, this passes the login handle's getnResult rather than its
        // lHandle.
        int iDownload = LibContext.StartDownloadTFCardStorageVideo(this,
                strPath,
                loginHandle.getnDeviceID(),
                loginHandle.getStrDomain(),
                loginHandle.getStrIP(),
                loginHandle.getStrLanIP(),
                loginHandle.getnPort(),
                loginHandle.getStrUsername(),
                loginHandle.getStrPassword(),
                loginHandle.getnResult(),
                recordFileInfo.getnFileID(),
                recordFileInfo.getStrFileName(),
                0,
                recordFileInfo.getuStartHour(), // nSegmentHour
                recordFileInfo.getuStartMin(),  // nSegmentMin
                recordFileInfo.getuStartSec(),  // nSegmentSec
                loginHandle.isMRMode(),
                strMrServer,
                nMrPort,
                loginHandle.getCamType(),
                loginHandle.getPanoX(),
                loginHandle.getPanoY(),
                loginHandle.getPanoRad()
        );

        // A handle of 0 or more counts as started; anything negative returns false and leaves the
        // handle at -1.
        if (iDownload >= 0) {
            mIsDownloading = true;
            mDownloadHandle = iDownload;
        } else {
            mDownloadHandle = -1;
            return false;
        }
        return true;
    }


    /**
     * Reports only this object's flag; nothing in this class clears it except the stop methods.
     */
    public boolean isDownloading() {
        return mIsDownloading;
    }

    /**
     * Same steps as StopDownloadRecFile; it returns true even when no download was running.
     */
    public boolean stopDownloadRecordVideo() {
        LogUtils.i(TAG, "stopDownloadRecordVideo: ");
        mIsDownloading = false;
        // A handle of -1 means no start succeeded, so no LibContext stop is issued.
        if (mDownloadHandle >= 0) {
            if (nPlayBackMode == PLAYBACK_MODE_FILE) {
                LibContext.StopDownloadRecFile(mDownloadHandle);
            } else {
                LibContext.StoptDownloadTFCardStorageVideoSegment(mDownloadHandle);
            }
        }
        // With the callback cleared, later progress calls are dropped.
        miDownloadCallback = null;
        return true;
    }

    /**
     * @deprecated 建议使用{@link RecordVideoDownloader#stopDownloadRecordVideo()}
     */
    @Deprecated
    public boolean StopDownloadRecFile() {
        // The start methods still call this older stop before beginning a new transfer.
        LogUtils.i(TAG, "StopDownloadRecFile: ");
        mIsDownloading = false;
        if (mDownloadHandle >= 0) {
            if (nPlayBackMode == PLAYBACK_MODE_FILE) {
                LibContext.StopDownloadRecFile(mDownloadHandle);
            } else {
                LibContext.StoptDownloadTFCardStorageVideoSegment(mDownloadHandle);
            }
        }
        miDownloadCallback = null;
        return true;
    }

    /**
     * Passes both values through unchanged with this downloader as the source; it is silent when
     * no callback is set, for example after a stop.
     */
    public void updateDownloadProgress(int nPercent, int uRecMsTimeLen) {
        if (miDownloadCallback != null)
            miDownloadCallback.onDownloadProcess(this, nPercent, uRecMsTimeLen);
    }

    /**
     * Cloud variant that takes connection details as separate arguments instead of a LoginHandle
     * and runs in file mode, so a stop uses the file stop call.
     */
    public boolean StartDownloadCloudRecFile(IDownloadCallback iDownloadCallback,
                                             String strPath,
                                             int nDeviceID,
                                             int nHandle,
                                             String strIP,
                                             String strLanIP,
                                             String strPassword,
                                             int nPort,
                                             RecordFileInfo recordFileInfo,
                                             int camType,
                                             int panoX,
                                             int panoY,
                                             int panoRad) {
        if (mIsDownloading) {
            StopDownloadRecFile();
        }
        this.miDownloadCallback = iDownloadCallback;
        nPlayBackMode = PLAYBACK_MODE_FILE;
        // No MR server or port is looked up here; the panoramic camera values come straight from
        // the arguments.
        int iDownload = LibContext.StartDownloadCloudStorageVideo(this,
                strPath,
                nDeviceID,
                nHandle,
                strIP,
                strLanIP,
                strPassword,
                nPort,
                recordFileInfo.getnFileID(),
                recordFileInfo.getStrFileName(),
                0,
                recordFileInfo.getuStartHour(), // nSegmentHour
                recordFileInfo.getuStartMin(),  // nSegmentMin
                recordFileInfo.getuStartSec(),  // nSegmentSec
                camType,
                panoX,
                panoY,
                panoRad);

        // A negative handle means the cloud start failed, so the method returns false and stop
        // will skip the LibContext call.
        if (iDownload >= 0) {
            mIsDownloading = true;
            mDownloadHandle = iDownload;
        } else {
            mDownloadHandle = -1;
            return false;
        }
        return true;
    }
}
