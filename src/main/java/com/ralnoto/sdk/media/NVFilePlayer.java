/*
 * Plays a local MP4 file through a native library and shows its video on a GLFisheyeView while
 * playing its audio through an AudioTrack. StartPlay hands this object to startPlayMP4File
 * together with the hardware-decode flags. Video frames then come in through updateRenderData,
 * either as YUV data ready to render or as compressed data for a lazily created VideoDecoder.
 * Audio chunks come in through SetAudioData/SetAudioDataEx, are queued in AudioDataCache and are
 * drained by AudioPlayerThread. Pause, resume, seek and clear all reuse the handle and window
 * index that StartPlay stored, so they only reach a session after a successful StartPlay.
 */
package com.ralnoto.sdk.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.Message;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.audio.AudioDataCache;
import com.ralnoto.sdk.media.audio.AudioDataObject;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.YUVTools;

import java.nio.ByteBuffer;

public class NVFilePlayer {
	/**
	 * Once mInitVideoDecoderFailCount reaches this limit, updateRenderData turns hardware decoding
	 * off and posts a message with arg1 = 5.
	 */
	private static final int VIDEO_DECODER_INIT_TIMES = 3;
	// 视频解码失败次数上限
	private static final int VIDEO_DECODER_DECODE_FAIL_TIMES = 3;

	/**
	 * Largest PCM chunk in bytes that the audio thread copies into its buffer; larger chunks are
	 * skipped without being played.
	 */
	private static int MAX_BUFFER_SIZE = 10 * 1024;

	/**
	 * Value returned by startPlayMP4File; StartPlay treats zero or less as failure, and it is
	 * passed with mPlayWindowIndex to every native control call.
	 */
	private int mPlayHandle = 0;// 播放会话的句柄值
	/**
	 * Camera type 0 selects fisheye mode 13 and suppresses the OSD time text; 1 and 2 select fix
	 * types 1 and 0 in mode 0.
	 */
	private int mCamType;

	private Context mContext;// 上下文句柄

	IMP4FilePlayCallback mMP4FilePlayCallback = null;

	private boolean mIsRenderEnable = false;// 数据处理使能标志位
	private boolean mPlaySound = true; // 是否要播放音频的标志变量
	private boolean mIsCaptureEnable = false; // 是否可以截图的标志变量

	private AudioDataCache mAudioCache = new AudioDataCache();// 音频数据
	private int mPlayerIndex = 0;// 播放器的索引号


	private boolean mIsPlaying = false;
	/**
	 * Audio gate read by the audio thread: 10 means paused and 12 means playing. The initial 11 is
	 * neither, so no PCM is written until playAudio or resumePlay sets 12.
	 */
	private int mPlayAudioStat = 11;
	private boolean mIsReverse = false;

	private AudioPlayerThread mAudioPlayer = null;
	private boolean mIsSpeaking = false;
	/**
	 * Stays -1 while nothing plays; StartPlay stores the channel here and StopPlay resets it.
	 */
	private int mPlayWindowIndex = -1;
	private Handler mHandler;
	private ITimeTextCallback mTVTimeOSD = null;
	private IPlaybackCallback mITimeCallback = null;

	private GLFisheyeView mGLFisheyeView;
	// 硬件解码器
	private VideoDecoder mVideoDecoder = null;
	// 是否支持硬解码H.264的标志
	private boolean mH264HWDecodeEnable = VideoDecoder.sH264HWDecodeEnable;
	// 是否支持硬解码H.265的标志
	private boolean mH265HWDecodeEnable = VideoDecoder.sH265HWDecodeEnable;
	// 播放后台活动时，要缓存的播放参数对象
	private VideoPlayParams mVideoPlayParams = null;
	// 是否是后台可播放成功的标志
	private boolean mIsResume = false;

	private ByteBuffer mYUVBuffer = null;
	private byte[] mYUVData = null;

	/**
	 * These planes start out null, so the first copy in renderYUVData throws. The catch block then
	 * binds them to the shared Defines buffers, and copying starts with the next frame.
	 */
	private ByteBuffer y = null;
	private ByteBuffer u = null;
	private ByteBuffer v = null;

	private int mOrientation;
	private int mPanoX = 0;
	private int mPanoY = 0;
	private int mPanoRad = 0;
	private int mTimeSpan = 0;

	// 当前是否正在硬件解码
	private boolean mIsHWDecoding = false;
	// 硬件解码器初始化失败次数
	private int mInitVideoDecoderFailCount = 0;
	// 硬件解码连续失败次数
	private int mVideoDecoderDecodeFailCount = 0;

	static {
		System.loadLibrary("mp4FilePlayer");
		System.loadLibrary("glesplayer");
	}

	/**
	 * Drops the callbacks and cleans the view but does not stop native playback or the audio
	 * thread; StopPlay does that.
	 */
	public void release() {
		if (mTVTimeOSD != null) {
			mTVTimeOSD = null;
		}

		if (mITimeCallback != null) {
			mITimeCallback = null;
		}
		if (mGLFisheyeView != null) {
			mGLFisheyeView.clean();
			mGLFisheyeView = null;
		}

		if (mContext != null) {
			mContext = null;
		}
	}

	public NVFilePlayer(Context context) {
		mContext = context;
	}

	/**
	 * Stores the file's geometry. A non-zero camera type sets mFixTypeChanged so that the next
	 * renderYUVData call reapplies the image parameters.
	 */
	private void setVideoParam(int camType, int px, int py, int rad, int timeSpan) {
		mCamType = camType;
		mPanoX = px;
		mPanoY = py;
		mPanoRad = rad;
		mTimeSpan = timeSpan;
		if (mGLFisheyeView != null) {
			if (mCamType == 0) {
				mGLFisheyeView.setMode(13);
			} else {
				if (mCamType == 2) {
					mFixType = 0;
				} else if (mCamType == 1) {
					mFixType = 1;
				}
				mGLFisheyeView.setMode(0);
				mFixTypeChanged = true;
			}
		}

		if (mMP4FilePlayCallback != null) {
			Activity activity = null;
			try {
				// A context that is not an Activity makes this cast throw ClassCastException,
				// which is swallowed, so onSetParam is then never delivered.
				activity = (Activity) mContext;
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMP4FilePlayCallback.onSetParam(mPlayHandle, mCamType, mTimeSpan);
					}
				});
			}
		}
	}
	public void setTvTimeOSD(ITimeTextCallback timees) {
		this.mTVTimeOSD = timees;
	}

	public void setTimeCallback(IPlaybackCallback itc) {
		this.mITimeCallback = itc;
	}

	public void setGlFishView(GLFisheyeView glfv) {
		this.mGLFisheyeView = glfv;
	}

	public GLFisheyeView getGLFisheyeView() {
		return mGLFisheyeView;
	}

	/* 暂停音频播放 */
	public void pauseAudio() {
		mPlayAudioStat = 10;
	}

	/* 播放音频播放 */
	public void playAudio() {
		mPlayAudioStat = 12;
	}

	public void onOreintationChange(int orientation) {
	}


	/* 暂停视频 */
	public void pausePlay() {
		// Audio is paused only when sound is enabled, mirroring resumePlay so the gate in
		// mPlayAudioStat stays consistent.
		if (mPlaySound) {
			pauseAudio();
		}
		pausePlayMP4File(mPlayWindowIndex, mPlayHandle);
	}

	/* 恢复视频播放 */
	public void resumePlay() {
		if (mPlaySound) {
			playAudio();
		}
		resumePlayMP4File(mPlayWindowIndex, mPlayHandle);
	}

	public void clear() {
		clearResource(mPlayWindowIndex, mPlayHandle);
	}

	public void resetTimeIndex(int timeIndex) {
		seekTimeMP4File(mPlayWindowIndex, mPlayHandle, timeIndex);
	}

	/* 设置反向标志 */
	public void setReverse(boolean isReverse) {
		mIsReverse = isReverse;
	}

	private Bitmap image = null;
	/**
	 * Converts the shared Y/U/V buffers into Defines._ImagePixel at the last rendered size, then
	 * builds an RGB_565 bitmap from Defines._capbuffer. It returns null until a frame has been
	 * rendered since StartPlay.
	 */
	public Bitmap Screenshot() {
		if (!mIsCaptureEnable) {
			return null;
		}
		// The previously returned bitmap is recycled here, so callers must not keep using it after
		// calling Screenshot again.
		if (image != null) {
			image.recycle();
			image = null;
		}

		int ret = 0;
		LogUtils.w("Test_4", "tttt: 1");
		if (Defines._ImagePixel != null) {
			Defines._capWidth = mSaveWidth;
			Defines._capHeight = mSaveHeight;
			Defines._capbuffer.clear();
			ret = LibContext.ConvertYUV2RGB(0, Defines.y0Buf, Defines.u0Buf, Defines.v0Buf, 0, Defines._ImagePixel, mSaveWidth, mSaveHeight);
		}
		LogUtils.w("Test_4", "tttt: 2" + ", " + (Defines._ImagePixel == null ? 0 : Defines._ImagePixel.length) + ", " + mSaveWidth + ", " + mSaveHeight);
		// A bitmap is built only if the conversion reports a positive result and both capture
		// dimensions are set.
		if (ret > 0 && Defines._capWidth > 0 && Defines._capHeight > 0 ) {
			LogUtils.w("Test_4", "tttt: 3");

			image = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);
			image.copyPixelsFromBuffer(Defines._capbuffer);
			// Rewinds the shared buffer so the next capture reads it from the start.
			Defines._capbuffer.position(0);
		}

		if (image != null) {
			LogUtils.w("Test_4", "tttt:  " + image.getHeight() + ", " + image.getWidth());
		}
		return image;
	}

	/**
	 * 设置硬件解码状态
	 *
	 * @param enableH264HWDecode
	 *            是否启用H.264硬件解码
	 * @param enableH265HWDecode
	 *            是否启用H.265硬件解码
	 */
	public void setHWDecodeStatus(boolean enableH264HWDecode, boolean enableH265HWDecode) {
		mH264HWDecodeEnable = enableH264HWDecode;
		mH265HWDecodeEnable = enableH265HWDecode;
	}

	/**
	 * 返回是否正在硬件解码
	 *
	 * @return 最近一帧为硬件解码时返回 true，否则返回 false
	 */
	public boolean getHWDecodeStatus() {
		return mIsHWDecoding;
	}

	private int mSaveWidth = 0;
	private int mSaveHeight = 0;
	private int mFixType = 0;// 定点校正方式
	private boolean mFixTypeChanged = false;

	/**
	 *
	 * @param nVideoWidth
	 * @param nVideoHeight
	 * @param decodedData
	 * @param nSize
	 *            Size to decode
	 * @param nVideoCodec
	 * @param nTimestamp
	 * @param isHWDecoding
	 */
	public void updateRenderData(int nVideoWidth, int nVideoHeight, byte[] decodedData, int nSize, int nVideoCodec,
								 long nTimestamp, boolean isHWDecoding) {
		if (mTVTimeOSD != null && nTimestamp > 0 && mCamType != 0) {
			mTVTimeOSD.setTimeText(DatetimeUtils.timestampToDate(nTimestamp));
		}

		if (mITimeCallback != null && nTimestamp > 0) {
			mITimeCallback.setTime(nTimestamp);
		}
		// Remembers how the latest frame was decoded so that getHWDecodeStatus can report it.
		if (mIsHWDecoding ^ isHWDecoding) {
			mIsHWDecoding = isHWDecoding;
		}

		// Software-decoded frames already hold YUV data and bypass the hardware decoder
		// completely.
		if (!isHWDecoding) {
			renderYUVData(nVideoWidth, nVideoHeight, decodedData, nTimestamp);
			return;
		}

		// 初始化或重新初始化硬件解码器
		if (mVideoDecoder == null && mInitVideoDecoderFailCount < VIDEO_DECODER_INIT_TIMES) {
			boolean bInitSuccess = initVideoDecoder(nVideoWidth, nVideoHeight, nVideoCodec);
			if (!bInitSuccess) {
				mVideoDecoder = null;
				return;
			}
		} else if (mVideoDecoder == null && mInitVideoDecoderFailCount >= VIDEO_DECODER_INIT_TIMES) {
			// 硬件解码器初始化多次失败，关闭硬解码并通知上层
			mH264HWDecodeEnable = false;
			mH265HWDecodeEnable = false;
			mInitVideoDecoderFailCount = 0;
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.arg1 = 5;
				mHandler.sendMessage(message);
			}
			return;
		}

		// The decoder writes its output into mYUVData, the array that backs mYUVBuffer.
		VideoDecoder.DecodeResultEnum dre = mVideoDecoder.decode(decodedData, nSize, mYUVData);
		if (dre == VideoDecoder.DecodeResultEnum.FAILED) {
			// 解码失败
			if (mVideoDecoderDecodeFailCount < VIDEO_DECODER_DECODE_FAIL_TIMES) {
				mVideoDecoderDecodeFailCount++;
				return;
			} else {
				if (mVideoDecoderDecodeFailCount != 0) {
					mVideoDecoderDecodeFailCount = 0;
				}
				mH264HWDecodeEnable = false;
				mH265HWDecodeEnable = false;
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.arg1 = 5;
					mHandler.sendMessage(message);
				}
			}
		} else if (dre == VideoDecoder.DecodeResultEnum.SUCCEED) {
			// 解码成功
			if (mVideoDecoderDecodeFailCount != 0) {
				mVideoDecoderDecodeFailCount = 0;
			}
			renderYUVData(nVideoWidth, nVideoHeight, mYUVData, nTimestamp);

			// The buffer is resized after this frame is rendered, so the decoder's reported size
			// only takes effect from the next frame.
			if (mVideoDecoder.getYuvDataSize() != mYUVBuffer.capacity()) {
				mYUVBuffer = ByteBuffer.allocate(mVideoDecoder.getYuvDataSize());
				mYUVData = mYUVBuffer.array();
			}
		}
	}

	public void renderYUVData( int nVideoWidth, int nVideoHeight, byte[] decodedData, long nTimestamp) {
		if (mGLFisheyeView == null) {
			return;
		}

		// Image parameters are recomputed only when the frame size changes or a new fix type was
		// requested.
		if (mSaveWidth != nVideoWidth || mSaveHeight != nVideoHeight || mFixTypeChanged) {
			int[] center_X, center_Y, pano_X, pano_Y, center_Radius;
			center_X = new int[3];
			center_Y = new int[3];
			pano_X = new int[1];
			pano_Y = new int[1];
			center_Radius = new int[1];

			center_X[0] = (nVideoWidth - nVideoHeight) / 2;
			center_X[1] = nVideoWidth / 2;
			center_X[2] = nVideoWidth / 2;

			center_Y[0] = nVideoHeight / 2;
			center_Y[1] = 0;
			center_Y[2] = nVideoHeight;

			mSaveWidth = nVideoWidth;
			mSaveHeight = nVideoHeight;

			// Custom pano values are used only if all three are non-zero. Otherwise a 960x960
			// frame gets centre 480,480 and radius 470, and any other size passes zeros.
			if (mPanoX != 0 && mPanoY != 0 && mPanoRad != 0) {
				pano_X[0] = mPanoX;
				pano_Y[0] = mPanoY;
				center_Radius[0] = mPanoRad;
			} else {
				if (mSaveHeight == 960 && mSaveWidth == 960) {

					if (mFixType == 0) {
						pano_X[0] = 480;
						pano_Y[0] = 480;
						center_Radius[0] = 470;
					} else {
						pano_X[0] = 480;
						pano_Y[0] = 480;
						center_Radius[0] = 470;
					}
				}
			}

			mGLFisheyeView.setImageParam(mFixType, pano_X[0], pano_Y[0], center_Radius[0]);
			mFixTypeChanged = false;

		}

		// Semi-planar output is converted to planar I420, because both the view and the plane
		// copies below expect separate U and V planes.
		if (VideoDecoder.sColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
			decodedData = YUVTools.yuv420spTo420p(decodedData);
		}

		mGLFisheyeView.setYUVImage(decodedData, nVideoWidth, nVideoHeight,1);

		try {
			// Capture is enabled even for oversized frames, whose planes are not copied.
			mIsCaptureEnable = true;
			// Frames larger than 2560x1920 skip the copy, which keeps it within the size the
			// shared plane buffers are given.
			if (nVideoWidth > 2560 || nVideoHeight > 1920)
				return;

			y.clear();
			u.clear();
			v.clear();

			// I420 layout: for 1280x720, Y is 921600 bytes, U starts at 921600 with 230400 bytes
			// and V starts at 1152000 with 230400 bytes.
			y.put(decodedData, 0, nVideoWidth * nVideoHeight);
			u.put(decodedData, nVideoWidth * nVideoHeight, nVideoWidth * nVideoHeight / 4);
			v.put(decodedData, nVideoWidth * nVideoHeight * 5 / 4, nVideoWidth * nVideoHeight / 4);

			y.flip();
			u.flip();
			v.flip();

		} catch (Exception ex) {
			// Reached when the planes are null or a put overflows. The planes are rebound to the
			// shared Defines buffers for this player index, and this frame's copy is lost.
			switch (mPlayerIndex) {
				case 0:
					y = Defines.y0;
					u = Defines.u0;
					v = Defines.v0;
					break;
				case 1:
					y = Defines.y1;
					u = Defines.u1;
					v = Defines.v1;
					break;
				case 2:
					y = Defines.y2;
					u = Defines.u2;
					v = Defines.v2;
					break;
				case 3:
					y = Defines.y3;
					u = Defines.u3;
					v = Defines.v3;
					break;
				default:
					mPlayerIndex = 0;
					y = Defines.y0;
					u = Defines.u0;
					v = Defines.v0;
					break;
			}
		}
	}

	/**
	 * 初始化视频硬件解码器
	 *
	 * @param videoWidth
	 * @param videoHeight
	 * @param videoCodecId
	 * @return
	 */
	private boolean initVideoDecoder(int videoWidth, int videoHeight, int videoCodecId) {
		// Only codec ids 1001 and 1004 are considered. Any other id returns false without counting
		// a failure, so init is attempted again on every hardware frame.
		if (videoCodecId != 1001 && videoCodecId != 1004) {
			return false;
		}

		// Id 1004 sets the count straight to the limit, so the next hardware frame disables
		// hardware decoding and posts arg1 = 5.
		if (videoCodecId == 1004) {
			mInitVideoDecoderFailCount = VIDEO_DECODER_INIT_TIMES;
			return false;
		}

		mVideoDecoder = new VideoDecoder();
		try {
			boolean initResult = mVideoDecoder.init(videoWidth, videoHeight, null, videoCodecId);
			if (initResult) {
				// The buffer is width*height*3 bytes, twice the 1.5 bytes per pixel of I420, until
				// the decoder reports its real output size.
				mYUVBuffer = ByteBuffer.allocate(videoWidth * videoHeight * 3);
				mYUVData = mYUVBuffer.array();
			} else {
				mInitVideoDecoderFailCount++;
			}
			return initResult;
		} catch (Exception e) {
			mInitVideoDecoderFailCount++;
		}
		return false;
	}

	/**
	 * 释放硬件解码器
	 */
	private void releaseHWDecoder() {
		// The decoder and buffer are kept while mIsResume is set.
		if (mVideoDecoder != null && !mIsResume) {
			mVideoDecoder.release();
			mVideoDecoder = null;
		}
		if (mYUVBuffer != null && !mIsResume) {
			mYUVData = null;
			mYUVBuffer.clear();
			mYUVBuffer = null;
		}
	}

	public void setFixType(int type) {
		mFixType = type;
		// The new fix type reaches the view on the next renderYUVData call.
		mFixTypeChanged = true;
	}

	public void updateProgressIndex(int playerindex, int currentTime) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			// Progress message: arg1 = 2 and arg2 carries the current time.
			message.arg1 = 2;
			message.arg2 = currentTime;
			mHandler.sendMessage(message);
		}
	}

	/* 音频数据回调接口 */
	public void SetAudioDataEx(int iSamplate, int datalen, byte buffer[]) {
		if (mAudioCache != null) {
			// PutDataEx takes the length before the offset, while PutData below takes the offset
			// first.
			mAudioCache.PutDataEx(buffer, datalen, 0, iSamplate);
		}
	}

	/* 音频数据回调接口 */
	public void SetAudioData(int sampleRate, int datalen, byte buffer[]) {
		if (mAudioCache != null) {
			mAudioCache.PutData(buffer, 0, datalen, sampleRate);
		}
	}

	/* 从音频缓存中获取音频数据 */
	private AudioDataObject getAudioData() {
		AudioDataObject objADO = null;
		if (mAudioCache != null) {
			boolean hasdata = mAudioCache.hasData();
			if (hasdata)
				objADO = mAudioCache.getData();
		}

		return objADO;

	}

	/**
	 * 关闭视频数据的处理的回调函数支持
	 */
	public void DisableRender() {
		mIsRenderEnable = false;
	}

	/**
	 * 开启视频数据的处理的回调函数支持
	 */
	public void EnableRender() {
		mIsRenderEnable = true;
	}

	/* 从上层传递Handle变量，用以消息传递 */
	public void GetHandler(Handler handler) {
		mHandler = handler;
	}

	/* 回传信息 */
	public void PassMessage(int iMsg, int flag) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// arg1 marks the flag as 1 or 0, and arg2 carries the message code.
			if (flag == 1) {
				msg.arg1 = 1;
				msg.arg2 = iMsg;
				mHandler.sendMessage(msg);

			} else {
				msg.arg1 = 0;
				msg.arg2 = iMsg;
				mHandler.sendMessage(msg);
			}
		}
	}

	/* 设置是否播放声音 */
	public boolean SetAudioParam(boolean playSound) {
		boolean ret = false;
		// Only accepted while a window index from 0 to 3 is set, so this returns false after
		// StopPlay because the index is then -1.
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			mPlaySound = playSound;
			if (mVideoPlayParams != null) {
				mVideoPlayParams.mIsAudioEnable = playSound;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Setting the thread state to -1 ends its loop, and the thread then stops and releases its own
	 * AudioTrack. Native stop is called only if a window index was set.
	 */
	public boolean StopPlay() {
		LogUtils.w("Test_4", "stopPlay: in fileplayer 1");
		mIsPlaying = false;
		mIsCaptureEnable = false;

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat(-1);
			mAudioPlayer = null;
		}

		if (mPlayWindowIndex >= 0) {
			stopPlayMP4File(mPlayWindowIndex, mPlayHandle);
		}
		mPlayWindowIndex = -1;
		releaseHWDecoder();
		return true;
	}

	public boolean StartPlay(int channel, String filePath, boolean playSound) {
		// Channels 0 to 2 are accepted. A running session is stopped first, followed by a 200 ms
		// pause before the new one starts.
		if (channel < 0 || channel >= 3 || filePath == null)
			return false;

		if (mIsPlaying) {
			StopPlay();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}

		mPlaySound = playSound;

		mPlayWindowIndex = channel;
		mIsPlaying = true;
		mIsCaptureEnable = false;
		mFixTypeChanged = false;
		// The hardware flags passed here may already have been cleared by an earlier fallback in
		// updateRenderData.
		mPlayHandle = startPlayMP4File(this, channel, filePath, mH264HWDecodeEnable, mH265HWDecodeEnable);
		// A failed start returns before any audio thread is created.
		if (mPlayHandle <= 0)
			return false;

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat(-1);
			mAudioPlayer = null;
		}

		try {
			mAudioPlayer = new AudioPlayerThread();
			// State 1 keeps the run loop going, and any other value ends it.
			mAudioPlayer.setStat(1);
			mAudioPlayer.start();
		} catch (Exception ex) {

		}

		return true;
	}

	public int getPlayHandle() {
		return mPlayHandle;
	}

	public void setImp4FilePlayCallback(IMP4FilePlayCallback MP4FilePlayCallback) {
		mMP4FilePlayCallback = MP4FilePlayCallback;
	}

	public static native int[] getVideoFileInfo(int chl, String filepath);

	private static native int startPlayMP4File(Object player, int chl, String filepath, boolean enableH264HWDecode, boolean enableH265HWDecode);

	private static native boolean stopPlayMP4File(int index, int hdl);

	private static native boolean resumePlayMP4File(int index, int hdl);

	private static native boolean pausePlayMP4File(int index, int hdl);

	private static native boolean seekTimeMP4File(int index, int hdl, int offseconds);

	private static native boolean clearResource(int index, int hdl);

	/* 音频播放线程 */
	private class AudioPlayerThread extends Thread {
		/**
		 * Reused buffer that each audio chunk is copied into before it is written to the track.
		 */
		private byte[] pcmData = new byte[MAX_BUFFER_SIZE];
		private AudioTrack mAudioTrack;
		private int nPCMDataSize = 16 * 128;
		private volatile int mStat = 1;

		/* 音频属性定义 */
		int mFrequency = 8000;
		int mChannel = AudioFormat.CHANNEL_OUT_MONO;
		int mSampleBit = AudioFormat.ENCODING_PCM_16BIT;
		/**
		 * Output format is 8000 Hz 16-bit mono; the track is created with four times the minimum
		 * buffer size.
		 */
		int minBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampleBit);

		private int mPrimePlaySize = 0;

		private int mPlayOffset = 0;

		private boolean isSpeakingPuase = false;

		public AudioPlayerThread() {
			init();
		}

		public void setStat(int stat) {
			mStat = stat;
		}

		private void init() {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannel, mSampleBit, minBufSize * 4,
					AudioTrack.MODE_STREAM);
		}

		@Override
		public void run() {
			if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED)
				mAudioTrack.play();

			mPrimePlaySize = minBufSize * 4;

			// Each pass checks the pause gate, fetches one chunk and writes it fully, or sleeps 50
			// ms when there is no chunk, sound is off, or the gate is not 12.
			while (mStat == 1) {
				// The track is stopped while audio is paused or mIsSpeaking is set, and restarted
				// on the first pass after both clear.
				if (mPlayAudioStat == 10 || mIsSpeaking) {
					mAudioTrack.stop();
					isSpeakingPuase = true;
				} else {
					if (isSpeakingPuase) {
						mAudioTrack.play();
						isSpeakingPuase = false;
					}
				}

				AudioDataObject objADO = getAudioData();
				if (objADO == null || (!mPlaySound) || (mPlayAudioStat != 12)) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				nPCMDataSize = 0;
				byte[] pcmDataA = objADO.getM_Data();

				// Chunks longer than MAX_BUFFER_SIZE (10240 bytes) are dropped instead of being
				// truncated.
				if (pcmDataA.length <= MAX_BUFFER_SIZE) {
					System.arraycopy(pcmDataA, 0, pcmData, 0, pcmDataA.length);
					nPCMDataSize = pcmDataA.length;
				} else {
					continue;
				}

				if (pcmDataA == null) {
					continue;
				}

				if (mStat == 1) {
					mPlayOffset = 0;
					// write may accept fewer bytes than asked, so the offset advances until the
					// chunk is done, write fails or the thread is stopped.
					while (mStat == 1) {
						int ret;
						try {
							ret = mAudioTrack.write(pcmData, mPlayOffset, nPCMDataSize - mPlayOffset);
						} catch (Exception ex) {
							break;
						}
						if (ret < 0) {
							break;
						}
						mPlayOffset += ret;

						if (mPlayOffset >= nPCMDataSize) {
							break;
						}
					}

				}
			}

			// The thread releases the track itself after its loop ends, so StopPlay only needs to
			// change the state.
			if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudioTrack.stop();
				mAudioTrack.release();
			}
		}
	}

}
