// Stand-in for the camera SDK class com.ralnoto.sdk.media.VideoPlayParams (not in the tree): what the
// player was last asked to play (live, a recording, a cloud recording), so it can start it again.
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.RecordFileInfo;

public class VideoPlayParams {

    public enum PlayBehaviorEnum { PLAY, PLAY_BACK, PANO_CLOUD_PLAY_BACK }

    public PlayBehaviorEnum mPlayBehavior;
    public int mnPlayWnd;
    public int mnChn;
    public int nStreamType;
    public boolean mIsAudioEnable;
    public LoginHandle mDeviceParam;
    public RecordFileInfo mRecFile;
    public int mnAccountID;
    public int mnDeviceID;
    public String mstrPrivateToken;
    public String mstrServerToken;
    public String mstrIP;
    public int mnPort;

    /** Live video. */
    public VideoPlayParams(int playWnd, int chn, int streamType, boolean audio, LoginHandle handle) {
        mPlayBehavior = PlayBehaviorEnum.PLAY;
        mnPlayWnd = playWnd;
        mnChn = chn;
        nStreamType = streamType;
        mIsAudioEnable = audio;
        mDeviceParam = handle;
    }

    /** A recording on the camera's SD card. */
    public VideoPlayParams(int playWnd, LoginHandle handle, RecordFileInfo file, boolean audio) {
        mPlayBehavior = PlayBehaviorEnum.PLAY_BACK;
        mnPlayWnd = playWnd;
        mDeviceParam = handle;
        mRecFile = file;
        mIsAudioEnable = audio;
    }

    /** A recording kept in the cloud. */
    public VideoPlayParams(int playWnd, int accountId, int deviceId, String privateToken, String serverToken,
                           String ip, int port, RecordFileInfo file, boolean audio, LoginHandle handle) {
        mPlayBehavior = PlayBehaviorEnum.PANO_CLOUD_PLAY_BACK;
        mnPlayWnd = playWnd;
        mnAccountID = accountId;
        mnDeviceID = deviceId;
        mstrPrivateToken = privateToken;
        mstrServerToken = serverToken;
        mstrIP = ip;
        mnPort = port;
        mRecFile = file;
        mIsAudioEnable = audio;
        mDeviceParam = handle;
    }
}
