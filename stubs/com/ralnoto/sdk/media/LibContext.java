// Stand-in for the camera SDK class com.ralnoto.sdk.media.LibContext (not in the tree), the Java face of
// the maker's native player library (live video, playback of SD-card and cloud recordings, recording
// to the phone, two-way talk, pan/tilt, downloads, frame conversion). That library can't be had: each
// call that would hand work to it stops there with the UnsatisfiedLinkError a missing library gives,
// after noting the call and its arguments (lastNativeCall / lastNativeArgs) so a run shows how far the
// app got. Registering the player, the network kind and stopping (nothing ever starts) are kept here.
package com.ralnoto.sdk.media;

import java.util.Arrays;

/**
 * Every call that would reach the native library only records a name and some of its arguments
 * (never the password, nor the byte buffers of audio data or frames), then throws. The stop calls
 * and stopAll do nothing; each stop call returns false. SetContext keeps only the player and drops
 * the other three arguments; getContext hands that player back as an Object, and ClearContext
 * empties it. SetNetworkInfo only stores its text for getNetworkInfo.
 */
public final class LibContext {

    /** The last call that needed the native library, and its arguments. */
    public static volatile String lastNativeCall;
    public static volatile Object[] lastNativeArgs;

    private static Object context;
    private static String networkInfo;

    private LibContext() {
    }

    private static UnsatisfiedLinkError nativeCall(String name, Object... args) {
        lastNativeCall = name;
        lastNativeArgs = args;
        return new UnsatisfiedLinkError("camera player native library not available: LibContext." + name
                + Arrays.toString(args));
    }

    // ---- kept in Java

    public static synchronized void SetContext(NVPanoPlayer player, Object filePlayer, Object handler, Object extra) {
        context = player;
    }

    public static synchronized void ClearContext() {
        context = null;
    }

    public static synchronized Object getContext() {
        return context;
    }

    public static synchronized void SetNetworkInfo(String info) {
        networkInfo = info;
    }

    public static synchronized String getNetworkInfo() {
        return networkInfo;
    }

    /** Stops every play window: nothing was started by the (missing) library. */
    public static void stopAll() {
    }

    public static boolean StopPlay(int window, boolean wait) { return false; }
    public static boolean StopPlayBack(int window, boolean wait) { return false; }
    public static boolean StopPlayBackSegment(int window, boolean wait) { return false; }
    public static boolean StopCloudPlayBack(int window, boolean wait) { return false; }
    public static boolean StopPlayImageRelateCloudVideo(int window, boolean wait) { return false; }
    public static boolean StopRecord(int window) { return false; }
    public static boolean StopSpeak(int window) { return false; }
    public static boolean StopDownloadRecFile(int handle) { return false; }
    public static boolean FinishPlayback(int window) { return false; }
    public static boolean StoptDownloadTFCardStorageVideoSegment(int handle) { return false; }

    // ---- native

    public static boolean StartPlay(int window, int chn, int deviceId, String domain, String ip, String lanIp, int port,
                                    String user, String password, boolean mrMode, int streamType, boolean audio,
                                    boolean a1, boolean a2, boolean a3, boolean a4, String mrServer, int mrPort,
                                    boolean a5, boolean a6) {
        throw nativeCall("StartPlay", window, chn, deviceId, domain, ip, lanIp, port, user, mrMode, streamType);
    }

    public static boolean StartPlayEX(int window, int chn, int deviceId, String domain, String ip, String lanIp, int port,
                                      String user, String password, boolean mrMode, int streamType, boolean audio,
                                      boolean a1, boolean a2, boolean a3, boolean a4, String mrServer, int mrPort,
                                      int handle, int tokenSession, boolean ipv6, boolean a5, boolean a6, byte[] extra) {
        throw nativeCall("StartPlayEX", window, chn, deviceId, domain, ip, lanIp, port, user, mrMode, streamType, handle);
    }

    public static boolean StartPlayBack(int window, int deviceId, String domain, String ip, String lanIp, int port,
                                        String user, String password, int fileId, int fileSize, String fileName,
                                        int startHour, int startMin, int startSec, int timeLen, boolean audio,
                                        String mrServer, int mrPort, boolean a1, boolean a2) {
        throw nativeCall("StartPlayBack", window, deviceId, ip, port, user, fileId, fileName, startHour, startMin, startSec);
    }

    public static boolean StartPlayBackSegment(int window, int deviceId, String domain, String ip, String lanIp, int port,
                                               String user, String password, int segmentId, int chn, short year,
                                               short month, short day, short hour, short min, short sec, boolean audio,
                                               String mrServer, int mrPort, boolean a1, boolean a2) {
        throw nativeCall("StartPlayBackSegment", window, deviceId, ip, port, user, segmentId, year, month, day, hour, min, sec);
    }

    public static boolean ContinueNextSegment(int window, int segmentId, short year, short month, short day,
                                              short hour, short min, short sec) {
        throw nativeCall("ContinueNextSegment", window, segmentId, year, month, day, hour, min, sec);
    }

    public static boolean SetPlayIndex(int window, int index) {
        throw nativeCall("SetPlayIndex", window, index);
    }

    public static boolean StartCloudPlayBack(int window, int accountId, int deviceId, String privateToken,
                                             String serverToken, String ip, int port, int fileId, String fileName,
                                             int a1, int a2, int a3, int a4, boolean audio, boolean a5) {
        throw nativeCall("StartCloudPlayBack", window, accountId, deviceId, ip, port, fileId, fileName);
    }

    public static boolean StartPlayImageRelateCloudVideo(int window, int accountId, int deviceId, String privateToken,
                                                         String serverToken, String ip, int port, Long start, Long end,
                                                         boolean audio, boolean a1) {
        throw nativeCall("StartPlayImageRelateCloudVideo", window, accountId, deviceId, ip, port, start, end);
    }

    public static boolean PausePlayImageRelateCloudVideo(int window) {
        throw nativeCall("PausePlayImageRelateCloudVideo", window);
    }

    public static boolean StartRecord(int window, String path) {
        throw nativeCall("StartRecord", window, path);
    }

    public static boolean StartSpeak(int window) {
        throw nativeCall("StartSpeak", window);
    }

    public static boolean SendSpeakAudioData(int window, byte[] data, int length, int sequence, int format) {
        throw nativeCall("SendSpeakAudioData", window, length, sequence, format);
    }

    public static boolean SetAudioParam(int window, boolean enable, boolean a1) {
        throw nativeCall("SetAudioParam", window, enable);
    }

    public static boolean SetPTZParam(int window, boolean a1, int a2, boolean a3, int a4, boolean up, boolean down,
                                      boolean left, boolean right, int speed) {
        throw nativeCall("SetPTZParam", window, up, down, left, right, speed);
    }

    public static boolean SetPTZXParam(int window, int action, int locationId) {
        throw nativeCall("SetPTZXParam", window, action, locationId);
    }

    public static boolean SetLightParam(int window, int autoLight, int level, boolean greenLight) {
        throw nativeCall("SetLightParam", window, autoLight, level, greenLight);
    }

    public static boolean SetStarLightParam(int window, int starLight, boolean open) {
        throw nativeCall("SetStarLightParam", window, starLight, open);
    }

    public static boolean SetSensitivityParam(int window, int sensitivity) {
        throw nativeCall("SetSensitivityParam", window, sensitivity);
    }

    public static boolean SetZoomParam(int window, int a1, int speed, boolean zoomIn, boolean zoomOut) {
        throw nativeCall("SetZoomParam", window, speed, zoomIn, zoomOut);
    }

    public static boolean SetMotionTrackParam(int window, int track, int sensitivity) {
        throw nativeCall("SetMotionTrackParam", window, track, sensitivity);
    }

    public static boolean SetCamImageOrientation(int window, int angle) {
        throw nativeCall("SetCamImageOrientation", window, angle);
    }

    public static int ConvertYUV2RGB(int window, byte[] y, byte[] u, byte[] v, int a1, byte[] rgb, int width, int height) {
        throw nativeCall("ConvertYUV2RGB", window, width, height);
    }

    public static int StartDownloadTFCardStorageVideo(RecordVideoDownloader downloader, String path, int deviceId,
                                                      String domain, String ip, String lanIp, int port, String user,
                                                      String password, int fileId, int fileSize, String fileName,
                                                      int startHour, int startMin, int startSec, int timeLen, boolean mrMode,
                                                      String mrServer, int mrPort, int a1, int a2, int a3, int a4) {
        throw nativeCall("StartDownloadTFCardStorageVideo", path, deviceId, ip, port, fileId, fileName);
    }

    public static int StartDownloadTFCardStorageVideoSegment(RecordVideoDownloader downloader, String path, int deviceId,
                                                             String domain, String ip, String lanIp, int port, String user,
                                                             String password, int segmentId, int chn, short year, short month,
                                                             short day, short hour, short min, short sec, boolean mrMode,
                                                             String mrServer, int mrPort, int a1, int a2, int a3, int a4,
                                                             long start, long end) {
        throw nativeCall("StartDownloadTFCardStorageVideoSegment", path, deviceId, ip, port, segmentId);
    }

    public static int StartDownloadCloudStorageVideo(RecordVideoDownloader downloader, String path, int accountId,
                                                     int deviceId, String privateToken, String serverToken, String ip,
                                                     int port, int fileId, String fileName, int a1, int a2, int a3, int a4,
                                                     int a5, int a6, int a7, int a8) {
        throw nativeCall("StartDownloadCloudStorageVideo", path, deviceId, ip, port, fileId, fileName);
    }
}
