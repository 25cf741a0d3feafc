/*
 * Formats a device's SD card by sending a fixed-layout binary request over a TCP socket and
 * turning the reply into an int result code. setSDCardFormat is the only public entry: it picks an
 * older or newer request format by comparing the login handle's version with
 * Functions.SETTING_VERSION, tries a direct connection when the device's IP string is an address,
 * and falls back to a relayed connection from Functions.connectToMRServer when the direct attempt
 * yields -1 or 0. The senders share static byte buffers, so calls are serialised by the
 * synchronized entry point. Each sender opens its own socket, writes once, polls for a reply and
 * closes its streams.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class DeviceSDCardSetting {
	/**
	 * Length of the older direct request; it is also the allocated size of buffer, of which the
	 * relay requests send only the first MR_COMMUNICATIONS_BUFFER_SIZE bytes.
	 */
	private static final int COMMUNICATIONS_BUFFER_SIZE = 412;
	private static final int COMMUNICATIONS_BUFFER_SIZE_EX = 256;
	/**
	 * The direct and relay readers wait until at least this many bytes are available before
	 * reading a reply.
	 */
	private static final int SERVER_RETURN_BUFFER_SIZE = 412; // 数据流中返回的信息长度
	/**
	 * The newer direct reply is read once only 32 bytes are available.
	 */
	private static final int SERVER_RETURN_BUFFER_SIZE_EX = 32; // 数据流中返回的信息长度
	/**
	 * Holds each request and is then zeroed and reused for its reply; the older direct sender and
	 * both relay senders use it, which is why setSDCardFormat is synchronized.
	 */
	private static byte[] buffer = new byte[COMMUNICATIONS_BUFFER_SIZE];
	private static byte[] buffer_EX = new byte[COMMUNICATIONS_BUFFER_SIZE_EX];
	private static final int MR_COMMUNICATIONS_BUFFER_SIZE = 256;

	/**
	 * 格式化设备SD卡，先直连设备，失败时再经中转服务器
	 * 
	 * @return 设备应答的结果码
	 */
	public static synchronized int setSDCardFormat(DeviceInfo deviceInfo,
			LoginHandle loginHandle) {
		// Stays 0 when deviceInfo is null or its device ID or port is not positive, so nothing is
		// sent in those cases.
		int nResult = 0;
		if (deviceInfo != null && deviceInfo.getnDevID() > 0
				&& deviceInfo.getnPort() > 0) {
			if (deviceInfo.getStrUsername() == null
					|| deviceInfo.getStrUsername().length() <= 0) {
				// Without a username no request is built and 0 is returned.
				return 0;
			}
			// loginHandle must be non-null here; its version alone decides between the
			// handle-based request and the username/password request.
			if(loginHandle.getVersion() >= Functions.SETTING_VERSION){
				// A direct attempt is made only for an address-form IP; otherwise nResult stays 0
				// and the relay below is tried.
				if (Functions.isIpAddress(deviceInfo.getStrIP())) {
					nResult = setSDCardFormatServerEX(deviceInfo.getStrIP(),
							deviceInfo.getnPort(), loginHandle,
							deviceInfo.getnDevID());
				}
				// Both -1 (no socket or streams) and 0 (no reply or an unexpected reply code) send
				// the request again through the relay; any other value is the device's answer and
				// is returned as is.
				if (nResult == -1 || nResult == 0) {
					// The newer relay request still authenticates with username and password, not
					// with the login handle, and passes null and 0 as the relay address and port.
					nResult = setSDCardFormatMRServerEX(
							deviceInfo.getStrDomain(), deviceInfo.getnPort(),
							null, 0, deviceInfo.getStrUsername(),
							deviceInfo.getStrPassword(), deviceInfo.getnDevID());
				}
			} else {
				if (Functions.isIpAddress(deviceInfo.getStrIP())) {
					nResult = setSDCardFormatServer(deviceInfo.getStrIP(),
							deviceInfo.getnPort(), deviceInfo.getStrUsername(),
							deviceInfo.getStrPassword(), deviceInfo.getnDevID());
				}
				if (nResult == -1 || nResult == 0) {
					nResult = setSDCardFormatMRServer(
							deviceInfo.getStrDomain(), deviceInfo.getnPort(),
							null, 0, deviceInfo.getStrUsername(),
							deviceInfo.getStrPassword(), deviceInfo.getnDevID());
				}
			}
		}
		return nResult;
	}

	/**
	 * Sends the older request straight to the device: int 141 at offset 0, username at 4, password
	 * at 36, device ID at 68, zero-padded to 412 bytes, so username and password each get 32
	 * bytes. It returns -1 when no socket or streams are obtained, the int at reply offset 4 when
	 * the reply starts with 241, and 0 otherwise; strUsername must be non-null.
	 */
	private static int setSDCardFormatServer(String strServerIP, int nPort,
			String strUsername, String strPassword, int nDeviceID) {
		Socket socket = null;
		socket = Functions.connectToServer(strServerIP, nPort, 2000);
		if (null == socket) {
			return -1;
		}
		int nResult = -1;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			if (!socket.isConnected()) {
				return nResult;
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
		} catch (IOException e2) {
			return nResult;
		}
		// Zeroing first makes shorter strings end in zero bytes and clears what the previous call
		// left behind.
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(141, buffer, 0);
		System.arraycopy(strUsername.getBytes(), 0, buffer, 4,
				strUsername.getBytes().length);
		if (strPassword != null) {
			System.arraycopy(strPassword.getBytes(), 0, buffer, 36,
					strPassword.getBytes().length);
		}
		Functions.IntToBytes(nDeviceID, buffer, 68);
		boolean bSendSucceed = false;
		try {
			outputStream.write(buffer, 0, COMMUNICATIONS_BUFFER_SIZE);
			outputStream.flush();
			bSendSucceed = true;
		} catch (IOException e1) {
			bSendSucceed = false;
		} finally {
			// On a failed write the streams and socket are closed and nulled, so the read loop is
			// skipped and the result becomes 0.
			if (!bSendSucceed) {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
				}
				socket = null;
				inputStream = null;
				outputStream = null;
			}
		}
		Arrays.fill(buffer, (byte) 0);
		bSendSucceed = false;
		// Polls up to five times, sleeping 1 s whenever fewer than 412 bytes are available, and
		// reads only once a full reply is waiting; for a reply arriving after 2.5 s the checks at
		// 0, 1 and 2 s fail and the read happens at the fourth check, at 3 s.
		for (int i = 0; i < 5 && inputStream != null; ++i) {
			try {
				if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag and stops waiting, which leaves the result
						// at 0.
						Thread.currentThread().interrupt();
						break;
					}
					continue;
				}
				int readCount = -1;
				readCount = inputStream.read(buffer, 0,
						SERVER_RETURN_BUFFER_SIZE);
				if (readCount > 0) {
					bSendSucceed = true;
				}
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		if (bSendSucceed) {
			bSendSucceed = false;
			// The reply must begin with 241; the device's result code is the second int.
			if (Functions.BytesToInt(buffer, 0) == 241) {
				nResult = Functions.BytesToInt(buffer, 4);
			} else {
				nResult = 0;
			}
		} else {
			nResult = 0; // 未知错误
		}
		// Closing happens after the result is decided, so a close failure is only printed and
		// never changes the returned value.
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nResult;
	}

	/**
	 * Sends the newer request straight to the device in 256 bytes: int 341 at 0, device ID at 4,
	 * byte 1 at 8, and the login handle's int at 9. It reads a 32-byte reply that must start with
	 * 441 and returns its second int, with -1 and 0 meaning the same as for the older direct
	 * request.
	 */
	private static int setSDCardFormatServerEX(String strServerIP, int nPort,
			LoginHandle loginHandle, int nDeviceID) {
		Socket socket = null;
		socket = Functions.connectToServer(strServerIP, nPort, 2000);
		if (null == socket) {
			return -1;
		}
		int nResult = -1;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			if (!socket.isConnected()) {
				return nResult;
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
		} catch (IOException e2) {
			return nResult;
		}
		Arrays.fill(buffer_EX, (byte) 0);
		Functions.IntToBytes(341, buffer_EX, 0);
		Functions.IntToBytes(nDeviceID, buffer_EX, 4);
		// The single byte at offset 8 places the handle at the unaligned offset 9.
		buffer_EX[8] = 1;
		Functions.IntToBytes(loginHandle.getlHandle(), buffer_EX, 9);
		boolean bSendSucceed = false;
		try {
			outputStream.write(buffer_EX, 0, COMMUNICATIONS_BUFFER_SIZE_EX);
			outputStream.flush();
			bSendSucceed = true;
		} catch (IOException e1) {
			bSendSucceed = false;
		} finally {
			if (!bSendSucceed) {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
				}
				socket = null;
				inputStream = null;
				outputStream = null;
			}
		}
		Arrays.fill(buffer_EX, (byte) 0);
		bSendSucceed = false;
		// Same five-try, 1 s polling as the older request, but only 32 bytes need to be available.
		for (int i = 0; i < 5 && inputStream != null; ++i) {
			try {
				if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE_EX) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					continue;
				}
				int readCount = -1;
				readCount = inputStream.read(buffer_EX, 0,
						SERVER_RETURN_BUFFER_SIZE_EX);
				if (readCount > 0) {
					bSendSucceed = true;
				}
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		if (bSendSucceed) {
			bSendSucceed = false;
			if (Functions.BytesToInt(buffer_EX, 0) == 441) {
				nResult = Functions.BytesToInt(buffer_EX, 4);
			} else {
				nResult = 0;
			}
		} else {
			nResult = 0; // 未知错误
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nResult;
	}

	/**
	 * 
	 * @param strTargetUserName
	 *            域名
	 * @param strTargetUserPassword
	 *            用户名
	 * @param nTargetUserPort
	 *            端口号
	 * @param password
	 *            密码
	 * @param nDeviceID
	 *            设备ID
	 */

	private static int setSDCardFormatMRServer(String strTargetUserName,
			int nTargetUserPort, String targetAddrIP, int targetAddrPort,
			String strTargetUserPassword, String password, int nDeviceID) {
		// Sends the older request through a relay socket: 881 at 0, 1012 at 4, the domain at 8,
		// port at 58, username at 62, password at 94, device ID at 126, and 141 at 130, the same
		// command value the direct request starts with. The reply is read and judged exactly like
		// the direct one (412 bytes, 241 header).
		Socket socket = null;
		socket = Functions.connectToMRServer(targetAddrIP, targetAddrPort,
				8000, nDeviceID);
		if (socket == null) {
			return -1;
		}
		int nResult = -1;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		// When getting the streams throws, nothing is sent and -1 is returned.
		boolean bConnectSucceed = false;
		try {
			if (!socket.isConnected()) {
				return nResult;
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			bConnectSucceed = true;
		} catch (IOException e) {
			bConnectSucceed = false;
		}
		if (bConnectSucceed) {
			// 发送信息
			Arrays.fill(buffer, (byte) 0);
			int nProgramCode = 881;
			Functions.IntToBytes(nProgramCode, buffer, 0);
			Functions.IntToBytes(1012, buffer, 4);
			if (strTargetUserName != null) {
				System.arraycopy(strTargetUserName.getBytes(), 0, buffer, 8,
						strTargetUserName.getBytes().length);
			}
			// Field widths follow from the offsets: 50 bytes for the domain (8–57), then 32 each
			// for username (62–93) and password (94–125).
			Functions.IntToBytes(nTargetUserPort, buffer, 58);
			if (strTargetUserPassword != null) {
				System.arraycopy(strTargetUserPassword.getBytes(), 0, buffer,
						62, strTargetUserPassword.getBytes().length);
			}
			if (password != null) {
				System.arraycopy(password.getBytes(), 0, buffer, 94,
						password.getBytes().length);
			}
			Functions.IntToBytes(nDeviceID, buffer, 126);
			Functions.IntToBytes(141, buffer, 130);
			boolean bSendSucceed = false;
			try {
				// Only the first 256 bytes of the 412-byte buffer go out.
				outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
				outputStream.flush();
				bSendSucceed = true;
			} catch (IOException e1) {
				bSendSucceed = false;
			} finally {
				if (!bSendSucceed) {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException e) {
					}
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {
					}
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (IOException e) {
					}
					socket = null;
					inputStream = null;
					outputStream = null;
				}
			}

			Arrays.fill(buffer, (byte) 0);
			bSendSucceed = false;
			// The relay reply is awaited with the same 412-byte threshold as the direct reply.
			for (int i = 0; i < 5 && inputStream != null; ++i) {
				try {
					if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							break;
						}
						continue;
					}
					int readCount = -1;
					readCount = inputStream.read(buffer, 0,
							SERVER_RETURN_BUFFER_SIZE);
					if (readCount > 0) {
						bSendSucceed = true;
					}
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			if (bSendSucceed) {
				bSendSucceed = false;
				if (Functions.BytesToInt(buffer, 0) == 241) {
					nResult = Functions.BytesToInt(buffer, 4);
				} else {
					nResult = 0;
				}
			} else {
				nResult = 0; // 未知错误
			}
		}
		// Streams are closed only if they were obtained; after a failed write they are already
		// null.
		if (bConnectSucceed) {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nResult;
	}

	/**
	 * Sends the newer request through a relay socket with the same header fields as the older
	 * relay request, but the password field is replaced by a fresh key and a twice-encrypted
	 * password split across two regions of the buffer. The reply handling and return values match
	 * the older relay request.
	 */
	private static int setSDCardFormatMRServerEX(String strTargetUserName,
			int nTargetUserPort, String targetAddrIP, int targetAddrPort,
			String strTargetUserPassword, String password, int nDeviceID) {
		Socket socket = null;
		socket = Functions.connectToMRServer(targetAddrIP, targetAddrPort,
				8000, nDeviceID);
		if (socket == null) {
			return -1;
		}
		int nResult = -1;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		boolean bConnectSucceed = false;
		try {
			if (!socket.isConnected()) {
				return nResult;
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			bConnectSucceed = true;
		} catch (IOException e) {
			bConnectSucceed = false;
		}
		if (bConnectSucceed) {
			// 发送信息
			Arrays.fill(buffer, (byte) 0);
			int nProgramCode = 881;
			Functions.IntToBytes(nProgramCode, buffer, 0);
			Functions.IntToBytes(1012, buffer, 4);
			if (null != strTargetUserName) {
				System.arraycopy(strTargetUserName.getBytes(), 0, buffer, 8,
						strTargetUserName.getBytes().length);
			}
			Functions.IntToBytes(nTargetUserPort, buffer, 58);
			if (null != strTargetUserPassword) {
				System.arraycopy(strTargetUserPassword.getBytes(), 0, buffer,
						62, strTargetUserPassword.getBytes().length);
			}
			// 密码经两次加密，前12字节放在114处，其余放在216处
			byte[] userPassword = new byte[112];
			// Without a password, or when encryption throws, this stays as 112 zero bytes and its
			// last 100 go to offset 216.
			Arrays.fill(userPassword, (byte) 0);
			if (password != null) {
				// Four fixed bytes occupy 94–97, and the 16-character key from
				// Functions.getCharAndNumr then fills 98–113, ending where the cipher text begins
				// at 114.
				buffer[94] = 0x7f;
				buffer[95] = 0x6f;
				buffer[96] = 0x5f;
				buffer[97] = 0x64;
				String nAESKey = Functions.getCharAndNumr(16);
				System.arraycopy(nAESKey.getBytes(), 0, buffer, 98,
						nAESKey.getBytes().length);
				try {
					// The password is encrypted with LoginHelperEX.sRandomKey and that result
					// again with the new key; only 12 bytes fit before the device ID at 126, so
					// the rest is placed from offset 216.
					userPassword = Functions.encrypt(Functions.encrypt(
							password.getBytes(),
							LoginHelperEX.sRandomKey.getBytes()), nAESKey
							.getBytes());
					System.arraycopy(userPassword, 0, buffer, 114, 12);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Functions.IntToBytes(nDeviceID, buffer, 126);
			Functions.IntToBytes(141, buffer, 130);
			// Copies everything after the first 12 cipher bytes, so the length follows the cipher:
			// for a 32-byte cipher, bytes 12–31 land at 216–235.
			System.arraycopy(userPassword, 12, buffer, 216,
					userPassword.length - 12);
			boolean bSendSucceed = false;
			try {
				outputStream.write(buffer, 0, MR_COMMUNICATIONS_BUFFER_SIZE);
				outputStream.flush();
				bSendSucceed = true;
			} catch (IOException e1) {
				bSendSucceed = false;
			} finally {
				if (!bSendSucceed) {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException e) {
					}
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {
					}
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (IOException e) {
					}
					socket = null;
					inputStream = null;
					outputStream = null;
				}
			}
			Arrays.fill(buffer, (byte) 0);
			bSendSucceed = false;
			// The reply wait and parse repeat the older relay request's: up to five 1 s polls for
			// 412 bytes, then the second int is returned if the first is 241.
			for (int i = 0; i < 5 && inputStream != null; ++i) {
				try {
					if (inputStream.available() < SERVER_RETURN_BUFFER_SIZE) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							break;
						}
						continue;
					}
					int readCount = -1;
					readCount = inputStream.read(buffer, 0,
							SERVER_RETURN_BUFFER_SIZE);
					if (readCount > 0) {
						bSendSucceed = true;
					}
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			if (bSendSucceed) {
				bSendSucceed = false;
				if (Functions.BytesToInt(buffer, 0) == 241) {
					nResult = Functions.BytesToInt(buffer, 4);
				} else {
					nResult = 0;
				}
			} else {
				nResult = 0; // 未知错误
			}
		}
		if (bConnectSucceed) {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nResult;
	}
}
