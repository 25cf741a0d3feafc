/*
 * Keeps a fixed 1 MiB ring of bytes: write stores data at a write index and read drains it from a
 * read index. Each index wraps to 0 at the array end and bumps its own lap counter. read compares
 * the two lap counters to find how many unread bytes it may copy. clear rewinds both sides.
 */
package com.ralnoto.sdk.audio;

import com.ralnoto.sdk.tools.LogUtils;

/**
 * 循环缓冲， 最多支持1M数据缓冲
 * <0 - 失败
 */
public class ByteString {
    private final static String TAG = "jni.ByteString";
    protected byte[] m_Data = new byte[1048576];
    protected int m_WritePosition = 0, m_ReadPosition = 0;
    /**
     * Lap counters: their difference tells read whether the writer is on the same lap as the
     * reader, one lap ahead, or further.
     */
    protected long m_WriteLoopCount = 0, m_ReadLoopCount = 0;

    public ByteString() {

    }

    public int write(byte[] data, int position, int length) {
        if (m_WritePosition + length < m_Data.length) {
            Stdlibc.memcpy(m_Data, m_WritePosition, data, position, length);
            m_WritePosition += length;
        } else if (m_WritePosition + length == m_Data.length) {
            Stdlibc.memcpy(m_Data, m_WritePosition, data, position, length);
            m_WritePosition = 0;
            ++m_WriteLoopCount;
        } else if (m_WritePosition + length > m_Data.length) {
            int WriteLength = m_WritePosition + length - m_Data.length;
            Stdlibc.memcpy(m_Data, m_WritePosition, data, position, length - WriteLength);
            m_WritePosition = 0;
            ++m_WriteLoopCount;
            Stdlibc.memcpy(m_Data, m_WritePosition, data, position + length - WriteLength, WriteLength);
            m_WritePosition += WriteLength;
        } else {
            LogUtils.w(TAG, "write() function Unknown Error!");
            return -1;
        }
        return length;
    }

    /**
     * Copies exactly length bytes, or copies none and returns -1 (reader's lap ahead), -2 (same
     * lap, too little data) or -3 (too little data across the wrap).
     */
    public int read(byte[] data, int position, int length) {
        // 取写入状态的快照
        int m_WritePosition = this.m_WritePosition;
        long m_WriteLoopCount = this.m_WriteLoopCount;
    	if (m_WriteLoopCount < m_ReadLoopCount)
		{
			return -1;
		}
	    else if (m_WriteLoopCount == m_ReadLoopCount)
		{
			// On the same lap the unread bytes are the write index minus the read index, so read
			// 100 and write 300 allow a 200-byte read but not a 201-byte one.
			if(m_ReadPosition + length <= m_WritePosition)
		    {
		        Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length);
		        m_ReadPosition += length;
		    }
		    else
		    {
		        return -2; // 长度不够，什么都不做
		    }
		}
        else if (m_WriteLoopCount == m_ReadLoopCount + 1)
		{
			if(m_ReadPosition + length < m_Data.length) // 不能等于
		    {
		        Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length);
		        m_ReadPosition += length;
		    }
		    else if(m_ReadPosition + length == m_Data.length) // 等于也只能读一次
            {
                Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length);
                m_ReadPosition = 0;
                ++m_ReadLoopCount;
            }
			else if(m_ReadPosition + length > m_Data.length)
		    {
			    // Available bytes are the tail after the read index plus the written start: read
			    // 1048500 and write 50 give 76 + 50 = 126, so a 200-byte read returns -3; with
			    // write at 200 it copies 76 bytes, then 124, and ends at 124.
			    if (m_Data.length - m_ReadPosition + m_WritePosition < length)
			    {
			    	return -3;
			    }
		        int ReadLength = m_ReadPosition + length - m_Data.length;
		        Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length - ReadLength);
		        m_ReadPosition = 0;
		        ++m_ReadLoopCount;

		        Stdlibc.memcpy(data, position + length - ReadLength, m_Data, m_ReadPosition, ReadLength);
		        m_ReadPosition += ReadLength;
		    }
		    else
		    {
		        LogUtils.w(TAG, "read() function Unknown Error!");
                return -1;
		    }
		}
		else // 写入领先超过一圈
        {
		    if(m_ReadPosition + length < m_Data.length)
		    {
		        Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length);
		        m_ReadPosition += length;
		    }
		    else if(m_ReadPosition + length == m_Data.length) // 等于也只能读一次
            {
                Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length);
                m_ReadPosition = 0;
                ++m_ReadLoopCount;
            }
		    else if(m_ReadPosition + length > m_Data.length)
		    {
		        if ((m_WriteLoopCount - m_ReadLoopCount) * m_Data.length + m_WritePosition < m_ReadPosition + length)
		        {
		            return -3;
		        }
		        int ReadLength = m_ReadPosition + length - m_Data.length;
		        Stdlibc.memcpy(data, position, m_Data, m_ReadPosition, length - ReadLength);
		        m_ReadPosition = 0;
		        ++m_ReadLoopCount;

		        Stdlibc.memcpy(data, position + length - ReadLength, m_Data, m_ReadPosition, ReadLength);
		        m_ReadPosition += ReadLength;
		    }
		    else
		    {
		        LogUtils.w(TAG, "read() function Unknown Error!");
		        return -1;
		    }
        }
        return length;
    }

    /**
     * The bytes are left in place, but equal indexes and equal laps make them unreadable.
     */
    public void clear() {
        m_WritePosition = 0;
        m_ReadPosition = 0;
        m_WriteLoopCount = 0;
        m_ReadLoopCount = 0;
    }
}
