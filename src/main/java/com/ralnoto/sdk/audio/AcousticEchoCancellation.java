package com.ralnoto.sdk.audio;

public class AcousticEchoCancellation {
	AcousticEchoCancellationCore m_AEC = new AcousticEchoCancellationCore();

	/**
	 * The native handle is created immediately. A handle of 0 means creation failed or Release()
	 * has run, and then every instance method returns -1.
	 */
	public AcousticEchoCancellation() {
		m_AEC.m_Handle = m_AEC.Create();
	}

	/**
	 * 初始化回声消除
	 * 
	 * @param iSamples
	 *            音频采样率
	 * @param iChannel
	 *            音频通道数
	 * @param iBit
	 *            音频位深
	 */
	public int Set(int iSamples, int iChannel, int iBit) {
		if (m_AEC.m_Handle == 0) {
			return -1;
		}
		return m_AEC.Set(m_AEC.m_Handle, iSamples, iChannel, iBit);

	}

	/**
	 * 获取回声消除参数
	 * 
	 * @param iSamples
	 *            音频采样率
	 * @param iChannel
	 *            音频通道数
	 * @param iBit
	 *            音频位深
	 */
	public int Get(int iSamples[], int iChannel[], int iBit[]) {
		if (m_AEC.m_Handle == 0) {
			return -1;
		}
		// The arrays are output slots, each filled by the native Get. Any null array returns -2.
		if (iSamples == null | iChannel == null | iBit == null) {
			return -2;
		}
		return m_AEC.Get(m_AEC.m_Handle, iSamples, iChannel, iBit);

	}

	/**
	 * 回声消除运行
	 * 
	 * @param bMic
	 *            麦克风录取的声音
	 * @param iMicOffset
	 *            录取的声音从iMicOffset开始
	 * @param bFar
	 *            喇叭播放的声音
	 * @param iFarOffset
	 *            播放的声音从iFarOffset开始
	 * @param iByteLen
	 *            bMic或bFar要处理的字节数量
	 * 
	 * @return 如果失败返回负数
	 */
	public int Run(byte bMic[], int iMicOffset, byte bFar[], int iFarOffset, int iByteLen) {
		if (m_AEC.m_Handle == 0) {
			return -1;
		}
		return (m_AEC.Run(m_AEC.m_Handle, bMic, iMicOffset, bFar, iFarOffset, iByteLen));
	}

	/**
	 * 释放回声消除
	 */
	public int Release() {
		if (m_AEC.m_Handle == 0) {
			return -1;
		}
		// The handle is zeroed before the native release, so a second Release() returns -1 instead
		// of releasing the same handle again.
		long tmpHandle = m_AEC.m_Handle;
		m_AEC.m_Handle = 0;
		return (m_AEC.Release(tmpHandle));

	}

	/**
	 * 获取回声消除一次最小处理的字节数，该函数与Create无关。
	 */
	public static int GetOnceRunMinByteLen() {
		return AcousticEchoCancellationCore.GetOnceRunMinByteLen();
	}

	/**
	 * 获取回声消除一次最大处理的字节数，该函数与Create无关。
	 */
	public static int GetOnceRunMaxByteLen() {
		return AcousticEchoCancellationCore.GetOnceRunMaxByteLen();
	}
}
