/*
 * Builds fixed-layout binary requests that list, add, change and delete the linked alarm devices
 * of a device, sends each over a fresh socket and waits for one matching reply. Every operation
 * comes in three variants. One sends the username and password straight to the device address. An
 * EX one identifies itself with the device id and a LoginHandle value. An MR one connects through
 * Functions.connectToMRServer and puts a header with domain, port and credentials in front of the
 * direct request. Each call opens, uses and closes its own socket and blocks its thread while
 * polling for the reply. Results go back both as the int return and as a Handler Message (what 256
 * to 260), and the two list queries also fill static lists. The static sThreadID links all calls:
 * each stores its threadID on entry, and if cancelOperation or a later call changes it, the older
 * call posts nothing.
 */
package com.ralnoto.sdk.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every member is static, so all callers share the cancellation tag and both result lists. Two
 * operations running at the same time write the same sThreadID, and two list queries of the same
 * kind write the same list.
 */
public class Device433AlarmSettingEX {
	/**
	 * Tag of the operation that may still post its result. Each public method stores its threadID
	 * here on entry and sends its Message only if the value is unchanged at the end. Example: a
	 * call with threadID 5 sets 5, cancelOperation makes it 6, and the call then returns its code
	 * but sends nothing.
	 */
	private static int sThreadID = 0;
	/**
	 * Written at offset 0 by getAddAlarmDeviceInfoFromServer and at offset 130, behind the relay
	 * header, by getAddAlarmDeviceInfoFromMRServer; the EX add sends a different code.
	 */
	public static final int NV_IP_ALARM_DEVICE_ADD_REQUEST = 0x84;// 转到服务器添加联动设备请求
	/**
	 * The direct and relay add methods both require this value at reply offset 0 before they read
	 * the status int at offset 4; the EX add checks for 0x1B0 instead.
	 */
	public static final int NV_IP_ALARM_DEVICE_ADD_RESPONSE = 0xe8;// 转到服务器添加联动设备回复

	/**
	 * Filled by the three getFind methods. Each one clears it on entry, before connecting, then
	 * appends one map per parsed record with the keys id, alarm_name, device_address,
	 * alarm_enable, alarm_type, alarm_level, alarm_ptzxID and device_num.
	 */
	public static ArrayList<HashMap<String, Object>> alarmDeviceListAdd = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled by the three getAlarmDeviceSelectInfo methods in the same way, with
	 * alarm_presetPermission and alarm_presetNum added to every map. A failed or timed-out query
	 * leaves the list empty, because clearing comes before the network work.
	 */
	public static ArrayList<HashMap<String, Object>> alarmDeviceList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Moves sThreadID past the value the running call stored, so that call drops its Message. The
	 * socket work itself is not stopped and the call's return value is unchanged.
	 */
	public static void cancelOperation() {
		sThreadID++;
	}

	/**
	 * After this, only a running call whose threadID is 0 would still post its Message.
	 */
	public static void resetOperation() {
		sThreadID = 0;
	}

	static byte[] buffer = new byte[412];


	/**
	 * Asks the device to remove the linked alarm device with the given id and address. Returns
	 * -257 when the socket, its streams or the write fail, and 1001 when a reply with code 234
	 * arrives. Returns 0 after a timeout, an interrupt, a read error or a reply with another code.
	 * A matching reply also posts a what-260 Message carrying the mapped status.
	 */
	public static int getDeleteAlarmDeviceInfoFromServer(DeviceInfo deviceInfo, int threadID,
														 int id, int alarmAddress, Handler handler) {
		// The tag is claimed before connecting, so a cancelOperation call made at any point from
		// here on suppresses this call's Message.
		sThreadID = threadID;
		// Direct path: connects to the device's own IP and port with the 2000 value
		// Functions.connectToServer takes as its third argument.
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		// In this class, every failure to connect, open the streams or write a request returns
		// -257.
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			// A socket that exists but reports it is not connected is closed and handled like a
			// failed connect.
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		// Local 412-byte array, used first for the request and then, after zeroing, for the reply.
		// Only the first 256 bytes are sent, and every request field in this class ends below
		// offset 256.
		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Request layout: command code at 0, username bytes at 4, password bytes at 36, device id
		// at 68 and the delete payload from 72. The gaps between the fields leave 32 bytes each
		// for username and password.
		Functions.IntToBytes(134, buffer, 0);
		// The username is used without a null check, so the caller must supply one. A null
		// password is skipped and its 32 bytes stay zero.
		System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 4,
				deviceInfo.getStrUsername().getBytes().length);
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 36,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 68);

		// The id gets the single byte at 72, because the address int starts at 73.
		Functions.ShortToBytesOne((short) id, buffer, 72);
		Functions.IntToBytes(alarmAddress, buffer, 73);
		try {
			// Exactly 256 bytes go out whatever the field lengths, so unused positions are sent as
			// the zeros from the fill.
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		// Zeroing the array before reading means the code check below can only match bytes that
		// came from the reply.
		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		// Polls every 20 ms for up to 500 rounds, about 10 seconds. It reads only once a whole
		// 412-byte reply is buffered. An interrupt restores the thread's interrupt flag and stops
		// the wait, and so does an IOException.
		while (intRevCount < 500) {
			try {

				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// Any reply with code 234 counts as handled. Status 1001 and 2001 pass through to arg1
		// unchanged, and every other status becomes 0; the return value is 1001 in all three
		// cases. Example: status 5 gives arg1 0 and a return of 1001.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 234) {
			// The direct and EX methods pass false here; the MR methods pass true at the same
			// step.
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		// All three are closed inside one try, before the Message is posted.
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Only the latest, uncancelled operation reports. A mismatch drops the Message but still
		// lets the return value through.
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				// obtainMessage takes a Message bound to this handler. what 260 marks a delete
				// result, and arg1 is the mapped status.
				Message msg = handler.obtainMessage();
				msg.what = 260;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// The return only tells whether a matching reply arrived; the finer status reaches the
		// caller only through the Message.
		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Same delete as getDeleteAlarmDeviceInfoFromServer, but the request carries the device id and
	 * the login handle instead of username and password. The reply is 32 bytes long and must carry
	 * code 0x1B2.
	 */
	public static int getDeleteAlarmDeviceInfoFromServerEX(DeviceInfo deviceInfo, int threadID,
														   int id, int alarmAddress, Handler handler, LoginHandle loginHandle) {
		// As in the direct delete, the tag is taken before any network work.
		sThreadID = threadID;
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}
		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}
		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;
		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// EX layout: command code at 0, device id at 4, the constant byte 1 at 8 and the login
		// handle at 9, with the payload from 13. The id fills the one byte at 13 and the address
		// int starts at 14.
		Functions.IntToBytes(0x14E, buffer, 0);
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
		buffer[8] = 1;
		// The login handle must be non-null, since its value is read without a check.
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
		Functions.ShortToBytesOne((short) id, buffer, 13);
		Functions.IntToBytes(alarmAddress, buffer, 14);
		try {
			// The request still occupies 256 bytes on the wire, although the EX fields end at
			// offset 18.
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}
		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// EX replies are read as 32 bytes, so the wait ends as soon as 32 bytes are
				// available, within the same 20 ms by 500 round limit.
				if (sIn.available() >= 32) {
					sIn.read(buffer, 0, 32);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// Status mapping, return value and what-260 Message follow the direct delete, keyed on
		// reply code 0x1B2.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 0x1B2) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 260;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Delete through the relay. The connection comes from Functions.connectToMRServer for this
	 * device id. The request places the direct delete code 134 and its payload behind a header
	 * that holds the device's domain, port and credentials.
	 */
	public static int getDeleteAlarmDeviceInfoFromMRServer(DeviceInfo deviceInfo, int threadID,
														   int id, int alarmAddress, Handler handler) {
		sThreadID = threadID;
		int nDevID = deviceInfo.getnDevID();
		// Only the device id and the 5000 argument are given here; the host and port arguments are
		// null and 0.
		Socket socket = Functions.connectToMRServer(null, 0, 5000, nDevID);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Relay header: code 0x370 at 0, the value 1012 at 4, domain at 8, port at 58, username at
		// 62, password at 94 and device id at 126. The wrapped command starts at 130, with its
		// payload from 134.
		Functions.IntToBytes(0x370, buffer, 0);
		Functions.IntToBytes(1012, buffer, 4);
		// Unlike the direct path, domain, username and password are each null-checked, and a null
		// field simply stays zero.
		if (deviceInfo.getStrDomain() != null) {
			System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8,
					deviceInfo.getStrDomain().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
		if (deviceInfo.getStrUsername() != null) {
			System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 62,
					deviceInfo.getStrUsername().getBytes().length);
		}
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 94,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);

		// The wrapped command is the direct delete code, so the inner request matches the one
		// getDeleteAlarmDeviceInfoFromServer sends, moved to offset 130.
		Functions.IntToBytes(134, buffer, 130);
		Functions.ShortToBytes((short) id, buffer, 134);
		Functions.IntToBytes(alarmAddress, buffer, 135);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// Same 20 ms by 500 round wait for a full 412-byte reply as the direct delete.
				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// Expects the direct delete reply code 234 even though the outer request code was 0x370.
		// changeMRParam receives true on this path.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 234) {
			Functions.changeMRParam(deviceInfo.getnDevID(), true);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 260;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Same return rule as the direct delete: 1001 for any matching reply, 0 otherwise.
		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Adds the linked alarm device described by alarmDeviceInfo, with boundFun and boundPreset
	 * sent as extra one-byte fields. Returns 0 before sending when a required map value is an
	 * empty string, and -257 when connect or write fails. Returns 1001 when a reply with
	 * NV_IP_ALARM_DEVICE_ADD_RESPONSE arrives, and 0 otherwise. A matching reply also posts a
	 * what-258 Message carrying the mapped status.
	 */
	public static int getAddAlarmDeviceInfoFromServer(DeviceInfo deviceInfo, int threadID,
													  Handler handler, HashMap<String, Object> alarmDeviceInfo, int boundFun, int boundPreset) {
		sThreadID = threadID;
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bRevOAuthStatus = false;
		boolean bResultSuccess = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Header as in the direct delete. The payload starts at 72: id at 72, GBK name at 73 (16
		// bytes up to 89), address int at 89, then single bytes for boundFun at 93, alarm_type at
		// 94, alarm_level at 95 and boundPreset at 96.
		Functions.IntToBytes(NV_IP_ALARM_DEVICE_ADD_REQUEST, buffer, 0);
		System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 4,
				deviceInfo.getStrUsername().getBytes().length);
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 36,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 68);
		// The expression "" + value never yields null. An empty-string value fails the length test
		// and returns 0. A missing key becomes the text "null", passes the test and makes
		// Integer.parseInt throw NumberFormatException out of this method. Example: an Integer 3
		// from a find result becomes "3", and 3 is written into the byte at 72.
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 72);
		} else {

			return 0;
		}
		// The name is optional: an empty value skips it and leaves the 16 bytes from 73 zero. It
		// is encoded as GBK, the charset the list queries decode with. If GBK is unsupported, the
		// field stays zero and the add is still sent.
		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 73,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		// The address must be a decimal int string. The same empty-string check and parse rule as
		// for the id apply to the address, the type and the level.
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 89);
		} else {

			return 0;
		}
		// boundFun and boundPreset come from the arguments, not from the map, so they need no
		// check and are always written.
		Functions.ShortToBytesOne((short) boundFun, buffer, 93);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 94);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 95);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 96);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}
		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {
				// Same 20 ms by 500 round poll as the delete, waiting for a full 412-byte reply.
				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		// Any add reply is accepted: 1001 and 2001 are kept as arg1, other statuses become 0, and
		// the return is 1001 in each case.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == NV_IP_ALARM_DEVICE_ADD_RESPONSE) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 258;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * EX version of the add. It identifies itself by device id and login handle, sends the same
	 * fields shifted to start at offset 13, and accepts a 32-byte reply with code 0x1B0.
	 */
	public static int getAddAlarmDeviceInfoFromServerEX(DeviceInfo deviceInfo, int threadID,
														Handler handler, HashMap<String, Object> alarmDeviceInfo, int boundFun, int boundPreset
			, LoginHandle loginHandle) {
		sThreadID = threadID;
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bRevOAuthStatus = false;
		boolean bResultSuccess = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// EX header as in the EX delete. Then: id at 13, GBK name at 14 (16 bytes up to 30),
		// address at 30, boundFun at 34, alarm_type at 35, alarm_level at 36 and boundPreset at
		// 37.
		Functions.IntToBytes(0x14C, buffer, 0);
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
		buffer[8] = 1;
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
		// Empty-string values return 0 before anything is written; the checks behave as in
		// getAddAlarmDeviceInfoFromServer, including the NumberFormatException for an absent key.
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 13);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 14,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 30);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundFun, buffer, 34);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 35);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 36);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 37);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}
		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {
				// The wait ends as soon as 32 bytes are present, matching the EX reply size.
				if (sIn.available() >= 32) {
					sIn.read(buffer, 0, 32);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		// Mapping and return as in the direct add, keyed on reply code 0x1B0.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 0x1B0) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 258;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Relay version of the add. The header is the one from getDeleteAlarmDeviceInfoFromMRServer
	 * with 0x371 at offset 0, followed by the add request code at 130 and the add payload from
	 * 134. The reply must carry the direct add reply code.
	 */
	public static int getAddAlarmDeviceInfoFromMRServer(DeviceInfo deviceInfo, int threadID,
														Handler handler, HashMap<String, Object> alarmDeviceInfo,
														int boundFun, int boundPreset) {
		sThreadID = threadID;
		int nDevID = deviceInfo.getnDevID();
		// The relay connection is chosen by device id alone, with the 5000 value as the third
		// argument.
		Socket socket = Functions.connectToMRServer(null, 0, 5000, nDevID);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(0x371, buffer, 0);
		Functions.IntToBytes(1012, buffer, 4);
		if (deviceInfo.getStrDomain() != null) {
			System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8,
					deviceInfo.getStrDomain().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
		if (deviceInfo.getStrUsername() != null) {
			System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 62,
					deviceInfo.getStrUsername().getBytes().length);
		}
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 94,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);
		// Wrapped command and payload: add request code at 130, id at 134, GBK name at 135,
		// address at 151, boundFun at 155, alarm_type at 156, alarm_level at 157 and boundPreset
		// at 158.
		Functions.IntToBytes(NV_IP_ALARM_DEVICE_ADD_REQUEST, buffer, 130);
		// The same empty-string and parse rules as in the direct add apply to id, address, type
		// and level.
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 134);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 135,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 151);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundFun, buffer, 155);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 156);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 157);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 158);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// Same 20 ms by 500 round wait for a 412-byte reply.
				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// Same acceptance and status mapping as the direct add, but changeMRParam receives true.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == NV_IP_ALARM_DEVICE_ADD_RESPONSE) {
			Functions.changeMRParam(deviceInfo.getnDevID(), true);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 258;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Lists the device's linked alarm devices into alarmDeviceListAdd. Returns 1001 when a
	 * 412-byte reply with code 231 arrives, and also posts a what-257 Message with arg1 1001.
	 * Returns 0 after a timeout or interrupt, and -257 when connecting or writing fails. Replies
	 * with other codes are skipped, and a follow-up request is sent every 50 polls.
	 */
	public static int getFindAlarmDeviceInfoFromServer(DeviceInfo deviceInfo, int threadID,
													   Handler handler) {
		sThreadID = threadID;
		// Clearing happens before connecting, so a failed query leaves an empty list rather than
		// the previous result.
		if (alarmDeviceListAdd != null && alarmDeviceListAdd.size() > 0) {
			alarmDeviceListAdd.clear();
		}
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		// Starts at 0 rather than -1: a timeout returns 0 unless the final write below fails.
		int nResultValues = 0;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Request: code 131 at 0, username at 4, password at 36, device id at 68 and the value 100
		// at 72.
		Functions.IntToBytes(131, buffer, 0);
		System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 4,
				deviceInfo.getStrUsername().getBytes().length);
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 36,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 68);
		Functions.IntToBytes(100, buffer, 72);

		try {
			sOut.write(buffer, 0, 256);
		} catch (IOException e) {

			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		int sendCount = 0;
		// 960 rounds of 200 ms cap the wait at about 192 seconds, unless a matching reply, an
		// interrupt or an IOException ends it sooner.
		while (intRevCount < 960) {
			sendCount++;
			/*
			 * every 10 sec to additional demand tag the request type, used to
			 * deal with long time no reply situation
			 */
			if ((sendCount % 50) == 0) {
				// The follow-up reuses the receive buffer, rebuilt with code 331, the credentials,
				// 100 at 68 and the device id at 72. A write failure here ends the whole call with
				// -257.
				Arrays.fill(buffer, (byte) 0);
				Functions.IntToBytes(
						331,
						buffer, 0);
				System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0,
						buffer, 4, deviceInfo.getStrUsername().getBytes().length);
				if (deviceInfo.getStrPassword() != null) {
					System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0,
							buffer, 36, deviceInfo.getStrPassword().getBytes().length);
				}
				Functions.IntToBytes(100, buffer, 68);
				Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 72);
				try {
					sOut.write(buffer, 0, 256);
				} catch (IOException e1) {
					try {
						sOut.close();
						sIn.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					return -257;
				}
				// Resetting the counter makes the next follow-up come another 50 rounds later.
				sendCount = 0;
			}
			try {

				// With fewer than 412 bytes waiting, nothing is read; the full reply is read in
				// one call once that many bytes are available.
				if (sIn.available() < 412) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					sIn.read(buffer, 0, 412);
					// A block with any other code is dropped and the wait goes on, so unrelated
					// packets on this connection do not end the query.
					if (Functions.BytesToInt(buffer, 0) == 231) {
						bRevOAuthStatus = true;
						break;
					} else {
						Arrays.fill(buffer, (byte) 0);// to avoid dirty data
						// mix in
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// Only a failure of this final write changes the result, turning the 0 from a timeout into
		// -257.
		if (!bRevOAuthStatus) {
			// no reply: the buffer is still written out once before giving up
			try {
				sOut.write(buffer, 0, 256);
				sOut.flush();
			} catch (IOException e) {
				try {
					sOut.flush();
					sOut.close();
					sIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				nResultValues = -257;
			}
		}
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 231) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			// The count is a signed byte, so only values 1 to 127 produce records. A 0, or a byte
			// read as negative, leaves the list empty, and the call still succeeds with 1001.
			byte nDeviceNum = buffer[4];
			if (nDeviceNum > 0) {
				int intIndex = 5;
				// Records start at 5, and record i starts at 5 + 25i. For i = 16 the record would
				// need bytes up to 430, past the 412-byte buffer, so at most 16 records are parsed
				// whatever the count says.
				for (int i = 0; i < nDeviceNum; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					byte tmpId = buffer[intIndex];
					intIndex += 1;
					// read device name from devInfo buffer
					int nDeviceNameLen = 0;
					int startIndex = intIndex;
					// The name is the run of bytes before the first zero, at most 16. Example:
					// bytes 'G','a','t','e',0 give length 4 and the string "Gate" after GBK
					// decoding. The index then skips the whole 16-byte field anyway.
					while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
						++nDeviceNameLen;
						++startIndex;
					}
					byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
					Arrays.fill(byteAlarmDeviceName, (byte) 0);
					System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
							nDeviceNameLen);
					String tmpAlarmDeviceName = null;
					try {
						tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					intIndex += 16;

					// After the name, relative to the record start: address int at +17, then
					// enable, type, level and PTZ action id as single bytes at +21 to +24.
					int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
					intIndex += 4;
					byte tmpAlarmEnable = buffer[intIndex];
					++intIndex;
					byte tmpAlarmType = buffer[intIndex];
					++intIndex;
					// alarm level
					byte tmpAlarmLevel = buffer[intIndex];
					++intIndex;
					// PTZ action id
					byte tmpAlarmPtzxID = buffer[intIndex];
					++intIndex;

					// Single-byte fields are stored as int after sign extension, so a byte of 200
					// shows up as -56. device_num repeats the header count in every map.
					alarmDeviceInfo.put("id", (int) tmpId);
					alarmDeviceInfo.put("alarm_name",
							tmpAlarmDeviceName);
					alarmDeviceInfo.put("device_address",
							tmpDeviceAddress);
					alarmDeviceInfo.put("alarm_enable",
							(int) tmpAlarmEnable);
					alarmDeviceInfo.put("alarm_type",
							(int) tmpAlarmType);
					alarmDeviceInfo.put("alarm_level",
							(int) tmpAlarmLevel);
					alarmDeviceInfo.put("alarm_ptzxID",
							(int) tmpAlarmPtzxID);
					alarmDeviceInfo.put("device_num", (int) nDeviceNum);
					alarmDeviceListAdd.add(alarmDeviceInfo);
				}
			}
			// Success depends only on the reply code, not on how many records were parsed.
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 257;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Unlike the add, alter and delete methods, the result code is returned as it is: 1001, 0,
		// or -257 from the failed final write.
		return nResultValues;
	}

	/**
	 * EX version of the list query. The first request and each follow-up carry code 331 with the
	 * device id, the login handle and 100 at 13. Replies are read in 256-byte blocks until one has
	 * code 0x1AF, and are then parsed as in the direct find.
	 */
	public static int getFindAlarmDeviceInfoFromServerEX(DeviceInfo deviceInfo, int threadID,
														 Handler handler, LoginHandle loginHandle) {
		sThreadID = threadID;
		// Cleared first, so the list reflects only this query's reply.
		if (alarmDeviceListAdd != null && alarmDeviceListAdd.size() > 0) {
			alarmDeviceListAdd.clear();
		}
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = 0;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// EX request: code 331 at 0, device id at 4, byte 1 at 8, login handle at 9 and 100 at 13.
		// The follow-up in the loop rebuilds exactly these bytes.
		Functions.IntToBytes(331, buffer, 0);
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
		buffer[8] = 1;
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
		Functions.IntToBytes(100, buffer, 13);

		try {
			sOut.write(buffer, 0, 256);
		} catch (IOException e) {

			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		int sendCount = 0;
		// Same 960-round, 200 ms limit as the direct find, with a follow-up every 50 rounds.
		while (intRevCount < 960) {
			sendCount++;
			/*
			 * every 10 sec to additional demand tag the request type, used to
			 * deal with long time no reply situation
			 */
			if ((sendCount % 50) == 0) {
				Arrays.fill(buffer, (byte) 0);
				Functions.IntToBytes(
						331,
						buffer, 0);
				Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
				buffer[8] = 1;
				Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
				Functions.IntToBytes(100, buffer, 13);
				try {
					sOut.write(buffer, 0, 256);
				} catch (IOException e1) {
					try {
						sOut.close();
						sIn.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					return -257;
				}
				sendCount = 0;
			}
			try {

				// Waits for 256 bytes, the EX reply size, instead of 412.
				if (sIn.available() < 256) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					sIn.read(buffer, 0, 256);
					// Blocks with other codes are zeroed out and waiting continues.
					if (Functions.BytesToInt(buffer, 0) == 0x1AF) {
						bRevOAuthStatus = true;
						break;
					} else {
						Arrays.fill(buffer, (byte) 0);// to avoid dirty data
						// mix in
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}
		// As in the direct find, only a failure of this last write turns the timeout result 0 into
		// -257.
		if (!bRevOAuthStatus) {
			// no reply: the buffer is still written out once before giving up
			try {
				sOut.write(buffer, 0, 256);
				sOut.flush();
			} catch (IOException e) {
				try {
					sOut.flush();
					sOut.close();
					sIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				nResultValues = -257;
			}
		}
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 0x1AF) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			// The count is at offset 4 and records start at 5, parsed with the same 25-byte layout
			// and 16-record bound as in getFindAlarmDeviceInfoFromServer.
			int intIndex = 4;
			byte nDeviceNum = buffer[intIndex];
			++intIndex;
			if (nDeviceNum > 0) {
				for (int i = 0; i < nDeviceNum; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					byte tmpId = buffer[intIndex];
					++intIndex;
					// read device name from devInfo buffer
					int nDeviceNameLen = 0;
					int startIndex = intIndex;
					while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
						++nDeviceNameLen;
						++startIndex;
					}
					byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
					Arrays.fill(byteAlarmDeviceName, (byte) 0);
					System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
							nDeviceNameLen);
					String tmpAlarmDeviceName = null;
					try {
						tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					intIndex += 16;

					int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
					intIndex += 4;
					byte tmpAlarmEnable = buffer[intIndex];
					++intIndex;
					byte tmpAlarmType = buffer[intIndex];
					++intIndex;
					// alarm level
					byte tmpAlarmLevel = buffer[intIndex];
					++intIndex;
					// PTZ action id
					byte tmpAlarmPtzxID = buffer[intIndex];
					++intIndex;

					alarmDeviceInfo.put("id", (int) tmpId);
					alarmDeviceInfo.put("alarm_name",
							tmpAlarmDeviceName);
					alarmDeviceInfo.put("device_address",
							tmpDeviceAddress);
					alarmDeviceInfo.put("alarm_enable",
							(int) tmpAlarmEnable);
					alarmDeviceInfo.put("alarm_type",
							(int) tmpAlarmType);
					alarmDeviceInfo.put("alarm_level",
							(int) tmpAlarmLevel);
					alarmDeviceInfo.put("alarm_ptzxID",
							(int) tmpAlarmPtzxID);
					alarmDeviceInfo.put("device_num", (int) nDeviceNum);
					alarmDeviceListAdd.add(alarmDeviceInfo);
				}
			}
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 257;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Returns 1001, 0 or -257 as it is, as the direct find does.
		return nResultValues;
	}

	/**
	 * Relay version of the list query. There are no follow-up requests. Instead, the wait gives up
	 * after 50 polls of 200 ms with no new full reply, and the 960-round limit matters only while
	 * other replies keep arriving.
	 */
	public static int getFindAlarmDeviceInfoFromMRServer(DeviceInfo deviceInfo, int threadID,
														 Handler handler) {
		sThreadID = threadID;
		// Cleared first, as in the other find methods.
		if (alarmDeviceListAdd != null && alarmDeviceListAdd.size() > 0) {
			alarmDeviceListAdd.clear();
		}
		int nDevID = deviceInfo.getnDevID();
		Socket socket = Functions.connectToMRServer(null, 0, 5000, nDevID);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
					sOut.flush();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = 0;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Request: code 131 at 0, then the relay header fields (1012 at 4, domain, port,
		// credentials, device id at 126) and the value 100 at 130.
		Functions.IntToBytes(131, buffer, 0);

		Functions.IntToBytes(1012, buffer, 4);
		if (deviceInfo.getStrDomain() != null) {
			System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8,
					deviceInfo.getStrDomain().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
		if (deviceInfo.getStrUsername() != null) {
			System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 62,
					deviceInfo.getStrUsername().getBytes().length);
		}
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 94,
					deviceInfo.getStrPassword().getBytes().length);
		}

		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);
		Functions.IntToBytes(100, buffer, 130);

		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		int sendCount = 0;
		while (intRevCount < 960) {
			// Example: with no traffic, rounds 1 to 50 each sleep 200 ms and round 51 breaks,
			// about 10 seconds in all. A foreign reply in round 30 resets the count, which allows
			// rounds 31 to 80 before the break.
			sendCount++;
			// the count restarts whenever another reply arrives; 50 idle polls end the wait
			if (sendCount <= 50) {
				try {

					if (sIn.available() < 412) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							break;
						}
					} else {
						sIn.read(buffer, 0, 412);
						if (Functions.BytesToInt(buffer, 0) == 231) {
							bRevOAuthStatus = true;
							break;
						} else {
							Arrays.fill(buffer, (byte) 0);// to avoid dirty data
							// mix in
							sendCount = 0;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			} else {
				break;
			}
			intRevCount++;
		}
		// Parsed as in the direct find: count at 4, records from 5, at most 16. changeMRParam
		// receives true.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 231) {
			Functions.changeMRParam(deviceInfo.getnDevID(), true);
			byte nDeviceNum = buffer[4];
			if (nDeviceNum > 0) {
				int intIndex = 5;
				for (int i = 0; i < nDeviceNum; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					byte tmpId = buffer[intIndex];
					intIndex += 1;
					// read device name from devInfo buffer
					int nDeviceNameLen = 0;
					int startIndex = intIndex;
					while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
						++nDeviceNameLen;
						++startIndex;
					}
					byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
					Arrays.fill(byteAlarmDeviceName, (byte) 0);
					System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
							nDeviceNameLen);
					String tmpAlarmDeviceName = null;
					try {
						tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					intIndex += 16;

					int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
					intIndex += 4;
					byte tmpAlarmEnable = buffer[intIndex];
					++intIndex;
					byte tmpAlarmType = buffer[intIndex];
					++intIndex;
					// alarm level
					byte tmpAlarmLevel = buffer[intIndex];
					++intIndex;
					// PTZ action id
					byte tmpAlarmPtzxID = buffer[intIndex];
					++intIndex;

					alarmDeviceInfo.put("id", (int) tmpId);
					alarmDeviceInfo.put("alarm_name",
							tmpAlarmDeviceName);
					alarmDeviceInfo.put("device_address",
							tmpDeviceAddress);
					alarmDeviceInfo.put("alarm_enable",
							(int) tmpAlarmEnable);
					alarmDeviceInfo.put("alarm_type",
							(int) tmpAlarmType);
					alarmDeviceInfo.put("alarm_level",
							(int) tmpAlarmLevel);
					alarmDeviceInfo.put("alarm_ptzxID",
							(int) tmpAlarmPtzxID);
					alarmDeviceInfo.put("device_num", (int) nDeviceNum);
					alarmDeviceListAdd.add(alarmDeviceInfo);
				}
			}
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 257;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Like the other find methods, returns 1001 on a matching reply and 0 otherwise; this
		// variant has no final write, so -257 comes only from connect or the first write.
		return nResultValues;
	}

	/**
	 * Reads the device's alarm device list into alarmDeviceList with one request (code 130) and
	 * one reply (code 230). Waits up to 20 polls of 500 ms, about 10 seconds. Returns 1001 on a
	 * matching reply, also posting what 256 with arg1 1001, 0 otherwise, and -257 on connect or
	 * write failure.
	 */
	public static int getAlarmDeviceSelectInfoFromServer(DeviceInfo deviceInfo, int threadID,
														 Handler handler, Context context) {
		sThreadID = threadID;
		// Cleared before connecting, so a failed call leaves the list empty.
		if (alarmDeviceList != null && alarmDeviceList.size() > 0) {
			alarmDeviceList.clear();
		}
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Same credential layout as the direct delete: username at 4, password at 36, device id at
		// 68, and no payload.
		Functions.IntToBytes(130, buffer, 0);
		System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 4,
				deviceInfo.getStrUsername().getBytes().length);
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 36,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 68);

		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		// 20 rounds of 500 ms: a longer sleep and fewer rounds than the add and delete waits, for
		// about the same 10 seconds.
		while (intRevCount < 20) {
			try {
				if (sIn.available() < 412) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					// Unlike the find queries, the first full reply ends the wait whatever its
					// code; a wrong code then gives 0.
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 230) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			// Header: record count at 4, then the bytes at 5 and 6, which are copied into every
			// record as alarm_presetPermission and alarm_presetNum. Records start at 7.
			byte nDeviceNum = buffer[4];
			byte ptzPreNum = buffer[5];
			byte setting = buffer[6];
			// Counts outside 1 to 99 skip parsing but still count as success, which leaves the
			// list empty with a return of 1001.
			if (nDeviceNum > 0 && nDeviceNum < 100) {
				int intIndex = 7;
				// The loop makes count + 1 passes, but only the passes below the count store a
				// map. Records sit at 7 + 25i, so i = 16, which would need bytes up to 432, is cut
				// off by the bound check; at most 16 records are stored.
				for (int i = 0; i < nDeviceNum + 1; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					if (i < nDeviceNum) {
						byte tmpId = buffer[intIndex];
						intIndex += 1;
						// read device name from devInfo buffer
						int nDeviceNameLen = 0;
						int startIndex = intIndex;
						// Same zero-terminated name scan of at most 16 bytes as in the find
						// methods.
						while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
							++nDeviceNameLen;
							++startIndex;
						}
						byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
						Arrays.fill(byteAlarmDeviceName, (byte) 0);
						System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
								nDeviceNameLen);
						String tmpAlarmDeviceName = null;
						try {
							tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						intIndex += 16;

						int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
						intIndex += 4;

						byte tmpAlarmEnable = buffer[intIndex];
						++intIndex;
						byte tmpAlarmType = buffer[intIndex];
						++intIndex;
						// alarm level
						byte tmpAlarmLevel = buffer[intIndex];
						++intIndex;
						// PTZ action id
						byte tmpAlarmPtzxID = buffer[intIndex];
						++intIndex;

						alarmDeviceInfo.put("id", (int) tmpId);
						alarmDeviceInfo.put("alarm_name",
								tmpAlarmDeviceName);
						// The two header bytes are repeated in every record, so any one map holds
						// them.
						alarmDeviceInfo.put("alarm_presetPermission", (int) ptzPreNum);
						alarmDeviceInfo.put("alarm_presetNum", (int) setting);
						alarmDeviceInfo.put("device_address",
								tmpDeviceAddress);
						alarmDeviceInfo.put("alarm_enable",
								(int) tmpAlarmEnable);
						alarmDeviceInfo.put("alarm_type",
								(int) tmpAlarmType);
						alarmDeviceInfo.put("alarm_level",
								(int) tmpAlarmLevel);
						alarmDeviceInfo.put("alarm_ptzxID", (int) tmpAlarmPtzxID);
						alarmDeviceInfo.put("device_num", (int) nDeviceNum);
						alarmDeviceList.add(alarmDeviceInfo);
					}
				}
			}
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 256;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}
		// nResultValues is 1001 whenever bResultSuccess is true, so this returns 1001 or 0.
		return bResultSuccess ? nResultValues : 0;
	}

	/**
	 * EX select: code 0x14A with the device id, byte 1 and the login handle. It reads a 256-byte
	 * reply, expects code 0x1AE and parses it like the direct select. Names are also trimmed after
	 * decoding.
	 */
	public static int getAlarmDeviceSelectInfoFromServerEX(DeviceInfo deviceInfo, int threadID,
														   Handler handler, LoginHandle loginHandle, Context context) {
		sThreadID = threadID;
		if (alarmDeviceList != null && alarmDeviceList.size() > 0) {
			alarmDeviceList.clear();
		}
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(0x14A, buffer, 0);
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
		buffer[8] = 1;
		// The login handle value is read here without a null check.
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);

		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 20) {
			try {
				// Waits for the 256-byte EX reply in 20 rounds of 500 ms; the first block ends the
				// wait whatever its code.
				if (sIn.available() < 256) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					sIn.read(buffer, 0, 256);
					bRevOAuthStatus = true;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 0x1AE) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			byte nDeviceNum = buffer[4];
			byte ptzPreNum = buffer[5];
			byte setting = buffer[6];
			// Same 1 to 99 count range as the direct select; other counts succeed with an empty
			// list.
			if (nDeviceNum > 0 && nDeviceNum < 100) {
				int intIndex = 7;
				for (int i = 0; i < nDeviceNum + 1; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					if (i < nDeviceNum) {
						byte tmpId = buffer[intIndex];
						intIndex += 1;
						// read device name from devInfo buffer
						int nDeviceNameLen = 0;
						int startIndex = intIndex;
						while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
							++nDeviceNameLen;
							++startIndex;
						}
						byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
						Arrays.fill(byteAlarmDeviceName, (byte) 0);
						System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
								nDeviceNameLen);
						String tmpAlarmDeviceName = null;
						try {
							// trim() strips leading and trailing spaces and control characters
							// from the decoded name, which only this variant does.
							tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK").trim();
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						intIndex += 16;

						int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
						intIndex += 4;

						byte tmpAlarmEnable = buffer[intIndex];
						++intIndex;
						byte tmpAlarmType = buffer[intIndex];
						++intIndex;
						// alarm level
						byte tmpAlarmLevel = buffer[intIndex];
						++intIndex;
						// PTZ action id
						byte tmpAlarmPtzxID = buffer[intIndex];
						++intIndex;

						alarmDeviceInfo.put("id", (int) tmpId);
						alarmDeviceInfo.put("alarm_name",
								tmpAlarmDeviceName);
						alarmDeviceInfo.put("alarm_presetPermission", (int) ptzPreNum);
						alarmDeviceInfo.put("alarm_presetNum", (int) setting);
						alarmDeviceInfo.put("device_address",
								tmpDeviceAddress);
						alarmDeviceInfo.put("alarm_enable",
								(int) tmpAlarmEnable);
						alarmDeviceInfo.put("alarm_type",
								(int) tmpAlarmType);
						alarmDeviceInfo.put("alarm_level",
								(int) tmpAlarmLevel);
						alarmDeviceInfo.put("alarm_ptzxID", (int) tmpAlarmPtzxID);
						alarmDeviceInfo.put("device_num", (int) nDeviceNum);
						alarmDeviceList.add(alarmDeviceInfo);
					}
				}
			}
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 256;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}
		return bResultSuccess ? nResultValues : 0;
	}

	/**
	 * Relay select: a 0x370 header with the select code 130 at offset 130. Waits up to 360 polls
	 * of 200 ms, about 72 seconds, for a 412-byte reply with code 230. Here the count only has to
	 * be positive, with no upper bound of 99.
	 */
	public static int getAlarmDeviceSelectInfoFromMRServer(DeviceInfo deviceInfo, int threadID,
														   Handler handler, Context context) {
		sThreadID = threadID;
		if (alarmDeviceList != null && alarmDeviceList.size() > 0) {
			alarmDeviceList.clear();
		}
		int nDevID = deviceInfo.getnDevID();
		// Connection by device id only, as in the other MR methods.
		Socket socket = Functions.connectToMRServer(null, 0, 5000, nDevID);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(0x370, buffer, 0);
		Functions.IntToBytes(1012, buffer, 4);
		if (deviceInfo.getStrDomain() != null) {
			System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8,
					deviceInfo.getStrDomain().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
		if (deviceInfo.getStrUsername() != null) {
			System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 62,
					deviceInfo.getStrUsername().getBytes().length);
		}
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 94,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);

		// The wrapped command is the direct select code, at the position the other MR requests use
		// for their inner command.
		Functions.IntToBytes(130, buffer, 130);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		// The longest single-reply wait in this class: 360 × 200 ms = 72 seconds.
		while (intRevCount < 360) {
			try {
				if (sIn.available() < 412) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 230) {
			Functions.changeMRParam(deviceInfo.getnDevID(), true);
			byte nDeviceNum = buffer[4];
			byte ptzPreNum = buffer[5];
			byte setting = buffer[6];
			// Only a positive count is required; the bound check alone limits parsing to 16
			// records.
			if (nDeviceNum > 0) {
				int intIndex = 7;
				for (int i = 0; i < nDeviceNum + 1; i++) {
					// each record takes 25 bytes
					if (intIndex + 25 > buffer.length) {
						break;
					}
					HashMap<String, Object> alarmDeviceInfo = new HashMap<String, Object>();
					if (i < nDeviceNum) {
						byte tmpId = buffer[intIndex];
						intIndex += 1;
						// read device name from devInfo buffer
						int nDeviceNameLen = 0;
						int startIndex = intIndex;
						while (nDeviceNameLen < 16 && (char) buffer[startIndex] != '\0') {
							++nDeviceNameLen;
							++startIndex;
						}
						byte[] byteAlarmDeviceName = new byte[nDeviceNameLen];
						Arrays.fill(byteAlarmDeviceName, (byte) 0);
						System.arraycopy(buffer, intIndex, byteAlarmDeviceName, 0,
								nDeviceNameLen);
						String tmpAlarmDeviceName = null;
						try {
							tmpAlarmDeviceName = new String(byteAlarmDeviceName, "GBK");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						intIndex += 16;

						int tmpDeviceAddress = Functions.BytesToInt(buffer, intIndex);
						intIndex += 4;

						byte tmpAlarmEnable = buffer[intIndex];
						++intIndex;
						byte tmpAlarmType = buffer[intIndex];
						++intIndex;
						// alarm level
						byte tmpAlarmLevel = buffer[intIndex];
						++intIndex;
						// PTZ action id
						byte tmpAlarmPtzxID = buffer[intIndex];
						++intIndex;

						alarmDeviceInfo.put("id", (int) tmpId);
						alarmDeviceInfo.put("alarm_name",
								tmpAlarmDeviceName);
						alarmDeviceInfo.put("alarm_presetPermission", (int) ptzPreNum);
						alarmDeviceInfo.put("alarm_presetNum", (int) setting);
						alarmDeviceInfo.put("device_address",
								tmpDeviceAddress);
						alarmDeviceInfo.put("alarm_enable",
								(int) tmpAlarmEnable);
						alarmDeviceInfo.put("alarm_type",
								(int) tmpAlarmType);
						alarmDeviceInfo.put("alarm_level",
								(int) tmpAlarmLevel);
						alarmDeviceInfo.put("alarm_ptzxID", (int) tmpAlarmPtzxID);
						alarmDeviceInfo.put("device_num", (int) nDeviceNum);
						alarmDeviceList.add(alarmDeviceInfo);
					}
				}
			}
			bResultSuccess = true;
			nResultValues = 1001;
		}

		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 256;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}
		return bResultSuccess ? nResultValues : 0;
	}

	/**
	 * Changes an existing linked alarm device. Uses the same request layout and field checks as
	 * getAddAlarmDeviceInfoFromServer, but with code 133, reply code 233 and a what-259 Message.
	 */
	public static int getAlterAlarmDeviceInfoFromServer(DeviceInfo deviceInfo, int threadID,
														Handler handler, HashMap<String, Object> alarmDeviceInfo, int boundFun, int boundPreset) {
		sThreadID = threadID;
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		// Header as in the direct delete; the payload from 72 matches the direct add field for
		// field.
		Functions.IntToBytes(133, buffer, 0);
		System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 4,
				deviceInfo.getStrUsername().getBytes().length);
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 36,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 68);
		// As in the add, empty id, address, type or level values return 0 before sending, an
		// absent key makes Integer.parseInt throw, and an empty name is skipped.
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 72);
		} else {

			return 0;
		}

		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 73,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 89);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundFun, buffer, 93);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 94);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 95);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 96);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// Same 20 ms by 500 round wait for a 412-byte reply as the add.
				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		// Status mapping and the 1001 return follow the add, keyed on reply code 233.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 233) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 259;
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Returns 1001 for any reply with code 233, even when arg1 is 0.
		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * EX alter: an EX header with code 0x14D and the payload laid out as in the EX add from offset
	 * 13. Accepts a 32-byte reply with code 0x1B1.
	 */
	public static int getAlterAlarmDeviceInfoFromServerEX(DeviceInfo deviceInfo, int threadID,
														  Handler handler, HashMap<String, Object> alarmDeviceInfo, int boundFun,
														  int boundPreset, LoginHandle loginHandle) {
		sThreadID = threadID;
		Socket socket = Functions.connectToServer(deviceInfo.getStrIP(),
				deviceInfo.getnPort(), 2000);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(0x14D, buffer, 0);
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 4);
		buffer[8] = 1;
		Functions.IntToBytes(loginHandle.getlHandle(), buffer, 9);
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			// The id goes into the one byte at 13; the name follows at 14, the address at 30 and
			// the one-byte fields at 34 to 37.
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 13);
		} else {

			return 0;
		}

		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 14,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 30);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundFun, buffer, 34);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 35);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 36);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 37);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// Returns once 32 bytes are waiting, the EX reply size.
				if (sIn.available() >= 32) {
					sIn.read(buffer, 0, 32);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		// Mapping as in the other add and alter methods.
		if (bRevOAuthStatus
				&& Functions.BytesToInt(buffer, 0) == 0x1B1) {
			Functions.changeMRParam(deviceInfo.getnDevID(), false);
			nResultValues = Functions.BytesToInt(buffer, 4);
			if (nResultValues == 1001) {
				bResultSuccess = true;
				nResultValues = 1001;
			} else if (nResultValues == 2001) {
				bResultSuccess = true;
				nResultValues = 2001;
			} else {
				bResultSuccess = true;
				nResultValues = 0;
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 259;
				// The status is logged under the 433_test tag only when the Message is actually
				// sent.
				LogUtils.i("433_test", "getAlterAlarmDeviceInfoFromServerEX_nResultValues=" + nResultValues);
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		return bResultSuccess ? 1001 : 0;
	}

	/**
	 * Relay alter: a 0x371 header with inner code 133 at 130 and the add payload layout from 134.
	 * The reply must carry 233.
	 */
	public static int getAlterAlarmDeviceInfoFromMRServer(DeviceInfo deviceInfo, int threadID,
														  Handler handler, HashMap<String, Object> alarmDeviceInfo, int boundFun, int boundPreset) {
		sThreadID = threadID;
		int nDevID = deviceInfo.getnDevID();
		Socket socket = Functions.connectToMRServer(null, 0, 5000, nDevID);
		if (socket == null) {
			return -257;
		}

		InputStream sIn = null;
		OutputStream sOut = null;
		try {
			if (socket.isConnected()) {
				sOut = socket.getOutputStream();
				sIn = socket.getInputStream();
			} else {
				socket.close();
				return -257;
			}
		} catch (IOException e) {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e1) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			sOut = null;
			sIn = null;
			return -257;
		}

		boolean bResultSuccess = false;
		boolean bRevOAuthStatus = false;
		int nResultValues = -1;

		byte[] buffer = new byte[412];
		Arrays.fill(buffer, (byte) 0);
		Functions.IntToBytes(0x371, buffer, 0);
		Functions.IntToBytes(1012, buffer, 4);
		if (deviceInfo.getStrDomain() != null) {
			System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8,
					deviceInfo.getStrDomain().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnPort(), buffer, 58);
		if (deviceInfo.getStrUsername() != null) {
			System.arraycopy(deviceInfo.getStrUsername().getBytes(), 0, buffer, 62,
					deviceInfo.getStrUsername().getBytes().length);
		}
		if (deviceInfo.getStrPassword() != null) {
			System.arraycopy(deviceInfo.getStrPassword().getBytes(), 0, buffer, 94,
					deviceInfo.getStrPassword().getBytes().length);
		}
		Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 126);

		// Inner code 133 matches the direct alter request, moved behind the relay header.
		Functions.IntToBytes(133, buffer, 130);
		// Same empty-string and parse rules as the other add and alter methods, applied at the
		// relay offsets 134 to 158.
		String strTemp = "" + alarmDeviceInfo.get("id");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 134);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_name");
		if (strTemp != null && strTemp.length() > 0) {
			try {
				byte[] bytedevicename = strTemp.getBytes("GBK");
				System.arraycopy(bytedevicename, 0, buffer, 135,
						bytedevicename.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}
		strTemp = "" + alarmDeviceInfo.get("device_address");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.IntToBytes(Integer.parseInt(strTemp), buffer, 151);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundFun, buffer, 155);
		strTemp = "" + alarmDeviceInfo.get("alarm_type");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 156);
		} else {

			return 0;
		}
		strTemp = "" + alarmDeviceInfo.get("alarm_level");
		if (strTemp != null && strTemp.length() > 0) {
			Functions.ShortToBytesOne((short) Integer.parseInt(strTemp), buffer, 157);
		} else {

			return 0;
		}
		Functions.ShortToBytesOne((short) boundPreset, buffer, 158);
		try {
			sOut.write(buffer, 0, 256);
			sOut.flush();
		} catch (IOException e) {
			try {
				sOut.close();
				sIn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return -257;
		}

		Arrays.fill(buffer, (byte) 0);
		int intRevCount = 0;
		while (intRevCount < 500) {
			try {

				// Same 20 ms by 500 round wait for a full 412-byte reply.
				if (sIn.available() >= 412) {
					sIn.read(buffer, 0, 412);
					bRevOAuthStatus = true;
					break;
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			intRevCount++;
		}

		// The code of any full reply is logged before the check, so a mismatch shows in the log;
		// only code 233 leads to parsing, and changeMRParam then receives true.
		if (bRevOAuthStatus) {
			int intCmd = Functions.BytesToInt(buffer, 0);
			LogUtils.i("433_test", "getAlterAlarmDeviceInfoFromMRServer_nResultCmd = " + intCmd);
			if (intCmd == 233) {
				Functions.changeMRParam(deviceInfo.getnDevID(), true);
				nResultValues = Functions.BytesToInt(buffer, 4);
				LogUtils.i("433_test", "getAlterAlarmDeviceInfoFromMRServer_nResultValue = " + nResultValues);
				if (nResultValues == 1001) {
					bResultSuccess = true;
					nResultValues = 1001;
				} else if (nResultValues == 2001) {
					bResultSuccess = true;
					nResultValues = 2001;
				} else {
					bResultSuccess = true;
					nResultValues = 0;
				}
			}
		}
		try {
			if (sOut != null) {
				sOut.close();
			}
			if (sIn != null) {
				sIn.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (sThreadID == threadID) {
			if (bResultSuccess) {
				Message msg = handler.obtainMessage();
				msg.what = 259;
				// Logged only when the Message is sent, like the EX alter.
				LogUtils.i("433_test", "getAlterAlarmDeviceInfoFromMRServer_nResultValues=" + nResultValues);
				msg.arg1 = nResultValues;
				handler.sendMessage(msg);
			}
		}

		// Returns 1001 for any reply with code 233 and 0 otherwise; the mapped status goes only to
		// the handler.
		return bResultSuccess ? 1001 : 0;
	}
}
