/*
 * Runs two-way 16-bit PCM audio with echo cancellation. init creates an AudioRecord and an
 * AudioTrack whose buffers are sized to whole multiples of one processing block, and start
 * launches a record thread and a playback thread. Callers queue far-end audio with write into
 * AudioTrackBuf; the playback thread plays it block by block and copies each played block into
 * AudioAECBuf. The record thread reads microphone blocks, hands them with those far blocks to the
 * echo canceller once playback has begun, and queues them in AudioRecordBuf for read. Calls go
 * init, start, then close, and close clearing bInitFlag is what stops both loops.
 */
package com.ralnoto.sdk.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.ralnoto.sdk.tools.LogUtils;

public class AudioProcess {
	private final static String TAG = "jni.AudioProcess";
	protected AudioTrack MyAudioTrack = null;
	protected AudioRecord MyAudioRecord = null;
	/**
	 * Set by init and cleared by close; both worker loops and the blocking read poll it, and
	 * volatile makes the change visible across threads.
	 */
	protected volatile boolean bInitFlag = false;
	protected volatile boolean bStartFlag = false;
	/**
	 * When true, the record loop rebuilds the echo canceller after its current block and resets
	 * the flag.
	 */
	protected volatile boolean bAecRestartFlag = false;
	/**
	 * Set by the playback thread after it plays its first real block; until then the record thread
	 * skips echo cancellation and the playback thread idles instead of playing silence.
	 */
	protected volatile boolean bTrackFlag = false;
	/**
	 * Cap on unread bytes in AudioRecordBuf, enforced by Send.
	 */
	protected int iMaxRecodeSize = Integer.MAX_VALUE;
	private Thread mRecordThread = null;
	private Thread mTrackThread = null;

	protected int m_iSamples = 8000; // 音频采样率
	protected int m_iChannel = 1; // 音频声道数
	/**
	 * Block size in bytes for every record read, playback write and echo-canceller run; the
	 * constructor raises it.
	 */
	protected int m_iOnceRunMinByteLen = AcousticEchoCancellation.GetOnceRunMinByteLen();

	protected ByteString AudioTrackBuf = new ByteString();
	protected ByteString AudioRecordBuf = new ByteString();
	protected ByteString AudioAECBuf = new ByteString();
	protected static Context m_Context;

	public AudioProcess() {
		// Doubles the library minimum until it reaches 1024 bytes, e.g. 320 becomes 640 and then
		// 1280.
		while (m_iOnceRunMinByteLen < 1024) {
			m_iOnceRunMinByteLen *= 2;
		}
	}

	/**
	 * 初始化实时音频流控制类
	 * 
	 * @param iSamples
	 *            音频采样率
	 * @param iChannel
	 *            音频通道数,只能是单声道或双声道。1=单声道，2=双声道
	 * @param iMaxRecodeSize
	 *            最大缓冲录制的音频<br>
	 *            如果 <= 0，则按录音缓冲区大小计算。
	 * @param context
	 *            界面上下文
	 * @param iReTime
	 *            未使用
	 * @return 如果初始化失败,返回负数,否则返回0
	 */
	public int init(int iSamples, int iChannel, int iMaxRecodeSize, Context context, int iReTime) {
		// The static context is stored before the already-initialised check, so even a rejected
		// second call replaces the context the static speaker and mute helpers use.
		m_Context = context;
		if (bInitFlag == true) {
			return (-1);
		}
		int iRecordChannelConfig = AudioFormat.CHANNEL_IN_MONO;
		int iTrackChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
		// 2 selects stereo and 1 keeps mono; any other count returns -2 before any device is
		// created.
		if (iChannel == 2) {
			iRecordChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
			iTrackChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		} else if (iChannel != 1) {
			return (-2);
		}

		LogUtils.w(TAG, "OnceRunMinByteLen=" + m_iOnceRunMinByteLen);
		// 缓冲区字节大小
		int iTrackSize = AudioTrack.getMinBufferSize(iSamples, iTrackChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
		int iRecordSize = AudioRecord.getMinBufferSize(iSamples, iRecordChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
		LogUtils.w(TAG, "iTrackSize=" + iTrackSize + ",iRecordSize=" + iRecordSize);

		// Rounds the track buffer up to the smallest multiple of the platform minimum that holds
		// one block: with a 1280-byte block and a 1024-byte minimum, 1280/1024 = 1 plus 1 for the
		// remainder gives 2048.
		iTrackSize = (m_iOnceRunMinByteLen / iTrackSize + (m_iOnceRunMinByteLen % iTrackSize > 0 ? 1 : 0)) * iTrackSize;
		// 缓冲区字节大小
		iRecordSize = (m_iOnceRunMinByteLen / iRecordSize + (m_iOnceRunMinByteLen % iRecordSize > 0 ? 1 : 0))
				* iRecordSize;
		LogUtils.w(TAG, "iTrackSize=" + iTrackSize + ",iRecordSize=" + iRecordSize);

		if (iMaxRecodeSize <= 0) {
			// With no caller limit the cap is the record buffer rounded down to whole blocks plus
			// one block: a 2048-byte buffer and 1280-byte blocks give (1 + 1) × 1280 = 2560.
			this.iMaxRecodeSize = (iRecordSize / m_iOnceRunMinByteLen + 1) * m_iOnceRunMinByteLen;
		} else {
			this.iMaxRecodeSize = iMaxRecodeSize;
		}

		// 音频录制
		MyAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, iSamples, iRecordChannelConfig,
				AudioFormat.ENCODING_PCM_16BIT, iRecordSize);
		// On failure the recorder is released and bInitFlag stays false, so init can be retried.
		if (MyAudioRecord.getState() == MyAudioRecord.STATE_UNINITIALIZED) {
			MyAudioRecord.release();
			MyAudioRecord = null;
			return (-3);
		}
		// 音频播放
		MyAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, iSamples, iTrackChannelConfig,
				AudioFormat.ENCODING_PCM_16BIT, iTrackSize, AudioTrack.MODE_STREAM);
		// A track failure releases the already created recorder too, so no device stays open.
		if (MyAudioTrack.getState() == MyAudioTrack.STATE_UNINITIALIZED) {
			MyAudioTrack.release();
			MyAudioTrack = null;
			MyAudioRecord.release();
			MyAudioRecord = null;
			return (-4);
		}

		m_iSamples = iSamples;
		m_iChannel = iChannel;

		// Set only after both devices exist; start and the data calls check it.
		bInitFlag = true;
		return (0);

	}

	/**
	 * 启动播放与录制线程
	 */
	public int start() {
		if (bInitFlag == false) {
			return (-1);
		}
		if (MyAudioTrack == null | MyAudioRecord == null) {
			return (-2);
		}
		if (MyAudioRecord.getState() == MyAudioRecord.STATE_UNINITIALIZED) {
			return (-3);
		}
		if (bStartFlag == true) {
			return (-4);
		}
		// Set before the threads are launched, so a second start returns -4.
		bStartFlag = true;

		// 设置扬声器播放模式
		setSpeakerphoneOn(true);
		// 音频播放线程启动
		MyAudioTrack.play();
		// 音频录制线程启动
		MyAudioRecord.startRecording();
		// 录制，回声消除，处理线程启动
		AudioRecordThread MyAudioRecordThread = new AudioRecordThread();

		mRecordThread = new Thread(MyAudioRecordThread);
		mRecordThread.start();
		// 播放线程启动
		AudioTrackThread MyAudioTrackThread = new AudioTrackThread();

		mTrackThread = new Thread(MyAudioTrackThread);
		mTrackThread.start();

		return (0);
	}

	/**
	 * 音频播放线程会自动进行音频播放，这个方法用来向播放队列中放入音频
	 * 
	 * @param audioData
	 *            音频数据
	 * @param offsetInBytes
	 *            音频数据audioData,从offsetInBytes字节处开始算
	 * @param sizeInBytes
	 *            写入字节数量
	 */
	public int write(final byte audioData[], final int offsetInBytes, final int sizeInBytes) {
		if (bInitFlag == false) {
			return (-1);
		}
		// The negative-sum test catches offset plus size overflowing int before the length
		// comparison.
		if (audioData == null || offsetInBytes < 0 || sizeInBytes < 0 || (offsetInBytes + sizeInBytes) < 0
				|| (offsetInBytes + sizeInBytes) > audioData.length) {
			return (-2);
		}
		return AudioTrackBuf.write(audioData, offsetInBytes, sizeInBytes);
	}

	/**
	 * 
	 * @param audioData
	 *            音频数据
	 * @param offsetInBytes
	 *            读取到audioData中，从offsetInBytes字节处开始算
	 * @param sizeInBytes
	 *            读取字节数
	 * @return 如果失败则返回负数,否则返回实际读取到的字节数。
	 */
	public int read(final byte audioData[], final int offsetInBytes, final int sizeInBytes) {
		if (bInitFlag == false) {
			return (-1);
		}
		if (audioData == null || offsetInBytes < 0 || sizeInBytes < 0 || (offsetInBytes + sizeInBytes) < 0
				|| (offsetInBytes + sizeInBytes) > audioData.length) {
			return (-2);
		}
		// A full read returns at once; otherwise it retries every 5 ms until a full block is
		// available or close clears bInitFlag, which gives -3.
		if (AudioRecordBuf.read(audioData, offsetInBytes, sizeInBytes) != sizeInBytes) {
			while (bInitFlag == true
					&& AudioRecordBuf.read(audioData, offsetInBytes, sizeInBytes) != sizeInBytes) {
				try {
					Thread.sleep(5);
				} catch (Exception e) {

				}
			}
			if (bInitFlag == false) {
				return (-3);
			}
		}
		return (sizeInBytes);
	}

	/**
	 * 清空录制的音频缓冲
	 */
	public void flush() {
		// Swaps in a new empty buffer, discarding everything not yet read.
		AudioRecordBuf = new ByteString();
	}

	/**
	 * 切换扬声器的播放模式：免提模式与话筒通话模式。
	 */
	public static int setSpeakerphoneOn(final boolean on) {
		// Returns -1 before init or after close, because close clears the static context.
		if (m_Context == null) {
			return (-1);
		}
		AudioManager audioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
		return (0);
	}

	/**
	 * 设置麦克风静音。
	 */
	public static int setMicrophoneMute(final boolean on) {
		if (m_Context == null) {
			return (-1);
		}
		AudioManager audioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMicrophoneMute(on);
		return (0);
	}

	public int close() {

		// Returns -1 when either device is missing and -2 when already closed, before anything is
		// torn down.
		if (MyAudioTrack == null | MyAudioRecord == null) {
			return (-1);
		}
		if (bInitFlag == false) {
			return (-2);
		}
		// Cleared first so both worker loops leave; joining them before stop and release keeps
		// them off released devices.
		bInitFlag = false;
		joinWorker(mRecordThread);
		joinWorker(mTrackThread);
		mRecordThread = null;
		mTrackThread = null;
		int i = 0;
		// Waits at most 100 × 10 ms, about one second, while the track still reports playing.
		while (MyAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && i < 100) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {

			}
			i++;
		}
		MyAudioTrack.stop();
		MyAudioTrack.release();
		MyAudioRecord.stop();
		MyAudioRecord.release();
		MyAudioTrack = null;
		MyAudioRecord = null;
		bStartFlag = false;
		m_Context = null;
		LogUtils.w(TAG, "close();");
		return (0);

	}

	/**
	 * Skips null and the calling thread itself, since a thread joining itself never returns; on
	 * interrupt it restores the interrupt flag and stops waiting.
	 */
	private static void joinWorker(Thread t) {
		if (t == null || t == Thread.currentThread()) {
			return;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 录制，回声消除，处理线程
	 */
	protected class AudioRecordThread implements Runnable {

		@Override
		public void run() {
			int iLen = 0;
			byte[] bMic = new byte[m_iOnceRunMinByteLen];
			byte[] bFar = new byte[m_iOnceRunMinByteLen];
			int[] iDevice = new int[1];
			iDevice[0] = 0;
			int[] iState = new int[1];
			iState[0] = 0;
			int[] iTmp = new int[1];
			iTmp[0] = 0;

			// Each run of the thread owns its own canceller, configured with the sample rate and
			// channel count from init and 2 as iBit.
			AcousticEchoCancellation MyAcousticEchoCancellation = new AcousticEchoCancellation();
			MyAcousticEchoCancellation.Set(m_iSamples, m_iChannel, 2);
			System.out.println("m_iOnceRunMinByteLen=" + m_iOnceRunMinByteLen);
			while (bInitFlag == true) {

				// A short or failed read ends the loop, after which the canceller is released
				// below.
				iLen = MyAudioRecord.read(bMic, 0, m_iOnceRunMinByteLen);
				if (iLen != m_iOnceRunMinByteLen) {
					LogUtils.w(TAG, "AudioRecord.read() != m_iOnceRunMinByteLen,iRet=" + iLen);
					break;
				}
				if (bTrackFlag == true) {
					// If AudioAECBuf lacks a full far block, the canceller is rebuilt instead of
					// run and this microphone block goes on without cancellation.
					iLen = GetFar(bFar, 0, m_iOnceRunMinByteLen);
					if (iLen != m_iOnceRunMinByteLen) {

						System.out.println("GetFar != m_iOnceRunMinByteLen");

						System.out.println("Restart Aec! " + "bTrackFlag=" + bTrackFlag);
						MyAcousticEchoCancellation.Release();
						MyAcousticEchoCancellation = new AcousticEchoCancellation();
						MyAcousticEchoCancellation.Set(m_iSamples, m_iChannel, 2);

					} else {

						MyAcousticEchoCancellation.Run(bMic, 0, bFar, 0, m_iOnceRunMinByteLen);

					}

				}
				// Runs for every block read, whether or not cancellation ran.
				Send(bMic, 0, m_iOnceRunMinByteLen);

				if (bAecRestartFlag == true) {
					bAecRestartFlag = false;
					System.out.println("Restart Aec! " + "bAecRestartFlag=" + bAecRestartFlag);
					MyAcousticEchoCancellation.Release();
					MyAcousticEchoCancellation = new AcousticEchoCancellation();
					MyAcousticEchoCancellation.Set(m_iSamples, m_iChannel, 2);
				}
			}
			MyAcousticEchoCancellation.Release();

		}

		protected int GetFar(byte[] data, int offsetInBytes, int writeSizeInBytes) {
			return (AudioAECBuf.read(data, offsetInBytes, writeSizeInBytes));
		}

		protected int Send(byte[] data, int offsetInBytes, int writeSizeInBytes) {
			// A block that would take the unread audio past iMaxRecodeSize is dropped, so a slow
			// reader falls at most that far behind and the ring never laps it.
			ByteString buf = AudioRecordBuf;
			// Unread bytes are loop difference × capacity + write position − read position:
			// capacity 4096, one loop ahead, write 100 and read 3000 give 1196, and adding a
			// 1280-byte block gives 2476 to compare with the cap.
			if ((buf.m_WriteLoopCount - buf.m_ReadLoopCount) * buf.m_Data.length + buf.m_WritePosition
					- buf.m_ReadPosition + writeSizeInBytes > iMaxRecodeSize) {
				return (-1);
			}
			buf.write(data, offsetInBytes, writeSizeInBytes);
			return (0);
		}
	}

	/**
	 * 音频播放线程
	 */
	protected class AudioTrackThread implements Runnable {

		@Override
		public void run() {
			// Data is a zeroed block used as silence.
			byte[] bTmp = new byte[m_iOnceRunMinByteLen];
			byte[] Data = new byte[m_iOnceRunMinByteLen];
			Stdlibc.memset(Data, 0, 0, m_iOnceRunMinByteLen);
			boolean bBufFlag = false;
			while (bInitFlag == true) {

				if (Recv(bTmp, 0, bTmp.length) == bTmp.length) {
					// On the first full block, reads repeatedly until no full block remains, so
					// queued blocks overwritten in bTmp here are never played and playback starts
					// at the newest audio.
					if (bBufFlag == false) {
						while (Recv(bTmp, 0, bTmp.length) == bTmp.length) {

						}
						bBufFlag = true;
					}
					// The same block is queued as the echo reference before it is written to the
					// track, keeping AudioAECBuf in play order for GetFar.
					SaveFar(bTmp, 0, m_iOnceRunMinByteLen);
					MyAudioTrack.write(bTmp, 0, m_iOnceRunMinByteLen);
					bTrackFlag = true;

					continue;
				} else {
					// Before the first real block it idles for 10 ms; afterwards it plays silence
					// and also queues it as reference, so the record thread keeps getting far
					// blocks.
					if (bTrackFlag == false) {
						try {
							Thread.sleep(10);
						} catch (Exception e) {

						}
					} else {
						// 假如没有数据可播放，可以播放静音包
						SaveFar(Data, 0, m_iOnceRunMinByteLen);
						MyAudioTrack.write(Data, 0, m_iOnceRunMinByteLen);
						try {
							Thread.sleep(1);
						} catch (Exception e) {

						}
					}
				}

			}

		}

		protected int Recv(byte[] data, int offsetInBytes, int sizeInBytes) {
			return (AudioTrackBuf.read(data, offsetInBytes, sizeInBytes));
		}

		protected int SaveFar(byte[] data, int offsetInBytes, int writeSizeInBytes) {
			return (AudioAECBuf.write(data, offsetInBytes, writeSizeInBytes));
		}

	}

	/**
	 * Runnable that shows a Toast; duration 0 gives LENGTH_SHORT and any other value gives
	 * LENGTH_LONG.
	 */
	protected class OnUiThread implements Runnable {
		Context OnUiThreadContext = null;
		CharSequence OnUiThreadText = null;
		int OnUiThreadDuration = 0;

		public OnUiThread(Context context, CharSequence text, int duration) {

			this.OnUiThreadContext = context;
			this.OnUiThreadText = text;
			this.OnUiThreadDuration = duration;

		}

		@Override
		public void run() {
			if (0 == OnUiThreadDuration) {
				Toast.makeText(OnUiThreadContext, OnUiThreadText, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OnUiThreadContext, OnUiThreadText, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Posts the toast to the activity's UI thread, using the application context rather than the
	 * activity.
	 */
	protected void ToastMakeText(Activity activity, CharSequence text, int duration) {
		activity.runOnUiThread(
				new OnUiThread(activity.getApplicationContext(), text, duration));
	}
}
