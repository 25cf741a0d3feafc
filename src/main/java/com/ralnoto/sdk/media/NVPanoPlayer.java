/*
 * Drives one fisheye video window. It starts and stops live, file, segment, cloud and image-linked
 * playback through LibContext. Frames handed to updateRenderData are decoded by a VideoDecoder on
 * the hardware path, then passed to renderYUVData, which sets the correction circle when the size
 * or mount changes and keeps a Y/U/V copy that screenShot converts to an RGB565 Bitmap. Audio
 * chunks queue in an AudioDataCache drained by an AudioPlayerThread, while a MicrophoneRecorder
 * thread sends microphone data during talk; both go through AudioProcess when echo cancellation is
 * chosen at construction. mPlayWindowIndex is -1 while stopped, so the control calls that check it
 * fail until a start call sets it. Status for the UI goes to the Handler as Messages keyed by
 * arg1.
 */
package com.ralnoto.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.audio.AudioDataCache;
import com.ralnoto.sdk.media.audio.AudioDataObject;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.tools.ConnectNetworkInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class NVPanoPlayer {
	private static final String TAG = "NVPanoPlayer";
	public static final int PANO_PLAY_MODE_0 = 0;     //桌面
	public static final int PANO_PLAY_MODE_3 = 3;     //中心点定位修改
	public static final int PANO_PLAY_MODE_4 = 4;     //地下车库
	public static final int PANO_PLAY_MODE_6 = 6;     //像素密度
	public static final int PANO_PLAY_MODE_7 = 7;     //中心点定位修改
	public static final int PANO_PLAY_MODE_11 = 11;
	public static final int PANO_PLAY_MODE_12 = 12;   //墙装定位
	public static final int PANO_PLAY_MODE_13 = 13;   //无鱼眼
	
	public static final int CAMTYPE_NORMAL = 0;
	public static final int CAMTYPE_WALL = 1;   //墙装
	public static final int CAMTYPE_CEIL = 2;   //天装
	
	public static final int FIXTYPE_WALL = 1; // 墙装
	public static final int FIXTYPE_CEIL = 0; // 吸顶
	
	public static final int ITYPE_RGB24 = 0;  //RGB
	public static final int ITYPE_YUV420P = 1;//YUV
	
	public static final int PLAYBACK_MODE_FILE = 0;//文件回放
	public static final int PLAYBACK_MODE_SEG = 1; //分段回放
	/**
	 * Both limits lead to the same result in updateRenderData: both hardware flags go false and a
	 * Message with arg1 5 goes to the Handler. The flags are only read when a start call passes
	 * them to LibContext, so the running session is not switched by that alone.
	 */
	private static final int VIDEO_DECODER_INIT_TIMES = 3;//H.264/H.265设备，初始解码器的次数
	private static final int VIDEO_DECODER_DECODE_FAIL_TIMES = 3;//H.264/H.265设备，解码失败的阈值
	
	/**
	 * Manual correction circle. renderYUVData uses these three only when none of them is zero.
	 * startPlay, StartPlayBack, StartCloudPlayBack and updateCameraParam overwrite them.
	 */
	private int mPanoX,mPanoY,mPanoRad;//载入定位,X,Y坐标等参数
	private boolean mIsRenderEnable = false;//用于控制是否渲染数据，可按需控制是否显示图像
	private boolean mPlaySound = true;//是否播放声音的标志
	private boolean mIsCaptureEnable = false;//可进行截图的标志
	/**
	 * Queue between SetAudioData/SetAudioDataEx, which add chunks, and AudioPlayerThread, which
	 * drains it through getAudioData.
	 */
	private AudioDataCache mAudioCache = new AudioDataCache();//播放音频的缓存
	/**
	 * Selects which shared Defines plane buffers renderYUVData binds, from 0 to 3; any other value
	 * is reset to 0 there. It is also passed to ConvertYUV2RGB.
	 */
	private int mPlayerIndex = 0;//视频窗口的编号
	/**
	 * Set by the start calls before their native call and cleared by the stop calls. Most start
	 * calls use it to stop a running session first, and startSpeak, stopSpeak and startRecord
	 * refuse to act while it is false.
	 */
	private boolean mIsPlaying = false;//视频是否播放的标志，用于决定表示从后台返回时，视频是否自动播放
	private GLFisheyeView mGLFisheyeView;
	private int mOrientation = 0;//用于对屏幕方向的兼容
	private Handler mHandler = null;//主线程与播放线程传递消息的Handler
	/**
	 * Read by AudioPlayerThread, which writes audio only at 12 (set by playAudio) and holds its
	 * track stopped at 10 (set by pauseAudio). The initial 11 is neither, so nothing is heard
	 * until playAudio is called.
	 */
	private int mPlayAudioStat = 11;//播放声音的状态标志
	private boolean mIsReverse;//用于控制画面的移动行为（顺逆移动）
	private AudioPlayerThread mAudioPlayer = null;//播放声音的线程
	private MicrophoneRecorder mMicRecorder = null;//录音的线程
	/**
	 * Set by startSpeak and cleared in MicrophoneRecorder.StopRecord. While true, the non-AEC
	 * audio thread keeps its track stopped.
	 */
	private boolean mIsSpeaking = false;//表示正在与设备端语音对讲的标志
	/**
	 * -1 while stopped. Most control calls accept only 0 to 3, so they return false until a start
	 * call sets it. stopPlay puts it back to -1, while the playback stop calls leave it as it is.
	 */
	private int mPlayWindowIndex = -1;//播放视频窗口的编号
	private ITimeTextCallback mTVTimeOSD = null;//显示时间OSD信息到主界面的回调
	private IPlaybackCallback mITimeCallback = null;//到播放模块的时间数据回调
	private VideoDecoder mVideoDecoder = null;//视频解码器封装类
	private Context mContext;
	/**
	 * Passed into each native start call. updateRenderData turns both off after repeated hardware
	 * failures, and setHWDecodeStatus can set them directly.
	 */
	private boolean mH264HWDecodeEnable = VideoDecoder.sH264HWDecodeEnable;//H.264设备的解码方式，硬件解码或者软解码
	private boolean mH265HWDecodeEnable = VideoDecoder.sH265HWDecodeEnable;//H.265设备的解码方式，硬件解码或者软解码
	private VideoPlayParams mVideoPlayParams = null;//包含播放参数的对象类

	/**
	 * While true, releaseHWDecoder keeps the decoder and its output buffer, so a stop followed by
	 * a new start reuses them.
	 */
	private boolean mIsResume = false;//画面是否继续播放的标志，页面切换网络
	private ByteBuffer mYUVBuffer = null;
	/**
	 * Output array for hardware decoding. It is first sized width*height*3 in initVideoDecoder,
	 * for example 2764800 bytes at 1280x720, then replaced whenever the decoder reports a
	 * different getYuvDataSize.
	 */
	private byte[] mYUVData = null;//硬件解码的结果
	private int mRelayServerID = 0;//使用中继服务器的服务器标号

    /**
     * Hold the Y, U and V planes of the last frame small enough to copy. They are bound in the
     * catch of renderYUVData to the Defines buffers for mPlayerIndex, so two players with the same
     * index share them.
     */
    private ByteBuffer yPlaneBuffer = null;
    private ByteBuffer uPlaneBuffer = null;
    private ByteBuffer vPlaneBuffer = null;

    /**
     * Mirrors the IsHardware flag of the most recent frame given to updateRenderData.
     */
    private boolean mIsHWDecoding = false;//当前正在使用硬件解码的标志

    /**
     * Last screenshot; it is recycled at the start of the next screenshot call.
     */
    private Bitmap image = null;//用于计算转换截图

	public static final int DEVICE_TYPE_NVR = 3;//NVR设备的类型标志

	/**
	 * Fixed at construction. When true, microphone and playback audio go through mAudioProcess
	 * instead of AudioRecord and AudioTrack.
	 */
	private boolean mIsInitAEC;//是否初始化回声消除的模块
	private int mInitVideoDecoderFailCount = 0;//初始化视频解码器失败的次数
	private int mVideoDecoderDecodeFailCount = 0;//解码操作失败的次数
	/**
	 * Size of the last rendered frame. A change triggers the correction-circle update, and
	 * screenShot and yuv420spTo420p use it as the frame size.
	 */
	private int mSaveWidth = 0;//渲染的视频窗口宽度
	private int mSaveHeight = 0;//渲染的视频窗口高度
	private int mFixType = 0;//设置视频的安装类型：0表示吸顶安装，1表示墙装
	/**
	 * Forces the correction-circle update on the next frame even when the size is unchanged. It is
	 * set by setFixType, updateCameraParam and the start calls that load pano values.
	 */
	private boolean mFixTypeChanged = false;//视频的安装类型是否被标志已修改

	//声音回声消除相关参数
	private int mSampleRate = 8000;//采样率
	/**
	 * initAEC passes these settings to AudioProcess.init. Field initializers run before the
	 * constructor body, so initAEC sees these values.
	 */
	private int mChannel = 1;	//通道数目
	private int mMaxRecordSize = 0;//SO库录音时，单次的最大录音数据，默认为0
	private int mTimeOutMS = 5000;//SO跳动超时的时间限制
	private AudioProcess mAudioProcess;//SO声音回声消除过程的主要调用

	/**
	 * Plays without echo cancellation: mIsInitAEC stays false and no AudioProcess is created.
	 */
	public NVPanoPlayer (Context context,int orientation,int nPlayerIndex){
		this.mContext = context;
		this.mPlayerIndex = nPlayerIndex;
		this.mOrientation = orientation;
	}

	/**
	 * Creates the AudioProcess at once when megaEchoCancel is true. The audio threads made later
	 * read mIsInitAEC to choose their path.
	 */
	public NVPanoPlayer (Context context,int orientation,int nPlayerIndex,boolean megaEchoCancel){
		this.mPlayerIndex = nPlayerIndex;//index是根据MediaManager中播放窗口的个数和顺序来定的索引
		this.mOrientation = orientation;//对横竖屏的兼容
		this.mContext = context;
		this.mIsInitAEC = megaEchoCancel;//是否传入了要求初始化回声消除模块的标志
		if(megaEchoCancel){
			initAEC(context);
		}
	}

	/**
	 * Leaves the player index and orientation at 0.
	 */
	public NVPanoPlayer (Context context,boolean megaEchoCancel){
		this.mContext = context;
		this.mIsInitAEC = megaEchoCancel;
		if(megaEchoCancel){
			initAEC(context);
		}
	}
	
	/**
	 * 清除回调接口对象
	 */
	public void release () {
		// Drops both callbacks, cleans and forgets the fisheye view, forgets the context, then
		// closes AEC. The native session and audio threads are not touched here, so a stop call
		// should come first.
		if ( mTVTimeOSD != null ) {
			mTVTimeOSD = null;
		}
		if ( mITimeCallback != null ) {
			mITimeCallback = null;
		}
		if ( mGLFisheyeView != null ) {
			mGLFisheyeView.clean();
			mGLFisheyeView = null;
		}
		if ( mContext != null ) {
			mContext = null;
		}
		
		releaseAEC();
	}
	
	public void setTvTimeOSD (ITimeTextCallback timeChange) {
		mTVTimeOSD = timeChange;
	}
	public void setTimeCallback (IPlaybackCallback timeCall) {
		mITimeCallback = timeCall;
	}
	public void setGlFishView (GLFisheyeView glFishView) {
		mGLFisheyeView = glFishView;
	}
	
	public GLFisheyeView getGLFisheyeView () {
		return mGLFisheyeView;
	}

	/**
	 * 暂停音频控制
	 */
	public void pauseAudio(){
		// AudioPlayerThread reads the new state on its next pass. The library is told only while a
		// session plays.
		mPlayAudioStat = 10;
		if(mIsPlaying){
			LibContext.SetAudioParam(mPlayWindowIndex,false,true);
		}
	}

	/**
	 * 恢复音频控制
	 */
	public void playAudio(){
		// 12 is the only state in which AudioPlayerThread writes audio.
		mPlayAudioStat = 12;
		if(mIsPlaying){
			LibContext.SetAudioParam(mPlayWindowIndex,true,true);
		}
	}

	public void setReverse(boolean isReverse){
		this.mIsReverse = isReverse;
	}

	/**
	 * 截屏方法，输出格式为RGB565
	 * @return
     */
	public Bitmap screenShot() {
		// mIsCaptureEnable turns true on the first rendered frame and false in stopPlay and
		// startPlay, so no screenshot exists before a frame has been shown.
		if(!mIsCaptureEnable){
			return null;
		}
		// The bitmap returned by the previous call is recycled here, so a caller that keeps a
		// screenshot must copy it before asking for another.
		if(image!=null)
		{
			image.recycle();
			image = null;
		}
		int screenshotSuccess = 0;

		// Converts this player's own plane buffers, and only when they hold its last frame.
		if (Defines._ImagePixel != null && yPlaneBuffer != null && yPlaneBuffer.limit() == mSaveWidth * mSaveHeight)
		{
			Defines._capWidth = mSaveWidth;
			Defines._capHeight = mSaveHeight;

			Defines._capbuffer.clear();
			screenshotSuccess = LibContext.ConvertYUV2RGB(mPlayerIndex, yPlaneBuffer.array(), uPlaneBuffer.array(), vPlaneBuffer.array(), 0, Defines._ImagePixel, mSaveWidth, mSaveHeight);
		}
		// A Bitmap is built only when the conversion reports a positive result. The capture buffer
		// is rewound after the copy, so the next read starts at its beginning.
		if(screenshotSuccess > 0 && Defines._capWidth > 0 && Defines._capHeight > 0)
		{
			image = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);
			image.copyPixelsFromBuffer(Defines._capbuffer);
			Defines._capbuffer.position(0);
		}

		return image;
	}

	@Deprecated
	public Bitmap Screenshot(){
		// Same steps as screenShot, including recycling the previous result.
		if(!mIsCaptureEnable){
			return null;
		}
		if(image!=null)
		{
			image.recycle();
			image = null;
		}
		int screenshotSuccess = 0;

		// Converts this player's own plane buffers, and only when they hold its last frame.
		if (Defines._ImagePixel != null && yPlaneBuffer != null && yPlaneBuffer.limit() == mSaveWidth * mSaveHeight)
		{
			Defines._capWidth = mSaveWidth;
			Defines._capHeight = mSaveHeight;

			Defines._capbuffer.clear();
			screenshotSuccess = LibContext.ConvertYUV2RGB(mPlayerIndex, yPlaneBuffer.array(), uPlaneBuffer.array(), vPlaneBuffer.array(), 0, Defines._ImagePixel, mSaveWidth, mSaveHeight);
		}
		if(screenshotSuccess > 0 && Defines._capWidth > 0 && Defines._capHeight > 0)
		{
			image = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);
			image.copyPixelsFromBuffer(Defines._capbuffer);
			Defines._capbuffer.position(0);
		}

		return image;
	}

	/**
	 * 设置硬件解码状态
	 * @param h264HWDecode
	 * @param h265HWDecode
	 */
	public void setHWDecodeStatus(boolean h264HWDecode, boolean h265HWDecode){
		this.mH264HWDecodeEnable = h264HWDecode;
		this.mH265HWDecodeEnable = h265HWDecode;
	}

	public void setnServerID(int serverID){
		this.mRelayServerID = serverID;
	}

	/**
	 * 获取当前硬件解码状态
	 * @return
	 */
	public boolean getHWDecodeStatus(){
		return mIsHWDecoding;
	}

	public void onMessageCallback(int msgType, int msgCode){
		// Only message type 101 is handled; its code goes to the playback callback, and all other
		// types are ignored.
		if(msgType == 101){
			LogUtils.w("Test_X", "onMessageCallback:" + msgCode);
			if(mITimeCallback != null)
				mITimeCallback.onReceiveFinishMSG(msgCode);
		}
	}

	public void updateCameraParam(int camType,int x,int y,int rad){
		// The new circle reaches the view with the next frame, because mFixTypeChanged makes
		// renderYUVData resend it.
		this.mPanoX = x;
		this.mPanoY = y;
		this.mPanoRad = rad;
		
		mFixTypeChanged = true;
	}
	
	/**
	 * 实时回调接口，通知更新视频渲染数据
	 * @param width
	 * @param height
	 * @param data
	 * @param len
	 * @param iframe
	 * @param timestamp
	 * @param IsHardware
     */
	public void updateRenderData(int width,int height,byte[] data,int len,int iframe,long timestamp,boolean IsHardware){
		
		// The OSD text and playback time are updated only for positive timestamps, before any
		// decoding. They therefore also advance for frames that the hardware path later drops.
		if(mTVTimeOSD != null && timestamp > 0){
			mTVTimeOSD.setTimeText(DatetimeUtils.timestampToDate(timestamp));
		}
		if(mITimeCallback != null && timestamp > 0){
			mITimeCallback.setTime(timestamp);
		}

		if(mIsHWDecoding != IsHardware){
			mIsHWDecoding = IsHardware;
		}

		// Software frames arrive already as YUV and go straight to rendering.
		if(!IsHardware){//非硬件解码，按照原逻辑走
			renderYUVData(width,height,data,timestamp);
		}else {//H.264/H.265的硬件解码流程
			// On the hardware path the decoder is built lazily from the first frame that reaches
			// here. A false result or an exception from init counts toward
			// VIDEO_DECODER_INIT_TIMES (3).
			if(mVideoDecoder == null && mInitVideoDecoderFailCount < VIDEO_DECODER_INIT_TIMES) {
				// A failed init leaves the decoder null, so the next hardware frame tries again
				// until the count reaches the limit.
				if(!initVideoDecoder(width,height,iframe)){
					mVideoDecoder = null;
					return;
				}
			}else if(mVideoDecoder == null && mInitVideoDecoderFailCount >= VIDEO_DECODER_INIT_TIMES){
				mH264HWDecodeEnable = false;
				mH265HWDecodeEnable = false;
				mInitVideoDecoderFailCount = 0;
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.arg1 = 5;
					mHandler.sendMessage(msg);
				}
				return;
			}

			VideoDecoder.DecodeResultEnum decodeResult;
			// Decodes into mYUVData. Only a SUCCEED result renders; any other result drops the
			// frame without touching the failure count.
			decodeResult = mVideoDecoder.decode(data, len, mYUVData);
			if(decodeResult == VideoDecoder.DecodeResultEnum.FAILED){
				// Trace: three FAILED results in a row raise the count to 3. The fourth takes the
				// else branch, which resets the count, turns hardware decoding off and posts arg1
				// 5. Without a Handler, the method returns here.
				if(mVideoDecoderDecodeFailCount < VIDEO_DECODER_DECODE_FAIL_TIMES) {
					mVideoDecoderDecodeFailCount++;
				}else {
					if(mVideoDecoderDecodeFailCount != 0){
						mVideoDecoderDecodeFailCount = 0;
					}
					mH264HWDecodeEnable = false;
					mH265HWDecodeEnable = false;
					if(mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.arg1 = 5;
						mHandler.sendMessage(msg);
					}else {
						return;
					}
				}
			}else if(decodeResult == VideoDecoder.DecodeResultEnum.SUCCEED){
				// Any success resets the failure count, so only failures in a row add up.
				if(mVideoDecoderDecodeFailCount != 0){
					mVideoDecoderDecodeFailCount = 0;
				}
				renderYUVData(width,height,mYUVData,timestamp);
				// The resize happens after rendering. This frame used the old array, and the next
				// decode writes into an array of the size the decoder reported.
				if(mVideoDecoder.getYuvDataSize() != mYUVBuffer.capacity()){
					mYUVBuffer = ByteBuffer.allocate(mVideoDecoder.getYuvDataSize());
					mYUVData = mYUVBuffer.array();
				}
			}
		}
	}

	/**
	 * 渲染YUV数据
	 * @param width
	 * @param height
	 * @param data
	 */
	public void renderYUVData (int width, int height, byte[] data, long timestamp) {
		// The correction circle is recomputed only when the frame size changes or the flag is set,
		// not on every frame.
		if(mSaveWidth != width || mSaveHeight != height || mFixTypeChanged){
			int ImageX[] = new int[3];
			int ImageY[] = new int[3];

			int panoXoffset[] = new int[1];
			int panoYoffset[] = new int[1];
			int panoRoffset[] = new int[1];
				
			//正方形部分边长
			ImageX[0] = (width - height)/2;
			ImageX[1] = width / 2;
			ImageX[2] = width / 2;
			//中心点y
			ImageY[0] = height / 2;
			ImageY[1] = 0;
			ImageY[2] = height;
				
			// Once the size is saved, the next frame of the same size skips this block unless
			// mFixTypeChanged is set again.
			this.mSaveWidth = width;
			this.mSaveHeight = height;
			    
            /**
             * 在桌面模式下，根据图像的宽度，判断是否植入默认矫正框
             */
            if (mPanoX != 0 && mPanoY != 0
                    && mPanoRad != 0) {
                // Manual values win only when all three are non-zero; a zero in any of them falls
                // back to the defaults below.
                panoXoffset[0] = mPanoX;
                panoYoffset[0] = mPanoY;
                panoRoffset[0] = mPanoRad;
            } else {
				// Only a 960x960 frame gets a default circle, with centre 480,480 and radius 470,
				// for either mount type. Any other size without manual values passes 0,0,0.
				if (height == 960 && width == 960) {
					if (mFixType == 0) {
						panoXoffset[0] = 480;
						panoYoffset[0] = 480;
						panoRoffset[0] = 470;
					} else {
						panoXoffset[0] = 480;
						panoYoffset[0] = 480;
						panoRoffset[0] = 470;
					}	
				} 
            }

			// The mount type is sent with the circle, so changes made by setFixType reach the view
			// through this block.
			if (mGLFisheyeView != null) {
				mGLFisheyeView.setImageParam(mFixType, panoXoffset[0], panoYoffset[0], panoRoffset[0]);
			}
			mFixTypeChanged = false;
		}
		// When the hardware decoder outputs semi-planar data, it is repacked to planar first. The
		// view and the plane copy below both expect Y, then all U, then all V.
		if(VideoDecoder.sColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){
			data = yuv420spTo420p(data);
		}
		
		if (mGLFisheyeView != null) {
			// The last argument here is 1, the value of ITYPE_YUV420P; setRGBImage passes 0, the
			// value of ITYPE_RGB24.
			mGLFisheyeView.setYUVImage(data, width, height, 1);
		}
		try {
			// Capture is enabled as soon as one frame has been handed to the view, even if the
			// copy below is skipped.
			mIsCaptureEnable = true;
			
			// Frames above 2560x1920 are still shown, but they are not copied for screenshots, so
			// screenShot() finds the buffers holding another size and takes none of them.
			if(width > 2560 || height > 1920){//目前应用不到2倍以上截图
				return;
			}
			
			// Each plane is cleared, filled and flipped, so its limit equals the plane size.
			// screenShot compares the Y limit with width*height to tell that the buffers hold the
			// current frame size. For 640x480, Y is 307200 bytes and U and V are 76800 each.
			yPlaneBuffer.clear();
            uPlaneBuffer.clear();
            vPlaneBuffer.clear();               
			yPlaneBuffer.put(data, 0, width*height);
			uPlaneBuffer.put(data, width*height, width*height/4);
			vPlaneBuffer.put(data, width*height + width*height/4, width*height/4);
			yPlaneBuffer.flip();
			uPlaneBuffer.flip();
			vPlaneBuffer.flip();
		} catch (Exception e) {
			// 缓冲区尚未就绪时，按窗口编号绑定共享的Y/U/V缓冲区
			switch(mPlayerIndex)
			{
			// Any exception in the copy lands here, including the NullPointerException on the very
			// first frame, before any buffer is bound. That frame is shown but not copied; copying
			// starts with the next one.
			case 0:
				yPlaneBuffer = Defines.y0;
				uPlaneBuffer = Defines.u0;
				vPlaneBuffer = Defines.v0;
				break;
			case 1:
				yPlaneBuffer = Defines.y1;
				uPlaneBuffer = Defines.u1;
				vPlaneBuffer = Defines.v1;
				break;
			case 2:
				yPlaneBuffer = Defines.y2;
				uPlaneBuffer = Defines.u2;
				vPlaneBuffer = Defines.v2;
				break;
			case 3:
				yPlaneBuffer = Defines.y3;
				uPlaneBuffer = Defines.u3;
				vPlaneBuffer = Defines.v3;
				
				break;
			// Indexes other than 0 to 3 are rewritten to 0. From then on, such a player shares
			// window 0's buffers and converts screenshots as player 0.
			default:
				mPlayerIndex = 0;
				yPlaneBuffer = Defines.y0;
				uPlaneBuffer = Defines.u0;
				vPlaneBuffer = Defines.v0;
				break;
			}
			return;
		}
	}
	
	/**
	 * Assumes the input is Y for the current frame size followed by interleaved U,V pairs; bytes
	 * past 1.5 times the Y size are ignored, and a shorter input is split by its own length. For a
	 * 4x2 frame yLength is 8. U is taken from 8 and 10, V from 9 and 11, giving Y(8) U(2) V(2).
	 */
	private byte[] yuv420spTo420p(byte[] data){
		// The output has the same length as the input; bytes past 1.5 times yLength stay zero.
		byte[] yuv420p = new byte[data.length];
		// Taking the smaller of the saved size and two thirds of the input keeps every index
		// inside data. For 1920x1080 with a 3110400-byte input, both give 2073600, and U and V
		// fill 518400 bytes each.
		int yLength = Math.min(mSaveWidth * mSaveHeight, data.length * 2 / 3);
		int uvEnd = yLength + yLength / 2;
		int i = 0;
		for(i = 0; i < yLength; i++){
			yuv420p[i] = data[i];
		}
		int uvLength = 0;
		//u
		for(i = yLength; i < uvEnd; i = i + 2){
			yuv420p[yLength + uvLength] = data[i];
			uvLength++;
		}
		//v
		for(i = yLength + 1; i < uvEnd; i = i + 2){
			yuv420p[yLength + uvLength] = data[i];
			uvLength++;
		}
		return yuv420p;
	}

	/**
	 * 重新开始视频的播放
	 */
	public void restartPlayVideo(){
		// Repeats the start call recorded in mVideoPlayParams with the same window and settings.
		// It picks up the current hardware flags, including ones that updateRenderData turned off.
		// A start call that records parameters must have run first.
		if(mVideoPlayParams.mPlayBehavior == VideoPlayParams.PlayBehaviorEnum.PLAY){//点播
			StartPlay(mVideoPlayParams.mnPlayWnd,mVideoPlayParams.mnChn,mVideoPlayParams.nStreamType,
					mVideoPlayParams.mIsAudioEnable,mVideoPlayParams.mDeviceParam);
		}else if(mVideoPlayParams.mPlayBehavior == VideoPlayParams.PlayBehaviorEnum.PLAY_BACK){//文件回放
			StartPlayBack(mVideoPlayParams.mnPlayWnd,mVideoPlayParams.mDeviceParam,mVideoPlayParams.mRecFile,
					mVideoPlayParams.mIsAudioEnable);
		}else if(mVideoPlayParams.mPlayBehavior == VideoPlayParams.PlayBehaviorEnum.PANO_CLOUD_PLAY_BACK){//云端回放
			StartCloudPlayBack(mVideoPlayParams.mnPlayWnd,mVideoPlayParams.mnAccountID,mVideoPlayParams.mnDeviceID,
					mVideoPlayParams.mstrPrivateToken,mVideoPlayParams.mstrServerToken,mVideoPlayParams.mstrIP,
					mVideoPlayParams.mnPort,mVideoPlayParams.mRecFile,mVideoPlayParams.mIsAudioEnable,
					mVideoPlayParams.mDeviceParam);
		}
	}

	/**
	 * 初始化视频解码器
	 * @param width
	 * @param height
     */
	private boolean initVideoDecoder(int width, int height, int iframe){
		boolean blInitSuccess = false;
		// Only frame types 1001 and 1004 can lead to a decoder. For any other value, the method
		// returns false without counting, so the next frame tries again.
		if(iframe == 1001 || iframe == 1004){
			if(iframe == 1004){//H265设备硬解码
				// 1004 sets the count straight to the limit, so the next hardware frame takes the
				// fallback branch in updateRenderData at once.
				mInitVideoDecoderFailCount = VIDEO_DECODER_INIT_TIMES;
				return false;
			}
			mVideoDecoder = new VideoDecoder();
			try {
				// A false result and an exception each count as one failure. The output buffer is
				// allocated only on success.
				boolean initResult = mVideoDecoder.init(width, height, null, iframe);
				if(initResult){
					mYUVBuffer = ByteBuffer.allocate(width * height * 3);
					mYUVData = mYUVBuffer.array();
				}else {
					mInitVideoDecoderFailCount++;
				}
				blInitSuccess = initResult;
			}catch (Exception e){
				mInitVideoDecoderFailCount++;
			}
		}
		return blInitSuccess;
	}

	/**
	 * 释放硬件解码器
	 */
	private void releaseHWDecoder(){
		// Both steps are skipped while mIsResume is true, which keeps the decoder and buffer for
		// the next session.
		if(mVideoDecoder != null && !mIsResume){
			mVideoDecoder.release();
			mVideoDecoder = null;
		}

		if(mYUVBuffer != null && !mIsResume) {
			mYUVData = null;
			mYUVBuffer.clear();
			mYUVBuffer = null;
		}
	}

	/**
	 * 设置当前画面的播放状态
	 * @param isResume
     */
	public void setIsResume(boolean isResume){
		this.mIsResume = isResume;
	}
	public void setFixType (int fixType) {
		// 0 is ceiling mount and 1 is wall mount (FIXTYPE_CEIL, FIXTYPE_WALL); the view receives
		// the value with the next frame.
		mFixType = fixType;//根据设备的吸顶或墙装类型进行设置
		mFixTypeChanged  = true;
	}


	/**
	 * 消息传递给主线,更新时间进度条
	 * @param index
	 * @param seconds
     */
	public void updatePlayBackIndex(int index, int seconds) {
		// Posts arg1 2 with the seconds in arg2; the index argument is not sent.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = 2;
			msg.arg2 = seconds;
			
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Both methods feed mAudioCache for AudioPlayerThread. PutDataEx takes format before the 0 and
	 * PutData takes it after, so the argument order must match each method.
	 */
	public void SetAudioDataEx (int playIndex, int format, byte[] data) {
		if (mAudioCache != null) {
			mAudioCache.PutDataEx(data, format, 0, playIndex);
		}
	}
	
	public void SetAudioData (int playIndex, int format, byte[] data) {
		if(mAudioCache != null){
			mAudioCache.PutData(data, 0, format, playIndex);
		}
	}

	/**
	 * 获取音频数据
	 * @return
     */
	private AudioDataObject getAudioData () {
		// Returns null when the cache is empty, which makes the audio thread sleep 50 ms.
		if(mAudioCache != null && mAudioCache.hasData()){
			return mAudioCache.getData();
		}
		return null;
	}

	/**
	 * 禁用图像渲染
	 */
	public void DisableRender () {
		this.mIsRenderEnable = false;
	}

	/**
	 * 使能图像渲染
	 */
	public void EnableRender () {
		this.mIsRenderEnable = true;
	}

	/**
	 * 获取Handler
	 * @param mHandler
	 */
	public void GetHandler (Handler mHandler) {
		// Every status message in this class goes through this Handler; without one, they are not
		// sent.
		this.mHandler = mHandler;
	}
	
	public void PassMessage (int progress, int flag) {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			// flag 1 posts arg1 1, and any other flag posts arg1 0. The progress travels in arg2
			// either way.
			if(flag == 1){
				msg.arg1 = 1;
				msg.arg2 = progress;
				mHandler.sendMessage(msg);
			}else {
				msg.arg1 = 0;
				msg.arg2 = progress;
				mHandler.sendMessage(msg);
			}
		}
		
	}
	
	public void PlayRelativeVideoError(int index, int errorCode){
	    if(mHandler != null){
	        Message msg = mHandler.obtainMessage();
	        // Posts arg1 272 with the error code in arg2; the index is not sent.
	        msg.arg1 = 272;
	        msg.arg2 = errorCode;
	        mHandler.sendMessage(msg);
	    }
	}
	
	public boolean setLightParam(int enableAutoLight, int lightLevel, boolean enableGreenLight) {
		// Device settings go to the library only for windows 0 to 3, so they fail while nothing
		// plays.
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetLightParam(mPlayWindowIndex, enableAutoLight, lightLevel, enableGreenLight);		
		} else {
			return false;
		}
	}
	
	public boolean setStarLightParam(int enableStarLight, boolean openStat429) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetStarLightParam(mPlayWindowIndex, enableStarLight, openStat429);		
		} else {
			return false;
		}
	}
	
	public boolean setSensitivityParam(int sensivity) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetSensitivityParam(mPlayWindowIndex, sensivity);
		} else {
			return false;
		}
		
	}
	
	public boolean SendZoomAction(boolean zoomIn, boolean zoomOut, int speed) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			LogUtils.i("ZoomTest", "mPlayWindowIndex:" + mPlayWindowIndex);
			// Passes 0 as the second argument, together with the speed and both zoom directions.
			return LibContext.SetZoomParam(mPlayWindowIndex, 0, speed, zoomIn, zoomOut);
		} else {
			LogUtils.i("ZoomTest", "return false\uff0cmPlayWindowIndex:" + mPlayWindowIndex);
			return false;
		}
	}

	public boolean setMotionTrackParam(int motionTrack, int motionTrackSens) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetMotionTrackParam(mPlayWindowIndex, motionTrack, motionTrackSens);
		} else {
			return false;
		}
	}

	public boolean setCamImageOrientation(int elevationAngle) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetCamImageOrientation(mPlayWindowIndex, elevationAngle);
		} else {
			return false;
		}
	}

	@Deprecated
	public boolean SetCamImageOrientation(int elevationAngle) {
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex <= 3) {
			return LibContext.SetCamImageOrientation(mPlayWindowIndex, elevationAngle);
		} else {
			return false;
		}
	}

	public boolean enableAudio (boolean enable) {
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 ) {
			return false;
		}
		// The choice is also stored in mVideoPlayParams, so restartPlayVideo keeps it.
		// AudioPlayerThread reads mPlaySound before each write.
		mPlaySound = enable;

		if ( mVideoPlayParams != null ) {
			mVideoPlayParams.mIsAudioEnable = enable;
		}

		return LibContext.SetAudioParam(mPlayWindowIndex, enable, true);
	}

	@Deprecated
	public boolean SetAudioParam (boolean enable) {
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 ) {
			return false;
		}
		mPlaySound = enable;

		if ( mVideoPlayParams != null ) {
			mVideoPlayParams.mIsAudioEnable = enable;
		}

		return LibContext.SetAudioParam(mPlayWindowIndex, enable, true);
	}
	
	public boolean setPTZAction (boolean up, boolean down,
 	        boolean left, boolean right, int speed) {
		if (mPlayWindowIndex < 0 || mPlayWindowIndex > 3) {
			return false;
		}
		// Only the four directions and the speed vary; the other four arguments are fixed at false
		// and 0.
		return LibContext.SetPTZParam(mPlayWindowIndex, false, 0, false, 0, up, down, left, right, speed);
	}

	@Deprecated
	public boolean SendPTZAction (boolean up, boolean down,
										   boolean left, boolean right, int speed) {
		if (mPlayWindowIndex < 0 || mPlayWindowIndex > 3) {
			return false;
		}
		return LibContext.SetPTZParam(mPlayWindowIndex, false, 0, false, 0, up, down, left, right, speed);
	}
	
	public boolean stopPlay(){
		// Order: flags first, then the native stop, audio thread, microphone, surface, window
		// index and decoder.
		mIsPlaying = false;
		mIsCaptureEnable = false;

		if ( mPlayWindowIndex >= 0 ) {
			LibContext.StopPlay(mPlayWindowIndex,false);
		}

		// setStat(-1) ends the thread's loop, after which it stops and releases its own track. The
		// reference is dropped without waiting for that to happen.
		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		// Recording stops before the thread is released, and release also ends its loop.
		// Exceptions are swallowed so the rest of the stop still runs.
		if (mMicRecorder != null) {
			try {
				mMicRecorder.StopRecord();
				mMicRecorder.release();
				mMicRecorder = null;
			} catch ( Exception e ) {
			}
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}

		mPlayWindowIndex = -1;

		// Comes last; with mIsResume set, the decoder survives.
		releaseHWDecoder();

		return true;
	}

	@Deprecated
	public boolean StopPlay(){
		// Same steps as stopPlay.
		mIsPlaying = false;
		mIsCaptureEnable = false;

		if ( mPlayWindowIndex >= 0 ) {
			LibContext.StopPlay(mPlayWindowIndex,false);
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mMicRecorder != null) {
			try {
				mMicRecorder.StopRecord();
				mMicRecorder.release();
				mMicRecorder = null;
			} catch ( Exception e ) {
			}
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}

		mPlayWindowIndex = -1;

		releaseHWDecoder();

		return true;
	}

	public boolean startPlay(int nPlayWnd,int nChn, int nStreamType,boolean isSound,
							 LoginHandle loginHandle){
		// Only windows 0, 1 and 2 and a non-null handle are accepted here.
		if (nPlayWnd < 0 || nPlayWnd >= 3 || loginHandle == null) {
			return false;
		}
		
		// A running session is stopped and given 200 ms before the new start.
		if(mIsPlaying){
			StopPlay();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}
		
		mPlaySound = isSound;
		mPlayWindowIndex = nPlayWnd;
		// mIsPlaying is set before the native call and stays true if the start fails, so the next
		// start stops this window first.
		mIsPlaying = true;
		mIsCaptureEnable = false;

		boolean isMRMode = loginHandle.isMRMode();

		// The parameters are recorded before the call, so restartPlayVideo can repeat it.
		mVideoPlayParams = new VideoPlayParams(nPlayWnd,nChn,nStreamType,isSound,loginHandle);
		boolean result = false;



		// The relay server defaults to the one saved for the device, with the global relay port.
		// When the handle has its own server and port set, they replace both.
		String mrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
		int mrPort = Functions._nCurrentPanoMRPort;

		if (loginHandle.isSetMRServer()){
			mrServer = loginHandle.getStrMRServer();
			mrPort = loginHandle.getnMRPort();
		}

		// Loading the handle's pano values and setting the flag makes the first frame of this
		// session recompute the correction circle.
		mFixTypeChanged = true;
		mPanoX = loginHandle.getPanoX();
		mPanoY = loginHandle.getPanoY();
		mPanoRad = loginHandle.getPanoRad();

		// Handles of version 2 or later use StartPlayEX, which also receives network details,
		// session values, the IPv6 flag and the 128-byte password buffer. Older handles use
		// StartPlay.
		if(loginHandle.getVersion() >= 2){
			ConnectNetworkInfo connectNetworkInfo = Functions.getConnectNetworkInfo(mContext);
			LibContext.SetNetworkInfo(connectNetworkInfo.getNetworkDetail(connectNetworkInfo));
			// The buffer holds a 16-character random key at offset 0. From offset 16 it holds the
			// password, encrypted first with LoginHelperEX.sRandomKey and then with that key. If
			// encryption throws, only the key is present and the rest stays zero.
			byte[] encryptPwdBuffer = new byte[128];
			String secretKey = Functions.getCharAndNumr(16);

			System.arraycopy(secretKey.getBytes(), 0, encryptPwdBuffer, 0, secretKey.getBytes().length);
			try {
				byte[] encryptPassbyte = Functions.encrypt(Functions.encrypt(loginHandle.getStrPassword().getBytes(),LoginHelperEX.sRandomKey.getBytes()), secretKey.getBytes());
				LogUtils.i("PasswordTest","encryptPassbyte = " + encryptPassbyte);
				System.arraycopy(encryptPassbyte, 0, encryptPwdBuffer, 16, encryptPassbyte.length);
				LogUtils.i("PasswordTest","encryptPwdBuffer = " + encryptPwdBuffer + " length = " + 128);
				System.out.print("PasswordTest:"+ encryptPassbyte);
			}catch (Exception e){

			}

			result = LibContext.StartPlayEX(nPlayWnd, nChn, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(),
					loginHandle.getStrLanIP(), loginHandle.getnPort(), loginHandle.getStrUsername(), loginHandle.getStrPassword(),
					loginHandle.isbInLan(), nStreamType, isSound, loginHandle.isbAudio(), loginHandle.isbSpeak(), loginHandle.isbPTZ(),
					isMRMode, mrServer,mrPort,(int)loginHandle.getlHandle(),(int)loginHandle.getlTokenSession(), GlobalDefines.ISIPV6,
					mH264HWDecodeEnable,mH265HWDecodeEnable,encryptPwdBuffer);
		}else{
			result = LibContext.StartPlay(nPlayWnd, nChn, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(),
					loginHandle.getStrLanIP(), loginHandle.getnPort(), loginHandle.getStrUsername(), loginHandle.getStrPassword(),
					loginHandle.isbInLan(), nStreamType, isSound, loginHandle.isbAudio(), loginHandle.isbSpeak(), loginHandle.isbPTZ(),
					isMRMode, mrServer,mrPort,mH264HWDecodeEnable,mH265HWDecodeEnable);
		}

		// Any earlier audio thread is ended, whether or not the start succeeded.
		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if(result){
			// On success, the AEC module is started, then a new audio thread and a microphone
			// thread. Their failures are swallowed and do not change the result.
			if(mAudioProcess != null) {
				mAudioProcess.start();
			}
			try {
				// The argument is true without AEC, which makes the thread build its own
				// AudioTrack.
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {
			}

			try {
				mMicRecorder = new MicrophoneRecorder();
				// init must run before start, so the buffer and, without AEC, the AudioRecord
				// exist when run first reads.
				mMicRecorder.init();
				mMicRecorder.start();
			} catch ( Exception e ) {
			}
		}

		return result;
	}

	@Deprecated
	public boolean StartPlay(int nPlayWnd,int nChn, int nStreamType,boolean isSound,
							 LoginHandle loginHandle){
		// Same steps as startPlay.
		if (nPlayWnd < 0 || nPlayWnd >= 3 || loginHandle == null) {
			return false;
		}

		if(mIsPlaying){
			StopPlay();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}

		mPlaySound = isSound;
		mPlayWindowIndex = nPlayWnd;
		mIsPlaying = true;
		mIsCaptureEnable = false;

		boolean isMRMode = loginHandle.isMRMode();

		mVideoPlayParams = new VideoPlayParams(nPlayWnd,nChn,nStreamType,isSound,loginHandle);
		boolean result = false;



		String mrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
		int mrPort = Functions._nCurrentPanoMRPort;

		if (loginHandle.isSetMRServer()){
			mrServer = loginHandle.getStrMRServer();
			mrPort = loginHandle.getnMRPort();
		}

		mFixTypeChanged = true;
		mPanoX = loginHandle.getPanoX();
		mPanoY = loginHandle.getPanoY();
		mPanoRad = loginHandle.getPanoRad();

		if(loginHandle.getVersion() >= 2){
			ConnectNetworkInfo connectNetworkInfo = Functions.getConnectNetworkInfo(mContext);
			LibContext.SetNetworkInfo(connectNetworkInfo.getNetworkDetail(connectNetworkInfo));
			byte[] encryptPwdBuffer = new byte[128];
			String secretKey = Functions.getCharAndNumr(16);

			System.arraycopy(secretKey.getBytes(), 0, encryptPwdBuffer, 0, secretKey.getBytes().length);
			try {
				byte[] encryptPassbyte = Functions.encrypt(Functions.encrypt(loginHandle.getStrPassword().getBytes(),LoginHelperEX.sRandomKey.getBytes()), secretKey.getBytes());
				LogUtils.i("PasswordTest","encryptPassbyte = " + encryptPassbyte);
				System.arraycopy(encryptPassbyte, 0, encryptPwdBuffer, 16, encryptPassbyte.length);
				LogUtils.i("PasswordTest","encryptPwdBuffer = " + encryptPwdBuffer + " length = " + 128);
				System.out.print("PasswordTest:"+ encryptPassbyte);
			}catch (Exception e){

			}

			result = LibContext.StartPlayEX(nPlayWnd, nChn, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(),
					loginHandle.getStrLanIP(), loginHandle.getnPort(), loginHandle.getStrUsername(), loginHandle.getStrPassword(),
					loginHandle.isbInLan(), nStreamType, isSound, loginHandle.isbAudio(), loginHandle.isbSpeak(), loginHandle.isbPTZ(),
					isMRMode, mrServer,mrPort,(int)loginHandle.getlHandle(),(int)loginHandle.getlTokenSession(), GlobalDefines.ISIPV6,
					mH264HWDecodeEnable,mH265HWDecodeEnable,encryptPwdBuffer);
		}else{
			result = LibContext.StartPlay(nPlayWnd, nChn, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(),
					loginHandle.getStrLanIP(), loginHandle.getnPort(), loginHandle.getStrUsername(), loginHandle.getStrPassword(),
					loginHandle.isbInLan(), nStreamType, isSound, loginHandle.isbAudio(), loginHandle.isbSpeak(), loginHandle.isbPTZ(),
					isMRMode, mrServer,mrPort,mH264HWDecodeEnable,mH265HWDecodeEnable);
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if(result){
			if(mAudioProcess != null) {
				mAudioProcess.start();
			}
			try {
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {
			}

			try {
				mMicRecorder = new MicrophoneRecorder();
				mMicRecorder.init();
				mMicRecorder.start();
			} catch ( Exception e ) {
			}
		}

		return result;
	}
	
	public boolean startPlayBack(int mPlayWindowIdx,LoginHandle loginHandle, RecordVideoInfo videoInfo,boolean isSound){
		// Unlike the other start calls, this one stores the handle and info object before
		// delegating; the delegates stop any running session.
		if(loginHandle == null || videoInfo == null) {
			return false;
		}
		mPlayWindowIndex = mPlayWindowIdx;
		mLoginHandle = loginHandle;
		mRecordVideoInfo = videoInfo;
		mPlaySound = isSound;

		LogUtils.i("sdk_test","player startPlayBack version = " + loginHandle.getVersion());

		boolean result = false;
		// Version 3 and later handles play the info's segment from its start time. Older ones copy
		// the file fields into a RecordFileInfo and use file playback.
		if(loginHandle.getVersion() >= 3){
			result = StartPlayBackSegment(mPlayWindowIdx,loginHandle,videoInfo.getRecSegment(),videoInfo.getRecSegment().getNvtStartTime(),isSound);
		}else{
			RecordFileInfo info = new RecordFileInfo();
			info.setnFileID(videoInfo.getnFileID());
			info.setnFileSize(videoInfo.getnFileSize());
			info.setStrFileName(videoInfo.getStrFileName());
			info.setuFileTimeLen(videoInfo.getuFileTimeLen());
			info.setuStartHour(videoInfo.getuStartHour());
			info.setuStartMin(videoInfo.getuStartMin());
			info.setuStartSec(videoInfo.getuStartSec());
			info.setuEndHour(videoInfo.getuEndHour());
			info.setuEndMin(videoInfo.getuEndMin());
			info.setuEndSec(videoInfo.getuEndSec());
			info.setnFileState(videoInfo.getnFileState());
			info.setnFileDownloadProgress(videoInfo.getnFileDownloadProgress());
			result = StartPlayBack(mPlayWindowIdx,loginHandle,info,isSound);
		}
		LogUtils.i("sdk_test","player startPlayBack result = " + result);
		return result;
	}

	@Deprecated
	public boolean StartPlayBack(int mPlayWindowIdx,LoginHandle loginHandle, RecordFileInfo fileInfor,boolean isSound){
		// Stops through StopPlayBack, which picks the segment or file stop by the current mode,
		// then waits 200 ms.
		if(mIsPlaying){
			StopPlayBack();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}
		// File mode makes stop and seek use the file calls.
		this.nPlayBackMode = PLAYBACK_MODE_FILE;
		
		mPlaySound = isSound;
		mPlayWindowIndex = mPlayWindowIdx;
		mLoginHandle = loginHandle;

		// The file fields are copied into the shared RecordVideoInfo, which keeps any segment it
		// already holds.
		if (mRecordVideoInfo == null) {
			mRecordVideoInfo = new RecordVideoInfo();
		}

		mRecordVideoInfo.setnFileID(fileInfor.getnFileID());
		mRecordVideoInfo.setnFileSize(fileInfor.getnFileSize());
		mRecordVideoInfo.setStrFileName(fileInfor.getStrFileName());
		mRecordVideoInfo.setuFileTimeLen(fileInfor.getuFileTimeLen());
		mRecordVideoInfo.setuStartHour(fileInfor.getuStartHour());
		mRecordVideoInfo.setuStartMin(fileInfor.getuStartMin());
		mRecordVideoInfo.setuStartSec(fileInfor.getuStartSec());
		mRecordVideoInfo.setuEndHour(fileInfor.getuEndHour());
		mRecordVideoInfo.setuEndMin(fileInfor.getuEndMin());
		mRecordVideoInfo.setuEndSec(fileInfor.getuEndSec());
		mRecordVideoInfo.setnFileState(fileInfor.getnFileState());
		mRecordVideoInfo.setnFileDownloadProgress(fileInfor.getnFileDownloadProgress());

		mIsPlaying = true;

		mFixTypeChanged = true;
		mPanoX = loginHandle.getPanoX();
		mPanoY = loginHandle.getPanoY();
		mPanoRad = loginHandle.getPanoRad();
		
		boolean result = false;

		// Recorded for restartPlayVideo.
		mVideoPlayParams = new VideoPlayParams(mPlayWindowIndex,loginHandle,fileInfor,isSound);

		if ( mPlayWindowIndex >= 0) {
			// Here both the relay server and port are the ones saved for the device; live play
			// uses the global port instead.
			String mrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
			int mrPort = Functions.getSaveMRPortForID(loginHandle.getnDeviceID());
			LogUtils.w("Test_4", "StartPlayBackSegment AAA " + mrServer + ":" + mrPort);
			result = LibContext.StartPlayBack(mPlayWindowIndex, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(), loginHandle.getStrLanIP(), loginHandle.getnPort(), 
											  loginHandle.getStrUsername(), loginHandle.getStrPassword(), loginHandle.getnResult(),
											  fileInfor.getnFileID(), fileInfor.getStrFileName(), 0, 
											  fileInfor.getuStartHour(), fileInfor.getuStartMin(), fileInfor.getuStartSec(),
				    						  loginHandle.isMRMode(), mrServer,mrPort, mH264HWDecodeEnable,mH265HWDecodeEnable);
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		// Only the audio thread is started here; no microphone thread is made, and the AEC module
		// is not started.
		if(result){
			try {
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {

			}
		}

		return result;
	}
	
	public boolean stopPlayBack() {
		mIsPlaying = false;
		boolean ret = false;
		if ( mPlayWindowIndex >= 0 ) {
			// The stop call must match the start mode: segment sessions use StopPlayBackSegment,
			// and file sessions use StopPlayBack.
			if (this.nPlayBackMode == PLAYBACK_MODE_SEG){
				LogUtils.w("Bug_crash", "StopPlayBack StopPlayBackSegment");
				ret = LibContext.StopPlayBackSegment(mPlayWindowIndex,true);
			}else {
				LogUtils.w("Bug_crash", "StopPlayBack StopPlayBack");
				ret = LibContext.StopPlayBack(mPlayWindowIndex,true);
			}

			// Decoder release is tied to having a window; with index -1, nothing native is
			// stopped.
			releaseHWDecoder();
		}

		if ( mAudioPlayer != null ) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}

		// The mode returns to file, so a later file playback is stopped with the file call.
		this.nPlayBackMode = PLAYBACK_MODE_FILE;

		return ret;
	}

	@Deprecated
	public boolean StopPlayBack() {
		mIsPlaying = false;
		boolean ret = false;
		if ( mPlayWindowIndex >= 0 ) {
			if (this.nPlayBackMode == PLAYBACK_MODE_SEG){
				LogUtils.w("Bug_crash", "StopPlayBack StopPlayBackSegment");
				ret = LibContext.StopPlayBackSegment(mPlayWindowIndex,true);
			}else {
				LogUtils.w("Bug_crash", "StopPlayBack StopPlayBack");
				ret = LibContext.StopPlayBack(mPlayWindowIndex,true);
			}

			releaseHWDecoder();
		}

		if ( mAudioPlayer != null ) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}

		this.nPlayBackMode = PLAYBACK_MODE_FILE;

		return ret;
	}

	/**
	 * 设置播放进度
	 * @param nIndex
	 * @return
     */
	public boolean setPlayBackProgress(int nIndex){
		if ( mPlayWindowIndex >= 0 ) {
			// File mode passes the index straight to the library. Segment mode treats it as a
			// percentage of the segment and restarts segment playback at that point.
			if(this.nPlayBackMode != PLAYBACK_MODE_SEG){
				return LibContext.SetPlayIndex(mPlayWindowIndex, nIndex);
			}else{
                if ( mLoginHandle != null && mRecordVideoInfo != null ) {
					// Trace: a span of 600 with nIndex 25 gives 600*25/100 = 150, which is added
					// to the timestamp of the segment start. This needs getlTime and
					// date2Timestamp to use the same unit.
					long timeGap = mRecordVideoInfo.getRecSegment().getNvtEndTime().getlTime() - mRecordVideoInfo.getRecSegment().getNvtStartTime().getlTime();
					float time = (float) timeGap * nIndex / 100.0f;
					NVTime startTime = mRecordVideoInfo.getRecSegment().getNvtStartTime();
					// The start time is rebuilt as a formatted date string, so date2Timestamp can
					// parse it with the matching pattern.
					long timeStamp = DatetimeUtils.date2Timestamp(startTime.getuYear() + "年" + startTime.getuMonth() + "月" + startTime.getuDay()
							+ "日" + startTime.getuHour() + "时" + startTime.getuMin() + "分" + startTime.getuSec() + "秒", "yyyy年MM月dd日HH时mm分ss秒");
					timeStamp += (long)time;
					NVTime nvStartTime = new NVTime(timeStamp,true);
					// The running session is replaced through StartPlayBackSegment. Without a
					// stored handle or recording, the seek returns false.
					return StartPlayBackSegment(mPlayWindowIndex, mLoginHandle, mRecordVideoInfo.getRecSegment(), nvStartTime, mPlaySound);
				}
			}
		}

		return false;
	}

	@Deprecated
	public boolean SetPlayIndex(int nIndex){
		if ( mPlayWindowIndex >= 0 ) {
			// Always uses the file-mode call, whatever the current mode.
			return LibContext.SetPlayIndex(mPlayWindowIndex, nIndex);
		}
		return false;
	}

	public boolean FinishPlayback() {
		if ( mPlayWindowIndex >= 0 ) {
			return LibContext.FinishPlayback(mPlayWindowIndex);
		}
		return false;
	}
	
	public boolean callPTZXLocation(int locationID, LoginHandle handle){
		if (mPlayWindowIndex < 0 || mPlayWindowIndex > 3) {
			return false;
		}
		// Recalls a preset through code 103 on the current window.
		return LibContext.SetPTZXParam(mPlayWindowIndex, 103, locationID);
	}

	@Deprecated
	public boolean CallPTZXLocationID(int locationID, LoginHandle handle){
		if (mPlayWindowIndex < 0 || mPlayWindowIndex > 3) {
			return false;
		}
		return LibContext.SetPTZXParam(mPlayWindowIndex, 103, locationID);
	}
	
	public int setPTZXLocation(int locationID, LoginHandle handle, int speed){
		// Stores a preset through PTZXCotrollerEX with code 102 and the given handle; no window
		// check is made.
		return PTZXCotrollerEX.setPTZXPoint(handle, locationID, 102, speed);
	}

	@Deprecated
	public int SetPTZXLocationID(int locationID, LoginHandle handle, int speed){
		return PTZXCotrollerEX.setPTZXPoint(handle, locationID, 102, speed);
	}

	public boolean startSpeak() {
		// Talking needs a playing session with a microphone thread. Only startPlay creates one.
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 || !mIsPlaying || mMicRecorder == null) {
			return false;
		}
		// The library is told first, then recording starts. mIsSpeaking makes the non-AEC audio
		// thread stop its track during talk.
		LibContext.StartSpeak(mPlayWindowIndex);
		mMicRecorder.StartRecord();
		mIsSpeaking = true;
		return true;
	}

	@Deprecated
	public boolean StartSpeak() {
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 || !mIsPlaying || mMicRecorder == null) {
			return false;
		}
		LibContext.StartSpeak(mPlayWindowIndex);
		mMicRecorder.StartRecord();
		mIsSpeaking = true;
		return true;
	}

	public boolean stopSpeak() {
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 || !mIsPlaying || mMicRecorder == null) {
			return false;
		}
		// Recording stops first, which also clears mIsSpeaking; then the library is told.
		mMicRecorder.StopRecord();
		LibContext.StopSpeak(mPlayWindowIndex);
		return true;
	}

	@Deprecated
	public boolean StopSpeak() {
		if ( mPlayWindowIndex < 0 || mPlayWindowIndex > 3 || !mIsPlaying || mMicRecorder == null) {
			return false;
		}
		mMicRecorder.StopRecord();
		LibContext.StopSpeak(mPlayWindowIndex);
		return true;
	}

	public boolean StartCloudPlayBack(int nPlayWnd,int nAccountID,int nDeviceID, String strPrivateToken, String strServerToken,
			String strIP, int nPort,
			RecordFileInfo fileInfor, boolean isSound, LoginHandle loginHandle){
		// Cloud playback runs in file mode. The handle supplies only the pano values and the
		// recorded parameters.
		this.nPlayBackMode = PLAYBACK_MODE_FILE;

		if(mIsPlaying){
			StopCloudPlayBack();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}
		
		mPlaySound = isSound;
		mPlayWindowIndex = nPlayWnd;
		
		mIsPlaying = true;

		mFixTypeChanged = true;
		mPanoX = loginHandle.getPanoX();
		mPanoY = loginHandle.getPanoY();
		mPanoRad = loginHandle.getPanoRad();

		boolean result = false;

		mVideoPlayParams = new VideoPlayParams(mPlayWindowIndex,nAccountID,nDeviceID,strPrivateToken,strServerToken,strIP,nPort,fileInfor,isSound,loginHandle);
		if ( mPlayWindowIndex >= 0) {
			// The file is located by ID and name, and played from its start hour, minute and
			// second.
			result = LibContext.StartCloudPlayBack(mPlayWindowIndex, nAccountID, nDeviceID, strPrivateToken, strServerToken, strIP, nPort, fileInfor.getnFileID(), fileInfor.getStrFileName(), 0,
		    fileInfor.getuStartHour(), fileInfor.getuStartMin(), fileInfor.getuStartSec(), mH264HWDecodeEnable,mH265HWDecodeEnable);
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		if(result){
			try {
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {

			}
		}

		return result;
	}

	public boolean StopCloudPlayBack() {
		nPlayBackMode = PLAYBACK_MODE_FILE;
		boolean result = false;
		mIsPlaying = false;
		// Unlike stopPlay, this leaves the window index and the microphone thread in place.
		if ( mPlayWindowIndex >= 0 ) {
			result = LibContext.StopCloudPlayBack(mPlayWindowIndex,true);

			releaseHWDecoder();
		}

		if ( mAudioPlayer != null ) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}

		return result;
	}
	
	public boolean startPlayImageRelatedVideo(int mPlayWinIdx, int nAccountID, int nDeviceID, String strPrivateToken, String strServerToken,
			String strIP, int nPort, Long startTime, Long duration, boolean isSound, boolean isClearSurFace){
		// With isClearSurFace true, a running session is not stopped first and the surface is not
		// cleared.
		if(mIsPlaying && !isClearSurFace){
			stopPlayImageRelatedVideo();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}
		
		mPlaySound = isSound;
		mPlayWindowIndex = mPlayWinIdx;

		boolean result = false;
		mIsPlaying = true;
		mPlaySound = isSound;
		mPlayWindowIndex = mPlayWinIdx;

		if (mGLFisheyeView != null && !isClearSurFace) {
			mGLFisheyeView.clearsurface();
		}

		if ( mPlayWindowIndex >= 0) {
			// This start records no parameters for restartPlayVideo and loads no pano values, so
			// the correction circle stays as it was.
			result = LibContext.StartPlayImageRelateCloudVideo(mPlayWindowIndex, nAccountID, nDeviceID, strPrivateToken, strServerToken, strIP,
					nPort, startTime, duration, mH264HWDecodeEnable,mH265HWDecodeEnable);
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		if(result){
			try {
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {
				
			}
		}
		return result;
	}

	public void pausePlayImageRelativeVideo() {
		// Pausing keeps the window index and mIsPlaying but releases the decoder and ends the
		// audio thread. Only a start call makes a new audio thread.
		if (mPlayWindowIndex >= 0 && mPlayWindowIndex < 4) {
			LibContext.PausePlayImageRelateCloudVideo(mPlayWindowIndex);

			releaseHWDecoder();
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
	}

	public boolean stopPlayImageRelatedVideo(){
		mIsPlaying = false;
		boolean ret = false;
		if ( mPlayWindowIndex >= 0 ) {
			ret = LibContext.StopPlayImageRelateCloudVideo(mPlayWindowIndex,true);

			releaseHWDecoder();
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}

		if (mGLFisheyeView != null) {
			mGLFisheyeView.clearsurface();
		}


		return ret;
	}

	private void initAEC (Context context){
		// Creates and initialises the AudioProcess. It is started in startPlay and closed in
		// releaseAEC.
		mAudioProcess = new AudioProcess();
		mAudioProcess.init(mSampleRate, mChannel, mMaxRecordSize, context, mTimeOutMS);
	}

	public void releaseAEC () {
		// Closes it only when AEC was requested at construction.
		if (mAudioProcess != null && mIsInitAEC) {
			mAudioProcess.close();
			mAudioProcess = null;
		}
	}

	/**
	 * 用于开始视频录制
	 * @param strPath : 录像存储的路径
	 * @return
     */
	public boolean startRecord(String strPath){
		// Recording requires mIsPlaying. stopRecord has no such check and passes the current
		// index, which is -1 after stopPlay.
		if(!mIsPlaying){
			return false;
		}

		return LibContext.StartRecord(mPlayWindowIndex, strPath);
	}

	@Deprecated
	public boolean StartRecord(String strPath){
		if(!mIsPlaying){
			return false;
		}

		return LibContext.StartRecord(mPlayWindowIndex, strPath);
	}

	public boolean stopRecord() {
		return LibContext.StopRecord(mPlayWindowIndex);
	}

	@Deprecated
	public boolean StopRecord() {
		return LibContext.StopRecord(mPlayWindowIndex);
	}


	/**
	 * Selects the stop and seek calls. StartPlayBackSegment sets segment mode; the stop calls and
	 * the file and cloud starts set file mode.
	 */
	private int nPlayBackMode = PLAYBACK_MODE_FILE;
	
	/**
	 * Kept for setPlayBackProgress, which restarts segment playback with them.
	 */
	private LoginHandle mLoginHandle;
    private RecordVideoInfo mRecordVideoInfo;
    private Boolean isSegement = false;
    
	public boolean ContinueNextSegment( int nPlayWnd,
								 LoginHandle loginHandle, RecSegment recSegment) {
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: ");
	    // A null segment returns false before its start time is read.
	    if(recSegment == null) {
	        return false;
	    }
	    short startYear = recSegment.getNvtStartTime().getuYear();
	    short startMonth = recSegment.getNvtStartTime().getuMonth();
	    short startDay = recSegment.getNvtStartTime().getuDay();
	    short startHour = recSegment.getNvtStartTime().getuHour();
	    short startMin = recSegment.getNvtStartTime().getuMin();
	    short startSec = recSegment.getNvtStartTime().getuSec();
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startYear = " + startYear);
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startMonth = " + startMonth);
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startDay = " + startDay);
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startHour = " + startHour);
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startMin = " + startMin);
	    LogUtils.i("NVPanoPlayer", "ContinueNextSegment: startSec = " + startSec);
	    // The next segment is requested for the current mPlayWindowIndex, using the segment ID and
	    // the parts of its start time.
	    return LibContext.ContinueNextSegment(mPlayWindowIndex, recSegment.getnSegmentID(), startYear, startMonth, startDay, startHour, startMin, startSec);
	}

	
	public boolean StartPlayBackSegment( int mPlayWindowIdx,
							LoginHandle loginHandle, RecSegment recSegment, NVTime resetSegToHere, boolean isSound) {
		// Any running session is stopped through StopPlayBack, which still sees the previous mode;
		// after that, the mode becomes segment.
		if(mIsPlaying) {
			StopPlayBack();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
			}
		}
		nPlayBackMode = PLAYBACK_MODE_SEG;
		mPlaySound = isSound;
		
		// 记录播放窗口
		mPlayWindowIndex = mPlayWindowIdx;
		// 记录登陆句柄
		mLoginHandle = loginHandle;
		// Only the segment is replaced in the shared RecordVideoInfo; file fields from an earlier
		// file playback remain.
		if(mRecordVideoInfo == null) {
			mRecordVideoInfo = new RecordVideoInfo();
		}
		// 记录当前播放的录像
		mRecordVideoInfo.setRecSegment(recSegment);
		
		boolean result = false;
		// resetSegToHere is the point inside the segment to start from. Without it, the segment or
		// a window, nothing starts and false is returned, though the mode and stored state have
		// already changed.
		if ( mPlayWindowIndex >= 0 && recSegment != null && resetSegToHere != null ) {
			String mrServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
			int mrPort = Functions.getSaveMRPortForID(loginHandle.getnDeviceID());
			isSegement = true;
			result = LibContext.StartPlayBackSegment(mPlayWindowIndex, loginHandle.getnDeviceID(), loginHandle.getStrDomain(), loginHandle.getStrIP(), loginHandle.getStrLanIP(),
												   	 loginHandle.getnPort(), loginHandle.getStrUsername(), loginHandle.getStrPassword(), (int)loginHandle.getlHandle(),
													 recSegment.getnSegmentID(), resetSegToHere.getuYear(), resetSegToHere.getuMonth(), resetSegToHere.getuDay(),
													 resetSegToHere.getuHour(), resetSegToHere.getuMin(), resetSegToHere.getuSec(),
					                                 loginHandle.isMRMode(), mrServer,mrPort, mH264HWDecodeEnable,mH265HWDecodeEnable);

			
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		if (mAudioPlayer != null) {
			mAudioPlayer.setStat( -1 );
			mAudioPlayer = null;
		}
		
		// Success starts only the audio thread.
		if(result){
			try {
				mAudioPlayer = new AudioPlayerThread(!mIsInitAEC);
				mAudioPlayer.setStat( 1 );
				mAudioPlayer.start();
			} catch ( Exception e ) {
				
			}
		}
		
		return result;
	}
	
	public void clearsurface() {
		// Clears the view only after setRGBImage has shown an image. hasImageSet is not reset in
		// this class, so every later call clears.
		if(hasImageSet && mGLFisheyeView!=null)
		{
			LogUtils.w("NVPanoPlayer", "ClearFace in: " + hasImageSet);
			mGLFisheyeView.clearsurface();
		}
	}
	
	private Boolean hasImageSet = false;

	public void setRGBImage(byte[] data,int width,int height,int videotype,int picProject, int panox, int panoy, int panorad)
	{	
		if(mGLFisheyeView != null) {
			mGLFisheyeView.setMode(picProject);
		    // Mode 13 is PANO_PLAY_MODE_13, which sets no circle. Otherwise, videotype 1
		    // (CAMTYPE_WALL) maps to mount 1 (FIXTYPE_WALL) and 2 (CAMTYPE_CEIL) maps to mount 0
		    // (FIXTYPE_CEIL); any other type leaves the circle unchanged.
		    if(picProject != 13){
		        if(videotype == 1){//wall
		            mGLFisheyeView.setImageParam(1,panox,panoy,panorad);
		        }
		        else if(videotype == 2){//ceil
		            mGLFisheyeView.setImageParam(0,panox,panoy,panorad);
		        }
		    }
			LogUtils.w("NVPanoPlayer", "ClearFace setYUVImage: " + hasImageSet);
			// The 0 matches ITYPE_RGB24, unlike the 1 used for decoded frames.
			mGLFisheyeView.setYUVImage(data,width,height,0);
			hasImageSet=true;
			LogUtils.w("NVPanoPlayer", "ClearFace setYUVImage s: " + hasImageSet);

		}
	}


	public void ClearRenderWithFace(){
	}

	public void captureScreenAndSave(int newWidth,int newHeight,String path,String currentTime){
	}

	public void onOreintationChange(int orientation) {
	}

	/**
	 * Thread that, after init and start, idles in 50 ms sleeps until StartRecord. It then sends
	 * reads of up to 1010 bytes to the library until release ends its loop.
	 */
	public class MicrophoneRecorder extends Thread {
		protected AudioRecord mAudioRecorder;
		int mFrequency = 8000;
		/**
		 * 16 and 2 are AudioFormat.CHANNEL_IN_MONO and ENCODING_PCM_16BIT, giving 8 kHz mono
		 * 16-bit capture.
		 */
		int mChannel = 16;
		int mSampleBit = 2;

		protected int inMinBufferSize = 1024;
		protected byte[] mBuffers = null;
		
		/**
		 * volatile because release sets it from another thread to end run.
		 */
		protected volatile boolean mIsThreadRunning = true;
		
		private boolean isInit = false;
		
		private boolean mIsRecording = false;
		
		public MicrophoneRecorder () {
			
		}
		
		/**
		 * With AEC, the microphone is read through AudioProcess, so starting only flushes it and
		 * sets the flag. Without AEC, the AudioRecord starts, and a failure leaves recording off.
		 */
		public void StartRecord () {
			if(mIsInitAEC && mAudioProcess != null){
				try {
					if(mAudioProcess != null) {
						mAudioProcess.flush();
					}
					mIsRecording = true;
				} catch ( Exception e ) {
					mIsRecording = false;
				}
			} else {
				if(mAudioRecorder != null) {
					try{
						mAudioRecorder.startRecording();
						mIsRecording = true;
					}catch (Exception e){
						mIsRecording = false;
					}
				}
			}
		}
		
		public void StopRecord() {
			// With AEC there is no AudioRecord to stop. Both paths clear the recording flag and
			// the player's speaking flag.
			if(!mIsInitAEC && mAudioRecorder != null){
				try {
					mAudioRecorder.stop();
				} catch ( Exception e ) {

				}
			}

			mIsRecording = false;
			mIsSpeaking = false;
		}

		@Override
		public void run() {
			int readTimes = 0;

			while(mIsThreadRunning){
				int dataLength = 0;
				if(mIsRecording){
					if(mIsInitAEC){
						if (mIsThreadRunning) {
							// The buffer is zeroed before each read, so bytes past a short read
							// hold no stale audio. Each read asks for 1010 bytes, which init makes
							// sure fit.
							Arrays.fill(mBuffers, (byte)0);
							try {
								dataLength = mAudioProcess.read(mBuffers,0,1010);
							} catch (Exception e) {

							}
							if(dataLength > 0) {
								// readTimes counts the chunks sent and is passed with each one.
								readTimes++;
								LibContext.SendSpeakAudioData(0, mBuffers, dataLength, readTimes, 21);
							}
						}
					} else {
						// Without AEC, reads are made only while the AudioRecord is initialised.
						if(mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED && mIsThreadRunning) {
							Arrays.fill(mBuffers, (byte)0);
							try{
								dataLength = mAudioRecorder.read(mBuffers,0,1010);
							}catch (Exception e){

							}
							if(dataLength > 0) {
								readTimes++;
								LibContext.SendSpeakAudioData(0, mBuffers, dataLength, readTimes, 21);
							}
						}
					}
				}else {
					// While not recording, the loop sleeps 50 ms between checks.
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {

					}
				}
			}
			mIsThreadRunning = false;
		}

		public void init(){
			// Runs once per recorder; a second call does nothing.
			if(!isInit){
				// The buffer is the larger of the platform minimum and 1010 bytes.
				inMinBufferSize = AudioRecord.getMinBufferSize( mFrequency, mChannel, mSampleBit );
				if (inMinBufferSize < 1010) {
					inMinBufferSize = 1010;
				}
				mBuffers = new byte[inMinBufferSize];

				// No AudioRecord is made with AEC.
				if(!mIsInitAEC){
					mAudioRecorder =
							new AudioRecord( MediaRecorder.AudioSource.MIC, mFrequency, mChannel, mSampleBit, inMinBufferSize );
				}

				mIsThreadRunning = true;
				isInit = true;
			}
		}
		
		public void release() {
			// Ends the run loop, then, without AEC, stops and releases the AudioRecord. Any
			// exception is swallowed.
			mIsThreadRunning = false;
			try {
				if(!mIsInitAEC){
					mAudioRecorder.stop();
					mAudioRecorder.release();
					mAudioRecorder = null;
				}
			}catch ( Exception e ) {
			}
		}
	}

	/**
	 * Thread that polls mAudioCache and writes each chunk to its AudioTrack, or to AudioProcess
	 * with AEC, until setStat(-1).
	 */
	private class AudioPlayerThread extends Thread {
		private AudioTrack mAudioTrack;
		
		/**
		 * Chunks longer than the 2048-byte pcmData are skipped.
		 */
		private int nPCMDataSize = 2048;
		private byte[] pcmData =  new byte[nPCMDataSize];
		
		/**
		 * 1 keeps the loop running. setStat(-1) from another thread ends it, which is why the
		 * field is volatile.
		 */
		private volatile int mStat = 1;
		
		int mFrequency = 8000;//8k
		/**
		 * 4 is AudioFormat.CHANNEL_OUT_MONO and 2 is ENCODING_PCM_16BIT.
		 */
		int mChannel = 4;//单通道
		int mSampleBit = 2;//16位
		/**
		 * The track buffer is four times this minimum.
		 */
		int minBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampleBit);
		
		private int mPrimePlaySize = 0;
		private int mPlayOffset = 0;
		
		private boolean isSpeakingPuase = false;
		
		/**
		 * Without AEC, the track is built here. With AEC, mAudioTrack stays null and all audio
		 * goes to AudioProcess.
		 */
		public AudioPlayerThread (boolean originWay) {
			if(originWay) {
				init();
			}
		}
		
		public void setStat (int statCode) {
			this.mStat = statCode;
		}
		
		private void init () {
			mAudioTrack = new AudioTrack( AudioManager.STREAM_MUSIC,
					  mFrequency,
					  mChannel,
					  mSampleBit,
					  minBufSize * 4,
					  AudioTrack.MODE_STREAM );
		}

		@Override
		public void run() {
			// The track starts playing only if it initialised.
			if(!mIsInitAEC){
				if ( mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();
				}
			}

			mPrimePlaySize = minBufSize * 4;

			while ( mStat == 1 ) {
				if(!mIsInitAEC) {
					// The track is stopped while audio is paused or a talk is in progress. It is
					// restarted once when both end; isSpeakingPuase records that it was stopped
					// here, and nothing is written to it until then.
					if (mPlayAudioStat == 10 || mIsSpeaking) {
						mAudioTrack.stop();
						isSpeakingPuase = true;
					} else {
						if(isSpeakingPuase) {
							mAudioTrack.play();
							isSpeakingPuase = false;
						}
					}
				}

				AudioDataObject audioData = getAudioData();
				// A chunk is written only while sound is on, audio is in state 12 and the track is
				// not held stopped. Otherwise, the loop sleeps 50 ms, and a chunk already taken in
				// that pass is not written.
				if ( audioData != null && mPlaySound && mPlayAudioStat == 12 && !isSpeakingPuase ) {
					nPCMDataSize = 0;
					byte[] origData = audioData.getM_Data();

					if (origData.length <= 2048){
						System.arraycopy(origData, 0, pcmData, 0, origData.length);
						nPCMDataSize = origData.length;
					}else {
						// An oversized chunk is dropped, and the loop fetches the next one without
						// sleeping.
						continue;
					}

					if ( pcmData != null && mStat == 1) {
						mPlayOffset = 0;
						int writeNum = 0;
						 
						// Writes repeat until the whole chunk is out, advancing by what each write
						// accepted. An exception or an error result abandons the rest of the chunk,
						// and setStat(-1) also stops the loop mid-chunk.
						while ( mStat == 1) {
							try {
								if(!mIsInitAEC) {
									writeNum = mAudioTrack.write( pcmData, mPlayOffset, nPCMDataSize - mPlayOffset );
								} else {
									writeNum = mAudioProcess.write( pcmData, mPlayOffset, nPCMDataSize - mPlayOffset );
								}
								if ( writeNum < 0 ) {
									break;
								}
								mPlayOffset += writeNum;
							} catch ( Exception e ) {
								break;
							}
							if ( mPlayOffset >= nPCMDataSize ) {
								break;
							}
						}
					}
				} else {
					try {
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
				}
			}
			
			// Without AEC, the track is stopped and released when the loop ends.
			if (!mIsInitAEC && mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudioTrack.stop();
				mAudioTrack.release();
			}
		}
	}
}
