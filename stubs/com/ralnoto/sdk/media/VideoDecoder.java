// Stand-in for the camera SDK class com.ralnoto.sdk.media.VideoDecoder (not in the tree): the hardware
// (MediaCodec) decoder the player uses for H.264 (codec id 1001) and H.265 (1004) frames, giving
// YUV420 frames. Frames only come from the native player library, which is not here.
package com.ralnoto.sdk.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoDecoder {

    public enum DecodeResultEnum { SUCCEED, FAILED, NO_OUTPUT }

    public static boolean sH264HWDecodeEnable = false;
    public static boolean sH265HWDecodeEnable = false;
    /** Colour format of the decoder's output (semi-planar frames are made planar by the player). */
    public static int sColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    private MediaCodec codec;
    private int yuvDataSize;

    public boolean init(int width, int height, Surface surface, int codecId) throws Exception {
        String mime = codecId == 1004 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        codec = MediaCodec.createDecoderByType(mime);
        codec.configure(format, surface, null, 0);
        codec.start();
        yuvDataSize = width * height * 3 / 2;
        return true;
    }

    public DecodeResultEnum decode(byte[] data, int length, byte[] yuvOut) {
        if (codec == null || data == null) return DecodeResultEnum.FAILED;
        try {
            int in = codec.dequeueInputBuffer(10000);
            if (in < 0) return DecodeResultEnum.FAILED;
            ByteBuffer input = codec.getInputBuffer(in);
            input.clear();
            input.put(data, 0, length);
            codec.queueInputBuffer(in, 0, length, System.nanoTime() / 1000, 0);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                sColorFormat = f.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                return DecodeResultEnum.NO_OUTPUT;
            }
            if (out < 0) return DecodeResultEnum.NO_OUTPUT;
            ByteBuffer output = codec.getOutputBuffer(out);
            yuvDataSize = info.size;
            if (yuvOut != null && output != null) {
                output.position(info.offset);
                output.get(yuvOut, 0, Math.min(info.size, yuvOut.length));
            }
            codec.releaseOutputBuffer(out, false);
            return DecodeResultEnum.SUCCEED;
        } catch (RuntimeException e) {
            return DecodeResultEnum.FAILED;
        }
    }

    public int getYuvDataSize() {
        return yuvDataSize;
    }

    public void release() {
        if (codec == null) return;
        try {
            codec.stop();
        } catch (RuntimeException ignored) {
        }
        codec.release();
        codec = null;
    }
}
