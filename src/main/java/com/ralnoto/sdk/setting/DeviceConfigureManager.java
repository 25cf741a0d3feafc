/*
 * getDeviceConfigure chooses a route from the login handle: on LAN each round asks the device
 * directly and falls back to the relay only when that answer is null or -257, and off LAN it uses
 * the relay alone, for up to three rounds while the result is null, -257 or 2001. Both fetch
 * methods send one 256-byte request, accept a 12-byte reply header only if it carries 465, 1001
 * and a positive packet count, then read packets made of a 5-byte header and a payload. Each
 * payload goes to a parser chosen by its type byte, and the parser's result is stored as one
 * section of a single DeviceConfigure. That object's result becomes 256 only when the packet
 * indexed count minus one arrives. Every call bumps the static operation ID, and each receive loop
 * runs only while the ID still matches its own, so a newer call makes older ones stop reading.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceXParam;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.IOManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches a device's configuration over a raw socket, either directly on LAN or through a relay.
 * The operation ID is static and shared by every caller.
 */
@Deprecated
public class DeviceConfigureManager {
	/**
	 * Size of the scratch buffer each fetch allocates, and the upper bound both receive loops
	 * place on a single packet payload.
	 */
	private static final int COMMUNICATIONS_BUFFER_SIZE_512 = 512;
	private static final int COMMUNICATIONS_BUFFER_SIZE_256 = 256;
	private static final int COMMUNICATIONS_BUFFER_SIZE_12 = 12;
	private static final int COMMUNICATIONS_BUFFER_SIZE_5 = 5;
	/**
	 * Shared by all calls. It is volatile so that a receive loop on another thread sees a newer
	 * call's increment and leaves at its next loop check.
	 */
	private static volatile int sOperationID;

	static {
		// The first call therefore takes ID 1.
		sOperationID = 0;
	}

	/**
	 * Returns null when deviceInfo is null or its device ID or port is not positive, because no
	 * branch then runs. Returns a result of -273 with no network I/O when the username is null or
	 * empty. Otherwise it returns whatever the last attempt produced, which can still be -257 or
	 * 2001 after all three rounds.
	 */
	public static DeviceConfigure getDeviceConfigure(DeviceInfo deviceInfo, LoginHandle handle) {
		LogUtils.i("Test_4s", "run：getDeviceConfigure获取设备配置信息");
		// Taking a fresh ID here ends the receive loop of any earlier call still running, because
		// those loops compare sOperationID with the ID they were handed.
		int nOpID = ++sOperationID;
		DeviceConfigure deviceConfigure = null;
		if (deviceInfo != null && deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
			if (deviceInfo.getStrUsername() != null && deviceInfo.getStrUsername().length() > 0) {
				// LAN round: the device is asked first. A 2001 from the device is kept without
				// trying the relay, and the round then repeats because 2001 is retried.
				if (handle.isbInLan()) {
					LogUtils.i("settingLoginTests", "getDeviceConfigure 2");
					int nWaitTime = 3;
					// Counts down 3, 2, 1, so there are at most three rounds. Each round may make
					// two connections, one direct and one through the relay.
					for (int i = nWaitTime; i > 0; i--) {
						deviceConfigure = getDeviceConfigureFromDevice(handle, deviceInfo.getStrIP(),
								deviceInfo.getnPort(), deviceInfo.getnDevID(), nOpID);
						if (deviceConfigure == null || deviceConfigure.getnResult() == -257) {
							LogUtils.i("settingLoginTests", "getDeviceConfigure 3");
							// The relay call gets the device's domain rather than its IP, and null
							// and 0 for the relay address and port.
							deviceConfigure = getDeviceConfigureFromMRServer(handle, deviceInfo.getStrDomain(),
									deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(),
									deviceInfo.getStrPassword(), deviceInfo.getnDevID(), nOpID);
						}
						// Only -257 and 2001 cause another round. A 256 or any other code ends the
						// loop and is returned as is.
						if (deviceConfigure != null && deviceConfigure.getnResult() != -257
								&& deviceConfigure.getnResult() != 2001) {
							break;
						}
					}
				} else {
					// Remote round: the relay is the only route, with the same three attempts and
					// the same retry rule.
					LogUtils.i("Test_4s", "getDeviceConfigureMR 4");
					int nWaitTime = 3;
					for (int i = nWaitTime; i > 0; i--) {
						deviceConfigure = getDeviceConfigureFromMRServer(handle, deviceInfo.getStrDomain(),
								deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), deviceInfo.getStrPassword(),
								deviceInfo.getnDevID(), nOpID);
						if (deviceConfigure != null && deviceConfigure.getnResult() != -257
								&& deviceConfigure.getnResult() != 2001) {
							break;
						}
					}
				}
			} else {
				LogUtils.i("settingLoginTests", "getDeviceConfigure 1");
				// -273 is returned when the username is missing. It is checked before any socket
				// is opened, so this result is never retried.
				deviceConfigure = new DeviceConfigure();
				deviceConfigure.setnResult(-273);
				return deviceConfigure;
			}
		}
		// Null here only when the first guard failed, so only non-null results are logged.
		if (deviceConfigure != null) {
			LogUtils.i("Test_4s", "run: getDeviceConfigure end: " + deviceConfigure.getnResult() + "deviceParam = "
					+ deviceConfigure);
		}
		return deviceConfigure;
	}

	/**
	 * Talks straight to strIP:nPort. The result stays -257 after any connect, stream, write, wait
	 * or read failure, becomes 2001 when the reply header is rejected, and becomes 256 only after
	 * the final packet. Sections parsed before a later failure stay on the returned object, so a
	 * -257 result can still carry some data.
	 */
	private static DeviceConfigure getDeviceConfigureFromDevice(LoginHandle loginHandle, String strIP, int nPort,
			int nDeviceID, int nOpID) {
		boolean isConnectOK = true;
		Socket socket = null;
		OutputStream writer = null;
		InputStream reader = null;
		int nResultCmd = 0;
		int nResultValue = 0;
		int nVersion = 0;
		int nCount = 0;
		Byte nPacketFlag = Byte.valueOf((byte) 0);
		Byte nPacketIndex = Byte.valueOf((byte) 0);
		Byte nInfoType = Byte.valueOf((byte) 0);
		int nInfoSize = 0;
		DeviceConfigure deviceConfigure = new DeviceConfigure();
		// Each fetch has its own 512-byte buffer for its request and replies. Each step clears it
		// with Arrays.fill before use, so any bytes a parser reads past the actual payload are zero.
		byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE_512];
		// Default for every early return below. The caller treats it as a failure to retry or to
		// hand to the relay.
		deviceConfigure.setnResult(-257);
		LogUtils.w("Test_4", "getDeviceConfigure to connect socket");
		socket = Functions.connectToServer(strIP, nPort, 2000);
		// A null socket from connectToServer comes back to the caller as -257.
		if (socket == null) {
			return deviceConfigure;
		}
		LogUtils.w("Test_4", "getDeviceConfigure connect socket ok");
		try {
			// The check runs inside the try because getOutputStream and getInputStream can throw
			// IOException. Either failure closes the socket and returns -257.
			if (!socket.isConnected()) {
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			writer = socket.getOutputStream();
			reader = socket.getInputStream();
			isConnectOK = true;
		} catch (IOException e) {
			isConnectOK = false;
		}
		if (!isConnectOK) {
			LogUtils.w("Test_4", "**** End");
			IOManager.closeSocket(socket);
			return deviceConfigure;
		}
		// Request layout: 365 at 0, the device ID at 4, a single byte 1 at 8, and the login handle
		// at 9. All 256 bytes are written, so everything after offset 13 goes out as zeros.
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(365, buffer, 0);
		Functions.IntToBytes(nDeviceID, buffer, 4);
		buffer[8] = (byte) 1;
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
		LogUtils.w("Test_4", "SEND:(" + nDeviceID + ", 365, " + loginHandle.getlHandle() + ")");
		try {
			writer.write(buffer, 0, 256);
			writer.flush();
		} catch (IOException e2) {
			IOManager.closeOutStream(writer);
			IOManager.closeInStream(reader);
			IOManager.closeSocket(socket);
			return deviceConfigure;
		}
		Arrays.fill(buffer, (byte) 0);
		int nCanReadSize = 0;
		// Waits up to 4000 for at least 12 bytes. The returned count is kept in nCanReadSize and
		// reduced as bytes are consumed, so later waits happen only when that count runs short of
		// what the next read needs.
		nCanReadSize = IOManager.checkReadForDataSize(reader, 12, 4000);
		if (nCanReadSize < 12) {
			IOManager.closeOutStream(writer);
			IOManager.closeInStream(reader);
			IOManager.closeSocket(socket);
			return deviceConfigure;
		}
		try {
			reader.read(buffer, 0, 12);
		} catch (IOException e2) {
			IOManager.closeOutStream(writer);
			IOManager.closeInStream(reader);
			IOManager.closeSocket(socket);
			return deviceConfigure;
		}
		nCanReadSize -= 12;
		// Reply header: a command int at 0, a value int at 4, a two-byte version at 8 that every
		// parser receives, and a two-byte packet count at 10.
		nResultCmd = Functions.BytesToInt(buffer, 0);
		nResultValue = Functions.BytesToInt(buffer, 4);
		nVersion = Functions.BytesToShort(buffer, 8);
		nCount = Functions.BytesToShort(buffer, 10);
		LogUtils.w("Test_4", "RECV:(" + nResultCmd + ", " + nResultValue + ", " + nVersion + ", " + nCount + ")");
		// Any other command or value, or a packet count of zero or less, yields 2001, which
		// getDeviceConfigure retries.
		if (nResultCmd != 465 || nResultValue != 1001 || nCount <= 0) {
			IOManager.closeOutStream(writer);
			IOManager.closeInStream(reader);
			IOManager.closeSocket(socket);
			deviceConfigure.setnResult(2001);
			return deviceConfigure;
		}
		// One packet per pass. The loop is left by a return on any failure, by a break after the
		// final index, or when a newer call changes sOperationID, in which case the result stays
		// -257.
		while (sOperationID == nOpID) {
			// Bytes already reported as ready are used first. With 20 ready after the header, for
			// example, this 5-byte read needs no new wait.
			if (nCanReadSize < 5) {
				nCanReadSize = IOManager.checkReadForDataSize(reader, 5, 4000);
			}
			if (nCanReadSize < 5) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			try {
				Arrays.fill(buffer, (byte) 0);
				reader.read(buffer, 0, 5);
			} catch (IOException e3) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			nCanReadSize -= 5;
			// 包头：标志、包序号、信息类型、信息长度
			nPacketFlag = Byte.valueOf((byte) (buffer[0] & 255));
			nPacketIndex = Byte.valueOf((byte) (buffer[1] & 255));
			nInfoType = Byte.valueOf((byte) (buffer[2] & 255));
			// A negative length or one above 512 ends the fetch with -257 before any payload read.
			nInfoSize = Functions.BytesToShort(buffer, 3);
			LogUtils.w("Test_4", "PH:(" + nPacketFlag + ", " + nPacketIndex + ", " + nInfoType + ", " + nInfoSize
					+ ")");
			// Payloads are capped at 512 bytes, the size of the buffer, so reading
			// nInfoSize bytes can never run past it.
			if (nInfoSize < 0 || nInfoSize > COMMUNICATIONS_BUFFER_SIZE_512) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			// Same reuse rule as for the packet header: the wait happens only when fewer than
			// nInfoSize bytes are still counted as ready.
			if (nCanReadSize < nInfoSize) {
				nCanReadSize = IOManager.checkReadForDataSize(reader, nInfoSize, 4000);
			}
			if (nCanReadSize < nInfoSize) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			try {
				Arrays.fill(buffer, (byte) 0);
				reader.read(buffer, 0, nInfoSize);
			} catch (IOException e4) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			nCanReadSize -= nInfoSize;
			// Types 1 to 7 each replace one section of the result, and a repeated type overwrites
			// the earlier one. Unknown types are skipped here and reading goes on, whereas the
			// relay path stops on them. A zero-length payload makes every parser return null, so
			// that section is set to null.
			switch (nInfoType.intValue()) {
			case 1:
				LogUtils.w("Test_4", "Type INFO_NETWORK");
				deviceConfigure.setmNetworkInfo(parseNetwordInfo(buffer, nInfoSize, nVersion));
				break;
			case 2:
				LogUtils.w("Test_4", "Type INFO_RECORD");
				deviceConfigure.setmRecordInfo(parseRecordInfo(buffer, nInfoSize, nVersion));
				break;
			case 3:
				LogUtils.w("Test_4", "Type INFO_ALARM");
				deviceConfigure.setAlarmInfo(parseAlarmInfo(buffer, nInfoSize, nVersion));
				break;
			case 4:
				LogUtils.w("Test_4", "Type INFO_VERSION");
				deviceConfigure.setmVersionInfo(parseVersionInfo(buffer, nInfoSize, nVersion));
				break;
			case 5:
				LogUtils.w("Test_4", "Type INFO_IP");
				deviceConfigure.setmIPInfo(parseIPInfo(buffer, nInfoSize, nVersion));
				break;
			case 6:
				LogUtils.w("Test_4", "Type INFO_DATETIME");
				deviceConfigure.setmDateTimeInfo(parseDatetimeInfo(buffer, nInfoSize, nVersion));
				break;
			case 7:
				LogUtils.w("Test_4", "Type INFO_MOTION_SENSITIVITY");
				deviceConfigure.setDeviceXParam(parseDeviceXParamInfo(buffer, nInfoSize, nVersion));
				break;
			default:
				break;
			}
			// Completion depends only on the index byte. With nCount 3, the first packet whose
			// index is 2 sets 256 and ends the loop. The index is a signed byte, so an index of
			// 128 or more reads negative and never matches.
			if (nPacketIndex.byteValue() == nCount - 1) {
				LogUtils.w("Test_4", "Recv OK");
				deviceConfigure.setnResult(256);
				break;
			}
		}
		// Reached after a normal exit or an operation-ID change. Both streams and the socket are
		// closed on this path as on every early return.
		IOManager.closeOutStream(writer);
		IOManager.closeInStream(reader);
		IOManager.closeSocket(socket);
		LogUtils.w("Test_4", "**** End");
		return deviceConfigure;
	}

	/**
	 * Same packet exchange as the direct path, but the socket comes from connectToMRServer and the
	 * request also carries the domain, port, username and a password section. Before the real
	 * reply header it discards any 12-byte headers whose command is 2000. A packet of unknown type
	 * stops reading with the result still -257.
	 */
	private static DeviceConfigure getDeviceConfigureFromMRServer(LoginHandle loginHandle, String strDomain, int nPort,
			String strMRServerIP, int nMRServerPort, String strUsername, String strPassword, int nDeviceID, int nOpID) {
		byte[] byRandom;
		String strRandom = "";
		byte[] destPassword;
		byte[] encryptData2;
		byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE_512];
		boolean isConnectOK = true;
		Socket socket = null;
		OutputStream writer = null;
		InputStream reader = null;
		int nResultCmd = 0;
		int nResultValue = 0;
		int nVersion = 0;
		int nCount = 0;
		Byte nPacketFlag = Byte.valueOf((byte) 0);
		Byte nPacketIndex = Byte.valueOf((byte) 0);
		Byte nInfoType = Byte.valueOf((byte) 0);
		int nInfoSize = 0;
		DeviceConfigure deviceConfigure = new DeviceConfigure();
		deviceConfigure.setnResult(-257);
		LogUtils.w("Test_4", "getDeviceConfigureFromMRServer ："
				+ "loginHandle.toString() = " + loginHandle.toString()
				+ " strDomain = " + strDomain
				+ " nPort = " + nPort
				+ " strMRServerIP = " + strMRServerIP
				+ " strUsername = " + strUsername
				+ " nDeviceID = " + nDeviceID
				+ " nOPID = " + nOpID);
		LogUtils.i("settingLoginTests", "(去转发获取设备配置信息)getDeviceConfigureFromMRServer ："
				+ "loginHandle.toString() = " + loginHandle.toString()
				+ " strDomain = " + strDomain
				+ " nPort = " + nPort
				+ " strMRServerIP = " + strMRServerIP
				+ " strUsername = " + strUsername
				+ " nDeviceID = " + nDeviceID
				+ " nOPID = " + nOpID);
		// The relay address, port, 8000 and the device ID go to connectToMRServer. A null socket
		// returns -257.
		socket = Functions.connectToMRServer(strMRServerIP, nMRServerPort, 8000, nDeviceID);

		LogUtils.i("Test_4s", "run : 去连接转发相关操作后返回socket = " + socket);

		if (socket == null) {
			LogUtils.i("Test_4s", "socket为空直接返回-257");
			return deviceConfigure;
		}
		//如果socket连接上服务器的话
		try {
			if (!socket.isConnected()) {
				LogUtils.i("Test_4s", "Socket没有Connected");
				IOManager.closeSocket(socket);
				return deviceConfigure;
			}
			writer = socket.getOutputStream();
			reader = socket.getInputStream();
			isConnectOK = true;
		} catch (IOException e) {
			LogUtils.i("Test_4s", "catch Exception isConnectOK = false");
			isConnectOK = false;
		}
		LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer   isConnectOK = " + isConnectOK);
		if (isConnectOK) {
			// Layout of the 256 bytes sent: 365 at 0, 1012 at 4, domain bytes from 8, port at 58,
			// username bytes from 62, password section from 94, login handle at 222, device ID at
			// 226. Unused bytes stay zero.
			Arrays.fill(buffer, (byte) 0);
			//发送的包1~4位
			Functions.IntToBytes(365, buffer, 0);
			//发送的包5~8位
			Functions.IntToBytes(1012, buffer, 4);
			// With a null domain or username the field stays all zeros, and the request is still
			// sent.
			if (strDomain != null) {
				System.arraycopy(strDomain.getBytes(), 0, buffer, 8, strDomain.getBytes().length);
			}
			//发送的包59~62位
			Functions.IntToBytes(nPort, buffer, 58);
			if (strUsername != null) {
				System.arraycopy(strUsername.getBytes(), 0, buffer, 62, strUsername.getBytes().length);
			}
			byte[] byDeviceRandom = new byte[112];
			Arrays.fill(byDeviceRandom, (byte) 0);
			// Only when a password is given: four fixed bytes at 94 to 97, then the string from
			// getCharAndNumr(16) at 98, which ends at 114 if it is 16 bytes long. From 114 comes
			// the password encrypted with LoginHelperEX.sRandomKey and then encrypted again with
			// that random string.
			if (strPassword != null) {
				buffer[94] = (byte) 127;
				buffer[95] = (byte) 111;
				buffer[96] = (byte) 95;
				buffer[97] = (byte) 100;
				strRandom = Functions.getCharAndNumr(16);
				System.arraycopy(strRandom.getBytes(), 0, buffer, 98, strRandom.getBytes().length);
				// Any exception from the encryption step is caught and ignored, so the request is
				// still sent with zeros from 114 on. System.arraycopy checks its bounds before
				// copying, so a failed copy also leaves those bytes at zero.
				try {
					byte[] srcPassword = strPassword.getBytes();
					byRandom = LoginHelperEX.sRandomKey.getBytes();
					destPassword = Functions.encrypt(srcPassword, byRandom);
					byte[] destRandom = strRandom.getBytes();
					encryptData2 = Functions.encrypt(destPassword, destRandom);
					System.arraycopy(encryptData2, 0, buffer, 114, encryptData2.length);
				} catch (Exception e2) {
				}
			}
			//发送包223~230位：登录句柄、设备ID
			Functions.IntToBytes(loginHandle.getlHandle(), buffer, 222);
			Functions.IntToBytes(nDeviceID, buffer, 226);
			try {
				writer.write(buffer, 0, 256);
				writer.flush();
			} catch (IOException e3) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				LogUtils.i("Test_4s", "run: 2 - reader = " + null);
				IOManager.closeSocket(socket);
				LogUtils.i("Test_4s", "return last-9");
				return deviceConfigure;
			}
			// 开始进行数据接收解析
			Arrays.fill(buffer, (byte) 0);
			LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer connect to recv");
			int nCanReadSize = 0;
			// Reads 12-byte headers until one carries a command other than 2000. Each 2000 header
			// is logged and dropped, and sOperationID is checked again before the next one.
			while (true) {
				// Leaving here because a newer call started falls through to the header check with
				// nResultCmd still 0 or 2000. That check then fails, so this path returns 2001,
				// not -257.
				if (sOperationID != nOpID) {
					break;
				}
				LogUtils.w("Test_4s", " 1 nCanReadSize = " + nCanReadSize);
				// A wait happens only when fewer than 12 bytes are counted as ready, so several
				// queued 2000 headers can be consumed after a single wait.
				if (nCanReadSize < 12) {
					nCanReadSize = IOManager.checkReadForDataSize(reader, 12, 4000);

					LogUtils.w("Test_4s", " 2 nCanReadSize = " + nCanReadSize);

					if (nCanReadSize < 12) {
						IOManager.closeOutStream(writer);
						IOManager.closeInStream(reader);
						LogUtils.i("Test_4s", "run: 3 reader = " + null);
						IOManager.closeSocket(socket);
						LogUtils.i("Test_4s", "return last-8");
						return deviceConfigure;
					}
				}
				LogUtils.w("Test_4s", "getDeviceConfigureFromMRServer can recv:" + nCanReadSize);
				try {
					reader.read(buffer, 0, 12);
				} catch (IOException e4) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					LogUtils.i("Test_4s", "run: 4 reader = " + null);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-7");
					return deviceConfigure;
				}
				nCanReadSize -= 12;
				nResultCmd = Functions.BytesToInt(buffer, 0);
				nResultValue = Functions.BytesToInt(buffer, 4);
				nVersion = Functions.BytesToShort(buffer, 8);
				nCount = Functions.BytesToShort(buffer, 10);
				LogUtils.w("Test_4", "RECVResult:  (" + nResultCmd + ", " + nResultValue
						+ ", " + nVersion + ", " + nCount + ")");
				if (nResultCmd != 2000) {
					break;
				} else {
					LogUtils.w("Test_4", "RECV: wait(" + nResultCmd + ", 2000, " + nVersion + ", " + nCount + ")");
				}
			}
			LogUtils.w("Test_4s", "RECV: nResultCmd = " + nResultCmd + ", nResultValue = "
					+ nResultValue + ", nVersion = " + nVersion + ", nCount = " + nCount);
			nCanReadSize -= 12;
			// Same acceptance rule as the direct path: command 465, value 1001 and a positive
			// packet count, otherwise 2001.
			if (nResultCmd != 465 || nResultValue != 1001 || nCount <= 0) {
				IOManager.closeOutStream(writer);
				IOManager.closeInStream(reader);
				IOManager.closeSocket(socket);
				deviceConfigure.setnResult(2001);
				LogUtils.i("Test_4s", "return last-6");
				return deviceConfigure;
			}
			// Set by an unknown packet type. It ends the loop and leaves the result at -257, even
			// if earlier sections were already parsed.
			boolean isError = false;
			// One packet per pass, with the same length cap, the same ready-count reuse and the
			// same index-based completion as the direct loop.
			while (sOperationID == nOpID) {
				if (nCanReadSize < 5) {
					nCanReadSize = IOManager.checkReadForDataSize(reader, 5, 4000);
				}
				if (nCanReadSize < 5) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-5");
					return deviceConfigure;
				}

				try {
					Arrays.fill(buffer, (byte) 0);
					reader.read(buffer, 0, 5);
				} catch (IOException e5) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-4");
					return deviceConfigure;
				}
				nCanReadSize -= 5;

				nPacketFlag = Byte.valueOf((byte) (buffer[0] & 255));
				nPacketIndex = Byte.valueOf((byte) (buffer[1] & 255));
				nInfoType = Byte.valueOf((byte) (buffer[2] & 255));
				nInfoSize = Functions.BytesToShort(buffer, 3);
				LogUtils.w("Test_4s", "PH:(" + nPacketFlag + ", " + nPacketIndex + ", " + nInfoType + ", "
						+ nInfoSize + ")");
				// The same 512-byte cap as the direct path applies, so a payload always fits the
				// buffer.
				if (nInfoSize < 0 || nInfoSize > 512) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-3");
					return deviceConfigure;
				}
				if (nCanReadSize < nInfoSize) {
					nCanReadSize = IOManager.checkReadForDataSize(reader, nInfoSize, 4000);
				}
				if (nCanReadSize < nInfoSize) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-2");
					return deviceConfigure;
				}
				try {
					Arrays.fill(buffer, (byte) 0);
					reader.read(buffer, 0, nInfoSize);
				} catch (IOException e6) {
					IOManager.closeOutStream(writer);
					IOManager.closeInStream(reader);
					IOManager.closeSocket(socket);
					LogUtils.i("Test_4s", "return last-1");
					return deviceConfigure;
				}
				nCanReadSize -= nInfoSize;

				// Same type-to-section mapping as the direct path. Here the default branch marks
				// an error instead of skipping the packet.
				switch (nInfoType.intValue()) {
				case 1:
					LogUtils.w("Test_4s", "Type INFO_NETWORK");
					deviceConfigure.setmNetworkInfo(parseNetwordInfo(buffer, nInfoSize, nVersion));
					break;
				case 2:
					LogUtils.w("Test_4s", "Type INFO_RECORD");
					deviceConfigure.setmRecordInfo(parseRecordInfo(buffer, nInfoSize, nVersion));
					break;
				case 3:
					LogUtils.w("Test_4s", "Type INFO_ALARM");
					deviceConfigure.setAlarmInfo(parseAlarmInfo(buffer, nInfoSize, nVersion));
					break;
				case 4:
					LogUtils.w("Test_4s", "Type INFO_VERSION");
					deviceConfigure.setmVersionInfo(parseVersionInfo(buffer, nInfoSize, nVersion));
					break;
				case 5:
					LogUtils.w("Test_4s", "Type INFO_IP");
					deviceConfigure.setmIPInfo(parseIPInfo(buffer, nInfoSize, nVersion));
					break;
				case 6:
					LogUtils.w("Test_4s", "Type INFO_DATETIME");
					deviceConfigure.setmDateTimeInfo(parseDatetimeInfo(buffer, nInfoSize, nVersion));
					break;
				case 7:
					LogUtils.w("Test_4s", "Type INFO_MOTION_SENSITIVITY");
					deviceConfigure.setDeviceXParam(parseDeviceXParamInfo(buffer, nInfoSize, nVersion));
					break;
				default:
					LogUtils.w("Test_4s", "Type ERROR");
					isError = true;
					break;
				}
				if (isError) {
					break;
				}
				// As on the direct path, with nCount 2 the first packet with index byte 1 sets
				// 256.
				if (nPacketIndex.byteValue() == nCount - 1) {
					LogUtils.w("Test_4s", "Recv OK");
					deviceConfigure.setnResult(256);
					break;
				}
			}
			IOManager.closeOutStream(writer);
			IOManager.closeInStream(reader);
			IOManager.closeSocket(socket);
		} else {
			// Reached when getting either stream threw IOException. Only the socket is closed, and
			// the result stays -257.
			IOManager.closeSocket(socket);
		}
		LogUtils.i("Test_4s", "run: getDeviceConfigureFromMRServer 最后返回的 deviceConfigure = " + deviceConfigure);
		return deviceConfigure;
	}

	/**
	 * Reads a mode int at 0 and four text fields of 64, 32, 64 and 32 bytes at offsets 4, 68, 100
	 * and 164. The layout ends at byte 196 of the buffer whatever nLength is, because nLength is
	 * checked only for being positive. Empty fields stay as empty strings.
	 */
	private static NetworkInformation parseNetwordInfo(byte[] buffer2, int nLength, int nVersion) {
		int nMode = 0;
		String strAPName = "";
		String strAPPassword = "";
		String strStrationName = "";
		String strStrationPassword = "";
		// 64 bytes covers the widest field. It is refilled with zeros before each copy, so a short
		// field cannot pick up the tail of a longer one read earlier.
		byte[] buffer = new byte[64];
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		nMode = Functions.BytesToInt(buffer2, 0);
		// The code uses this value as the number of bytes to copy from offset 4, with 64 passed as
		// the field width. A result of 0 leaves strAPName empty.
		int len = Functions.getStringLenghtInBuffer(buffer2, 4, 64);
		LogUtils.w("Test_4", "Type INFO_NETWORK strAPName len = " + len);
		if (len > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 4, buffer, 0, len);
			strAPName = Functions.stringFormBuffer(buffer, len);
			LogUtils.w("Test_4", "Type INFO_NETWORK strAPName = " + strAPName);
		}
		len = Functions.getStringLenghtInBuffer(buffer2, 68, 32);
		LogUtils.w("Test_4", "Type INFO_NETWORK strAPPassword len = " + len);
		if (len > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 68, buffer, 0, len);
			strAPPassword = Functions.stringFormBuffer(buffer, len);
		}
		len = Functions.getStringLenghtInBuffer(buffer2, 100, 64);
		LogUtils.w("Test_4", "Type INFO_NETWORK strStrationName len = " + len);
		if (len > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 100, buffer, 0, len);
			strStrationName = Functions.stringFormBuffer(buffer, len);
			LogUtils.w("Test_4", "Type INFO_NETWORK strStrationName = " + strStrationName);
		}
		len = Functions.getStringLenghtInBuffer(buffer2, 164, 32);
		LogUtils.w("Test_4", "Type INFO_NETWORK strStrationPassword len = " + len);
		if (len > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 164, buffer, 0, len);
			strStrationPassword = Functions.stringFormBuffer(buffer, len);
		}
		NetworkInformation networkInformation = new NetworkInformation();
		networkInformation.setnResult(256);
		networkInformation.setnMode(nMode);
		networkInformation.setStrApName(strAPName);
		networkInformation.setStrApPassword(strAPPassword);
		networkInformation.setStrWifiName(strStrationName);
		networkInformation.setStrWifiPassword(strStrationPassword);
		// This method always stores 10 here, whatever the packet's version field says.
		networkInformation.setnDeviceVersion(10);
		// bWifiSet is set only for a non-empty station name. Otherwise it keeps the new object's
		// default.
		if (strStrationName != null && strStrationName.length() > 0) {
			networkInformation.setbWifiSet(true);
		}
		LogUtils.w("Test_4", "Network(" + networkInformation.getnMode() + ", " + networkInformation.getStrApName()
				+ ", " + networkInformation.getStrWifiName() + ")");
		return networkInformation;
	}

	/**
	 * Fixed layout: status at 0, frame-size delta at 1, disk size int at 2, remaining space int at
	 * 6, auto and alarm record flags at 10 and 11, an int at 12, seven resolution flags at 16 to
	 * 22, audio at 24 and format state at 25. Byte 23 is not read.
	 */
	private static RecordInfo parseRecordInfo(byte[] buffer2, int nLength, int nVersion) {
		byte byAutoRecord = 0;
		byte byAlarmRecord = 0;
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		byte nRecordStat = buffer2[0];
		byte byFrameSizeDelta = buffer2[1];
		int nDiskSize = Functions.BytesToInt(buffer2, 2);
		int nDiskRemainSize = Functions.BytesToInt(buffer2, 6);
		byAutoRecord = buffer2[10];
		byAlarmRecord = buffer2[11];
		int nFullRecordOP = Functions.BytesToInt(buffer2, 12);
		byte by1080P = buffer2[16];
		LogUtils.w("Test_5", "by1080p = " + by1080P);
		byte by720P = buffer2[17];
		LogUtils.w("Test_5", "by720p = " + by720P);
		byte byD1 = buffer2[18];
		byte byVGA = buffer2[19];
		byte byCIF = buffer2[20];
		byte byQVGA = buffer2[21];
		byte byQCIF = buffer2[22];
		byte byAudio = buffer2[24];
		byte byFormatSDstat = buffer2[25];
		RecordInfo recordInfo = new RecordInfo();
		recordInfo.setnResult(256);
		recordInfo.setnDiskSize(nDiskSize);
		recordInfo.setnDiskRemainSize(nDiskRemainSize);
		recordInfo.setnFullRecordOP(nFullRecordOP);
		recordInfo.setnRecordStat(nRecordStat);
		// Stored as 1000 plus the signed byte: 0x05 gives 1005, and 0xFF, read as -1, gives 999.
		recordInfo.setnFrameSize(byFrameSizeDelta + 1000);
		// Each flag byte goes through Functions.isValueTrue, and both branches set the value, so
		// every flag is written whether true or false.
		if (Functions.isValueTrue(by1080P)) {
			recordInfo.setIs1080PEnable(true);
		} else {
			recordInfo.setIs1080PEnable(false);
		}
		if (Functions.isValueTrue(by720P)) {
			recordInfo.setIs720Enable(true);
		} else {
			recordInfo.setIs720Enable(false);
		}
		if (Functions.isValueTrue(byD1)) {
			recordInfo.setD1Enable(true);
		} else {
			recordInfo.setD1Enable(false);
		}
		if (Functions.isValueTrue(byVGA)) {
			recordInfo.setVGAEnable(true);
		} else {
			recordInfo.setVGAEnable(false);
		}
		if (Functions.isValueTrue(byCIF)) {
			recordInfo.setCIFEnable(true);
		} else {
			recordInfo.setCIFEnable(false);
		}
		if (Functions.isValueTrue(byQVGA)) {
			recordInfo.setQVGAEnable(true);
		} else {
			recordInfo.setQVGAEnable(false);
		}
		if (Functions.isValueTrue(byQCIF)) {
			recordInfo.setQCIFEnable(true);
		} else {
			recordInfo.setQCIFEnable(false);
		}
		if (Functions.isValueTrue(byAutoRecord)) {
			LogUtils.w("Test_4", "byAutoRecord = true");
			recordInfo.setbAutoRecord(true);
		} else {
			LogUtils.w("Test_4", "byAutoRecord = false");
			recordInfo.setbAutoRecord(false);
		}
		if (Functions.isValueTrue(byAlarmRecord)) {
			LogUtils.w("Test_4", "byAlarmRecord = true");
			recordInfo.setbAlarmRecord(true);
		} else {
			LogUtils.w("Test_4", "byAlarmRecord = false");
			recordInfo.setbAlarmRecord(false);
		}
		if (Functions.isValueTrue(byAudio)) {
			recordInfo.setAudioEnable(true);
		} else {
			recordInfo.setAudioEnable(false);
		}
		if (Functions.isValueTrue(byFormatSDstat)) {
			recordInfo.setSDCardFormatting(true);
		} else {
			recordInfo.setSDCardFormatting(false);
		}
		return recordInfo;
	}

	/**
	 * Fixed layout: time type at 0, zone-enable flag at 1, zone index short at 2, a 32-byte time
	 * text at 4, and an offset int at 36, ending at byte 40. An empty time text leaves strTime
	 * null rather than empty.
	 */
	private static DateTimeInfo parseDatetimeInfo(byte[] buffer2, int nLength, int nVersion) {
		String strTime = null;
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		byte nCurrentType = buffer2[0];
		byte bDateTimeZoneEnable = buffer2[1];
		int nTimeZoneIndex = Functions.BytesToShort(buffer2, 2);
		int nLenth = Functions.getStringLenghtInBuffer(buffer2, 4, 32);
		byte[] strBytes = new byte[32];
		if (nLenth > 0) {
			Arrays.fill(strBytes, (byte) 0);
			System.arraycopy(buffer2, 4, strBytes, 0, nLenth);
			strTime = Functions.stringFormBuffer(strBytes, nLenth);
		}
		LogUtils.i("DeviceTimeZoneTest", "run: DeviceConfigureManger -> parseDatetimeInfo -> strTime = " + strTime);
		int nTimeOffset = Functions.BytesToInt(buffer2, 36);
		DateTimeInfo dateTimeInfo = new DateTimeInfo();
		dateTimeInfo.setnResult(256);
		dateTimeInfo.setnTimeType(nCurrentType);
		dateTimeInfo.setTimeZoneEnable(Functions.isValueTrue(bDateTimeZoneEnable));
		dateTimeInfo.setnTimeZoneIndex(nTimeZoneIndex);
		dateTimeInfo.setStrTime(strTime);
		dateTimeInfo.setnTimeOffset(nTimeOffset);
		return dateTimeInfo;
	}

	/**
	 * Fixed layout: prompt, IO and alarm settings in bytes 0 to 11, a reserved byte at 12, then
	 * three 7-byte schedule blocks at 13, 20 and 27. Each block is a switch followed by start and
	 * end hour, minute and second. Rows and columns are at 34 and 35, and area cells start at 36.
	 */
	private static AlarmAndPromptInfo parseAlarmInfo(byte[] buffer2, int nLength, int nVersion) {
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		Byte nHasVoicePromptsConfig = Byte.valueOf(buffer2[0]);
		Byte bVoicePromptsMainSwitch = Byte.valueOf(buffer2[1]);
		Byte bAlarmVoiceSwitch = Byte.valueOf(buffer2[2]);
		Byte nLanguage = Byte.valueOf(buffer2[3]);
		LogUtils.w("Test_5", "nVLanguage := " + nLanguage);
		Byte nHasExIOConfig = Byte.valueOf(buffer2[4]);
		Byte nIOMode = Byte.valueOf(buffer2[5]);
		Byte nHasAlarmConfig = Byte.valueOf(buffer2[6]);
		Byte bMainAlarmSwitch = Byte.valueOf(buffer2[7]);
		Byte bMotionAlarmSwitch = Byte.valueOf(buffer2[8]);
		Byte bPIRAlarmSwitch = Byte.valueOf(buffer2[9]);
		Byte bSmokeAlarmSwitch = Byte.valueOf(buffer2[10]);
		Byte nCanSetTimeAndArea = Byte.valueOf(buffer2[11]);
		Byte nReserved = Byte.valueOf(buffer2[12]);
		Byte nServerAlarmSwitch1 = Byte.valueOf(buffer2[13]);
		Byte nStartHour1 = Byte.valueOf(buffer2[14]);
		LogUtils.w("Test_5", "starthour1 := " + nStartHour1);
		Byte nStartMin1 = Byte.valueOf(buffer2[15]);
		LogUtils.w("Test_5", "startmin1 := " + nStartMin1);
		Byte nStartSec1 = Byte.valueOf(buffer2[16]);
		Byte nEndHour1 = Byte.valueOf(buffer2[17]);
		LogUtils.w("Test_5", "endhour1 := " + nEndHour1);
		Byte nEndMin1 = Byte.valueOf(buffer2[18]);
		LogUtils.w("Test_5", "endmin1 := " + nEndMin1);
		Byte nEndSec1 = Byte.valueOf(buffer2[19]);
		Byte nServerAlarmSwitch2 = Byte.valueOf(buffer2[20]);
		Byte nStartHour2 = Byte.valueOf(buffer2[21]);
		Byte nStartMin2 = Byte.valueOf(buffer2[22]);
		Byte nStartSec2 = Byte.valueOf(buffer2[23]);
		Byte nEndHour2 = Byte.valueOf(buffer2[24]);
		Byte nEndMin2 = Byte.valueOf(buffer2[25]);
		Byte nEndSec2 = Byte.valueOf(buffer2[26]);
		Byte nServerAlarmSwitch3 = Byte.valueOf(buffer2[27]);
		Byte nStartHour3 = Byte.valueOf(buffer2[28]);
		Byte nStartMin3 = Byte.valueOf(buffer2[29]);
		Byte nStartSec3 = Byte.valueOf(buffer2[30]);
		Byte nEndHour3 = Byte.valueOf(buffer2[31]);
		Byte nEndMin3 = Byte.valueOf(buffer2[32]);
		Byte nEndSec3 = Byte.valueOf(buffer2[33]);
		Byte alarmrows = Byte.valueOf(buffer2[34]);
		Byte alarmcolumns = Byte.valueOf(buffer2[35]);
		LogUtils.w("Test_5", "alarmrows := " + alarmrows);
		LogUtils.w("Test_5", "alarmcolumns := " + alarmcolumns);

		ArrayList<Integer> alarmarea = new ArrayList<>();
		// 报警区域数据：行数 * 列数个字节，从第36字节开始
		int nAreaEnd = Math.min(alarmrows.byteValue() * alarmcolumns.byteValue() + 36, buffer2.length);
		for (int i = 36; i < nAreaEnd; i++) {
			// Each cell is a signed byte widened to int, so 0xFF is stored as -1.
			alarmarea.add(i - 36, (int) buffer2[i]);
		}
		LogUtils.w("Test_5", "alarmarea := " + alarmarea);

		LogUtils.w("Test_5", "nHasVoicePromptsConfig := " + nHasVoicePromptsConfig);
		// Shared state: every parsed alarm packet replaces this static list, before the result
		// object is built and on both the direct and relay paths.
		DeviceAlarmSetting.ServerAlarmAreaList = alarmarea;

		AlarmAndPromptInfo alarmAndPromptInfo = new AlarmAndPromptInfo();
		alarmAndPromptInfo.setnResult(256);
		alarmAndPromptInfo.setCanSetTimeAndArea(nCanSetTimeAndArea.byteValue());

		alarmAndPromptInfo.setAlarmcolumns(alarmcolumns.byteValue());
		alarmAndPromptInfo.setAlarmrows(alarmrows.byteValue());

		alarmAndPromptInfo.setServerAlarmSwitch1(nServerAlarmSwitch1.byteValue());
		alarmAndPromptInfo.setServerAlarmSwitch2(nServerAlarmSwitch2.byteValue());
		alarmAndPromptInfo.setServerAlarmSwitch3(nServerAlarmSwitch3.byteValue());

		alarmAndPromptInfo.setStarthour1(nStartHour1.byteValue());
		alarmAndPromptInfo.setStarthour2(nStartHour2.byteValue());
		alarmAndPromptInfo.setStarthour3(nStartHour3.byteValue());

		alarmAndPromptInfo.setStartmin1(nStartMin1.byteValue());
		alarmAndPromptInfo.setStartmin2(nStartMin2.byteValue());
		alarmAndPromptInfo.setStartmin3(nStartMin3.byteValue());

		alarmAndPromptInfo.setStartsec1(nStartSec1.byteValue());
		alarmAndPromptInfo.setStartsec2(nStartSec2.byteValue());
		alarmAndPromptInfo.setStartsec3(nStartSec3.byteValue());

		alarmAndPromptInfo.setEndhour1(nEndHour1.byteValue());
		alarmAndPromptInfo.setEndhour2(nEndHour2.byteValue());
		alarmAndPromptInfo.setEndhour3(nEndHour3.byteValue());

		alarmAndPromptInfo.setEndmin1(nEndMin1.byteValue());
		alarmAndPromptInfo.setEndmin2(nEndMin2.byteValue());
		alarmAndPromptInfo.setEndmin3(nEndMin3.byteValue());

		alarmAndPromptInfo.setEndsec1(nEndSec1.byteValue());
		alarmAndPromptInfo.setEndsec2(nEndSec2.byteValue());
		alarmAndPromptInfo.setEndsec3(nEndSec3.byteValue());

		alarmAndPromptInfo.setHasVoicePromptsConfig(Functions.isValueTrue(nHasVoicePromptsConfig.byteValue()));
		alarmAndPromptInfo.setbVoicePromptsMainSwitch(Functions.isValueTrue(bVoicePromptsMainSwitch.byteValue()));
		alarmAndPromptInfo.setbAlarmVoiceSwitch(Functions.isValueTrue(bAlarmVoiceSwitch.byteValue()));
		alarmAndPromptInfo.setHasExIOConfig(Functions.isValueTrue(nHasExIOConfig.byteValue()));
		alarmAndPromptInfo.setnLanguage(nLanguage.byteValue());
		alarmAndPromptInfo.setnIOMode(nIOMode.byteValue());
		alarmAndPromptInfo.setHasAlarmConfig(Functions.isValueTrue(nHasAlarmConfig.byteValue()));
		alarmAndPromptInfo.setbMainAlarmSwitch(Functions.isValueTrue(bMainAlarmSwitch.byteValue()));
		alarmAndPromptInfo.setbMotionAlarmSwitch(Functions.isValueTrue(bMotionAlarmSwitch.byteValue()));
		alarmAndPromptInfo.setbPIRAlarmSwitch(Functions.isValueTrue(bPIRAlarmSwitch.byteValue()));
		alarmAndPromptInfo.setbSmokeAlarmSwitch(Functions.isValueTrue(bSmokeAlarmSwitch.byteValue()));
		return alarmAndPromptInfo;
	}

	/**
	 * Three pairs of a 32-byte version text and a 10-byte date, at 0 and 32, 42 and 74, and 84 and
	 * 116. A new-version flag byte sits at 126 and a 32-byte new-version name at 127, ending at
	 * byte 159. Any empty field stays null.
	 */
	private static VersionInfoAndUpdateInfo parseVersionInfo(byte[] buffer2, int nLength, int nVersion) {
		String strAPPVersion = null;
		String strAPPVersionDate = null;
		String strKelVersion = null;
		String strKelVersionDate = null;
		String strHWVersion = null;
		String strHWVersionDate = null;
		String strNewVersionName = null;
		Byte nHasNewVersion = Byte.valueOf((byte) 0);
		// Sized for the widest field. It is refilled with zeros before each copy, so the 10-byte
		// dates cannot keep leftovers from a 32-byte version text.
		byte[] buffer = new byte[32];
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		int nLenth = Functions.getStringLenghtInBuffer(buffer2, 0, 32);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 0, buffer, 0, nLenth);
			strAPPVersion = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 32, 10);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 32, buffer, 0, nLenth);
			strAPPVersionDate = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 42, 32);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 42, buffer, 0, nLenth);
			strKelVersion = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 74, 10);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 74, buffer, 0, nLenth);
			strKelVersionDate = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 84, 32);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 84, buffer, 0, nLenth);
			strHWVersion = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 116, 10);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 116, buffer, 0, nLenth);
			strHWVersionDate = Functions.stringFormBuffer(buffer, nLenth);
		}
		nHasNewVersion = Byte.valueOf(buffer2[126]);
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 127, 32);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 127, buffer, 0, nLenth);
			strNewVersionName = Functions.stringFormBuffer(buffer, nLenth);
		}
		VersionInfoAndUpdateInfo versionInfoAndUpdateInfo = new VersionInfoAndUpdateInfo();
		versionInfoAndUpdateInfo.setnResult(256);
		versionInfoAndUpdateInfo.setStrAPPVersion(strAPPVersion);
		versionInfoAndUpdateInfo.setStrAPPVersionDate(strAPPVersionDate);
		versionInfoAndUpdateInfo.setStrHWVersion(strHWVersion);
		versionInfoAndUpdateInfo.setStrHWVersionDate(strHWVersionDate);
		versionInfoAndUpdateInfo.setStrKelVersion(strKelVersion);
		versionInfoAndUpdateInfo.setStrKelVersionDate(strKelVersionDate);
		versionInfoAndUpdateInfo.setStrDeviceNewVersionName(strNewVersionName);
		LogUtils.w("Test_4", "Version: " + versionInfoAndUpdateInfo.getStrAPPVersion() + ", "
				+ versionInfoAndUpdateInfo.getStrAPPVersionDate() + ", " + versionInfoAndUpdateInfo.getStrHWVersion()
				+ ", " + versionInfoAndUpdateInfo.getStrHWVersionDate() + ", " + versionInfoAndUpdateInfo.getStrKelVersion()
				+ ", " + versionInfoAndUpdateInfo.getStrKelVersionDate() + ", " + nHasNewVersion + ", "
				+ versionInfoAndUpdateInfo.getStrNewVersionName());
		return versionInfoAndUpdateInfo;
	}

	/**
	 * A DHCP flag byte at 0, then five 16-byte text fields for IP, mask, gateway and the two DNS
	 * entries, at 1, 17, 33, 49 and 65, ending at byte 81. Empty fields stay null.
	 */
	private static IPConfigInfo parseIPInfo(byte[] buffer2, int nLength, int nVersion) {
		String strIP = null;
		String strMask = null;
		String strGateway = null;
		String strDNS1 = null;
		String strDNS2 = null;
		Byte bDisableDHCP = Byte.valueOf((byte) 0);
		byte[] buffer = new byte[16];
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		bDisableDHCP = Byte.valueOf(buffer2[0]);
		int nLenth = Functions.getStringLenghtInBuffer(buffer2, 1, 16);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 1, buffer, 0, nLenth);
			strIP = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 17, 16);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 17, buffer, 0, nLenth);
			strMask = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 33, 16);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 33, buffer, 0, nLenth);
			strGateway = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 49, 16);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 49, buffer, 0, nLenth);
			strDNS1 = Functions.stringFormBuffer(buffer, nLenth);
		}
		nLenth = Functions.getStringLenghtInBuffer(buffer2, 65, 16);
		if (nLenth > 0) {
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(buffer2, 65, buffer, 0, nLenth);
			strDNS2 = Functions.stringFormBuffer(buffer, nLenth);
		}
		IPConfigInfo iPConfigInfo = new IPConfigInfo();
		iPConfigInfo.setnResult(256);
		iPConfigInfo.setDisableDHCP(Functions.isValueTrue(bDisableDHCP.byteValue()));
		iPConfigInfo.setStrIP(strIP);
		iPConfigInfo.setStrMask(strMask);
		iPConfigInfo.setStrGateway(strGateway);
		iPConfigInfo.setStrDNS1(strDNS1);
		iPConfigInfo.setStrDNS2(strDNS2);
		LogUtils.w("Test_4", "IP: " + iPConfigInfo.isDisableDHCP() + ", " + iPConfigInfo.getStrIP() + ", "
				+ iPConfigInfo.getStrMask() + ", " + iPConfigInfo.getStrGateway() + ", " + iPConfigInfo.getStrDNS1()
				+ ", " + iPConfigInfo.getStrDNS2());
		return iPConfigInfo;
	}

	/**
	 * Reads six bytes: PIR sensitivity at 0, light value at 1, a light-time short at 2, and photo
	 * and light sensitivity at 4 and 5. Unlike the other parsers, it sets no result code on the
	 * returned object.
	 */
	private static DeviceXParam parseDeviceXParamInfo(byte[] buffer2, int nLength, int nVersion) {
		if (buffer2 == null || nLength <= 0) {
			return null;
		}
		byte nPIRSensitivity = buffer2[0];
		byte nLightValue = buffer2[1];
		int nLightTime = Functions.BytesToShort(buffer2, 2);
		byte nPhotoSensitivity = buffer2[4];
		byte nLightSensitivity = buffer2[5];
		DeviceXParam deviceXParam = new DeviceXParam();
		deviceXParam.setnPIRSensitivity(nPIRSensitivity);
		deviceXParam.setnLightValue(nLightValue);
		deviceXParam.setnLightTime(nLightTime);
		deviceXParam.setnPhotoSensitivity(nPhotoSensitivity);
		deviceXParam.setnLightSensitivity(nLightSensitivity);
		LogUtils.w("Test_4", "parseDeviceXParamInfo -> " + deviceXParam.toString());
		return deviceXParam;
	}
}
