/*
 * Sends JSON control and query requests for switch devices over HTTP and reports each outcome to
 * an Android Handler. Most request methods follow one path: getServerIp picks a host from the
 * stored server address for a device key, or a fallback chosen by the current area; buildParams
 * adds time-based token headers; the method POSTs a JSON body carrying a numeric sendType; and the
 * listener accepts the reply only if it echoes that sendType and has state "success". The handler
 * receives a Message whose arg1 is the request's sendType, whose what is 119 on success or 120 on
 * rejection, and whose obj holds any payload; transport failures send a bare 153 instead. Callers
 * obtain the shared instance through getInstance, and each request method returns at once, sending
 * nothing, when the Handler is null.
 */
package com.oblator.https;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.model.MutulInfo;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.HexCodec;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 控制设备的客户端
 * 
 * 
 */
public class DeviceCommandClient extends HttpHelper {

	/**
	 * Lazily created shared instance; getInstance fills it once, and every later caller gets the
	 * same object.
	 */
	private static DeviceCommandClient instance;
	private byte[] buffer = new byte[14];

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DeviceCommandClient() {
	}

	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once the instance
	 * exists, and the second test inside the lock keeps two threads that both saw null from each
	 * creating one.
	 */
	public static DeviceCommandClient getInstance() {
		if (instance == null) {
			synchronized (DeviceCommandClient.class) {
				if (instance == null) {
					instance = new DeviceCommandClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 发送红外编号 (sendType 26)
	 */
	public final void sendIrNumber(final Context context,
			final String sh_device_id, final byte irNumber, final Handler handler) {
		// Results are delivered only through the handler, so without one the call stops before any
		// request is built.
		if (handler == null)
			return;
		// Turns the device key into a host: the address stored for that device, or a default when
		// none is stored.
		String ip = getServerIp(sh_device_id);
		// buildParams also stamps the token headers from the current clock, so each request
		// carries a token made when it was built.
		RequestParams params = buildParams(ip);
		// Marks the request as JSON, so the string set as body content below is posted as the
		// request content.
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			// sendType 26 tags the request; the listener accepts the answer only if the reply
			// carries the same sendType back.
			body.put("sendType", 26);
			body.put("deviceId", sh_device_id);
			// irNumber is a byte, so the body carries a number from -128 to 127.
			body.put("ir_num", irNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		// The request is posted through HttpHelper, which calls back into this listener with the
		// reply text or a failure message.
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				// arg1 carries the request's sendType so that a handler shared by several requests
				// can tell which reply this is; it is set before any branch, so rejection messages
				// are tagged too.
				msg.arg1 = 26;
				// A null or empty reply counts as a rejection (what 120) and never reaches the
				// parser.
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				// fastjson's getIntValue gives 0 for a missing key, so a reply without sendType
				// also takes this rejection path.
				if (sendType != 26) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// 发送指令
				String state = json.getString("state");
				// Only the exact string "success" counts; a missing state reads as null and falls
				// to the rejection branch, because equals is called on the literal.
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				// Transport failure sends a bare what 153 with arg1 left at 0, so the message
				// alone does not say which request failed.
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Same flow as sendIrNumber, but with sendType 27: it sends the IR number in "ir_num" and
	 * reports what 119 or 120 with arg1 27. No payload is returned.
	 */
	public final void sendIrCommand(final Context context,
			final String deviceId, final byte irNumber, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(deviceId);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			body.put("sendType", 27);
			body.put("deviceId", deviceId);
			body.put("ir_num", irNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {

				Message msg = handler.obtainMessage();
				// Tag 27 must match the sendType put in the body above; the reply check below
				// compares against the same number.
				msg.arg1 = 27;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 27) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// 发送指令
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Asks for a device's IR flag with sendType 28. On success, the integer from "irFlag" reaches
	 * the handler as msg.obj, a boxed Integer, with what 119.
	 */
	public final void queryIrFlag(final Context context,
			final String sh_device_id, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			body.put("sendType", 28);
			body.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				Message msg = handler.obtainMessage();
				msg.arg1 = 28;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 28) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				// Read before the state check; a missing "irFlag" reads as 0, so a successful
				// reply without it reports 0.
				int val = json.getIntValue("irFlag");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = val;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Sets a track value with sendType 24 in the "track" field. Success comes back as what 119
	 * with no payload, so a caller that needs the value must keep the one it sent.
	 */
	public final void sendTrack(final Context context, final String sh_device_id,
			final byte val, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			body.put("sendType", 24);
			body.put("deviceId", sh_device_id);
			body.put("track", val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		new StringBuilder("send_rr:").append(body.toJSONString());
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 24;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 24) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads the track value with sendType 25. On success, msg.obj is the Integer from "track", or
	 * 0 if the reply omits it.
	 */
	public final void queryTrack(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			body.put("sendType", 25);
			body.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		new StringBuilder("send_rr:").append(body.toJSONString());
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 25;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);

				int sendType = json.getIntValue("sendType");
				if (sendType != 25) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				// Read before state is known, but attached to the message only on the success
				// branch.
				int val = json.getIntValue("track");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = val;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 查询定时时间
	 */

	public final void queryTimer(final Context context,
			final String sh_device_id, int deviceKind, final boolean isInfocenter,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject body = new JSONObject();
		try {
			// deviceKind travels alongside the device key; the reply handling below does not
			// depend on it.
			body.put("sendType", 11);
			body.put("deviceId", sh_device_id);
			body.put("deviceKind", deviceKind);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(body.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				// 标记这次请求的是定时查询
				msg.arg1 = 11;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 11) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					// timerInfo arrives as an encoded string; an absent or empty one is rejected
					// before decoding.
					String enc = json.getString("timerInfo");
					if (enc == null || TextUtils.isEmpty(enc)) {
						msg.what = 120;
						handler.sendMessage(msg);
						return;
					}
					// HexCodec turns the string back into bytes. Only a 24- or 32-byte result is
					// accepted, the same two lengths setTimer requires before it sends.
					byte[] bs = HexCodec.decode(enc);
					if (bs == null
							|| (bs.length != 24 && bs.length != 32)) {
						msg.what = 120;
						handler.sendMessage(msg);
					} else {
						msg.what = 119;
						// msg.obj is the decoded byte array itself, not a copy.
						msg.obj = bs;
						// arg2 echoes the caller's isInfocenter flag as 1 or 0, so the handler can
						// route the timer bytes without keeping other state.
						if (isInfocenter) {
							msg.arg2 = 1;
						} else {
							msg.arg2 = 0;
						}
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 查询对控关系
	 * 
	 * @param context
	 * @param listSwitch
	 * @param handler
	 */
	public final void syncMutuals(final Context context,
			List<Switch> listSwitch, final Handler handler) {
		if (handler == null)
			return;
		// An empty list never reaches the network: sendError posts what 120 with arg1 16 right
		// away.
		if (listSwitch.size() <= 0) {
			sendError(16, handler);
			return;
		}
		// No device key is passed, so the host comes from getServerIp's lookup with a null key, or
		// else its default.
		String ip = getServerIp(null);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject body = new JSONObject();
		// Null entries are skipped, so the request can list fewer ids than the input. For example,
		// [A, null, B] sends two objects holding the MACs of A and B.
		for (Switch shadow : listSwitch) {
			if (shadow == null) {
				continue;
			}
			String lid = shadow.getSwtichMac();
			JSONObject deviceJson = new JSONObject();
			try {
				deviceJson.put("id", lid);
				jsonArray.add(deviceJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The request array goes under "mutuls", while the reply is read from "mutuals"; both
		// spellings are used exactly as written.
		body.put("mutuls", jsonArray);
		body.put("sendType", 16);
		params.setBodyContent(body.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				Message msg = handler.obtainMessage();
				// Tag 16 matches the one sendError uses for the empty-list case, so the handler
				// sees one arg1 for every outcome of this call except transport failure.
				msg.arg1 = 16;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// Unlike the other replies, the whole parse sits in a try. Malformed JSON, or an
				// array element that is not an object and fails the cast, becomes what 120 instead
				// of an exception leaving the listener.
				try {// 防止解析中出现异常
					JSONObject json = JSONObject.parseObject(result);
					// A null parse result is reported as success with no payload, so msg.obj is
					// null here, while the other success paths carry a list.
					if (json == null) {
						msg.what = 119;
						handler.sendMessage(msg);
						return;
					}// 判空结束
					// There is no sendType or state check in this method; only the presence of a
					// "mutuals" array decides between success and rejection.
					JSONArray mutuls = json.getJSONArray("mutuals");
					if (mutuls == null) {
						msg.what = 120;
						handler.sendMessage(msg);
						return;
					}
					DeviceUtils.init();
					if (mutuls.size() > 0) {
						List<MutulInfo> list = null;
						list = new ArrayList<MutulInfo>();
						int nLength = mutuls.size();
						MYApplication myApp = (MYApplication) MYApplication
								.getAppContext().getApplicationContext();
						// The application-wide codes collection is cleared only when the reply
						// holds at least one group, and is then refilled from the groups that are
						// kept. An empty array leaves the earlier codes in place.
						myApp.codes.clear();
						for (int i = 0; i < nLength; i++) {
							JSONObject jobj = (JSONObject) mutuls.get(i);
							if (jobj == null)
								continue;
							DeviceUtils.init();
							String mutulName = "";
							mutulName = jobj.getString("mutulName");
							int nType = jobj.getIntValue("type");
							int nId = jobj.getIntValue("id");
							int nPan = jobj.getIntValue("panId");
							String hostId = jobj.getString("hostId");
							JSONArray ndevices = jobj.getJSONArray("devices");
							// Groups with a missing or empty devices array are dropped entirely:
							// they produce no MutulInfo and no entry in codes.
							if (ndevices == null)
								continue;
							if (ndevices.size() <= 0)
								continue;
							MutulInfo info = new MutulInfo();
							info.setMutulName(mutulName);
							info.setId(nId);
							info.setMutulType(nType);
							info.setPanId(nPan);
							info.setHostId(hostId);
							// The id is added just before the device loop, and only for groups
							// that reach list.add below, so codes and the result list name the
							// same groups in the same order.
							myApp.codes.add(nId);
							DeviceUtils.init();
							for (int j = 0; j < ndevices.size(); j++) {
								JSONObject deviceObj = (JSONObject) ndevices
										.get(j);
								if (deviceObj == null)
									continue;
								String deviceId = deviceObj
										.getString("deviceId");
								// index picks the letter suffix: 2 gives "b", 3 gives "c", and any
								// other value, including a missing index read as 0, gives "a".
								int nIndex = deviceObj.getIntValue("index");
								int nKind = deviceObj.getIntValue("kind");
								String kk = nIndex == 2 ? "b"
										: (nIndex == 3 ? "c" : "a");
								// For example, deviceId "X1" with kind 5 and index 3 becomes
								// "X1_5_c".
								deviceId = deviceId + "_" + nKind + "_" + kk;
								// Devices fill mutul1, mutul2 and mutul3 by position. Every device
								// from the third onward writes mutul3, so only the last of them
								// remains.
								if (j == 0) {
									info.setMutul1(deviceId);
								} else if (j == 1) {
									info.setMutul2(deviceId);
								} else {
									info.setMutul3(deviceId);
								}
							}
							// Null device objects are skipped but still use up their position j,
							// so a null first element leaves mutul1 unset.
							list.add(info);
						}
						DeviceUtils.init();
						msg.obj = list;
						msg.what = 119;
						handler.sendMessage(msg);
					} else {
						// An empty mutuals array yields an empty list rather than null, unlike
						// queryMutulDevices.
						msg.obj = new ArrayList<MutulInfo>();
						msg.what = 119;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {// 捕捉异常
					e.printStackTrace();
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 添加对控
	 * 
	 * @param context
	 * @param mutulName
	 * @param panId
	 * @param mutulNum
	 * @param handler
	 */
	public final void addMutul(final Context context, 
			final String mutulName, int panId, final int mutulNum,
			final Handler handler) {
		if (handler == null)
			return;
		new StringBuilder("handler:").append(handler);
		DeviceUtils.init();
		String ip = getServerIp(null);
		RequestParams params = buildParams(ip);
		JSONObject json = new JSONObject();
		try {
			// sendType 18 carries panId, mutulNum and mutulName. No device key is involved, so the
			// host comes from getServerIp(null).
			json.put("sendType", 18);
			json.put("panId", panId);
			json.put("mutulNum", mutulNum);
			json.put("mutulName", mutulName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here the JSON flag is set after the body object is built; both it and the body content
		// are in place before postRequest, which is all the request needs.
		params.setAsJsonContent(true);
		params.setBodyContent(json.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				Message msg = handler.obtainMessage();
				msg.arg1 = 18;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 18) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// 发送指令
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 设置合控主机模式--时间同步
	 * 
	 * @param context
	 * @param synId
	 * @param hour
	 * @param min
	 * @param handler
	 */
	public final void setTime(final Context context,
			final String synId,
			final int hour, final int min, final Handler handler) {
		if (handler == null)
			return;
		// The host is resolved from synId, the same key sent as deviceId.
		String ip = getServerIp(synId);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 34);
			// hour and min go out unchecked; a value the server refuses comes back as a
			// non-success state and ends as what 120.
			json.put("hour", hour);
			json.put("min", min);
			json.put("deviceId", synId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		new StringBuilder("send_rr:").append(json.toJSONString());
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 34;// 发送这个是等待哪个请求状态的
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 34) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads a device's time zone with sendType 35. On success, msg.obj is the "timeZone" string,
	 * null if the reply omits it, and arg2 echoes isInfocenter as 1 or 0.
	 */
	public final void queryTimeZone(final Context context,
			final boolean isInfocenter,
			final String synId,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(synId);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 35);
			json.put("deviceId", synId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		new StringBuilder("send_rr:").append(json.toJSONString());
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 35;// 发送这个是等待哪个请求状态的
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 35) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = json.getString("timeZone");
					if (isInfocenter) {
						msg.arg2 = 1;
					} else {
						msg.arg2 = 0;
					}
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 设置对控
	 * 
	 * @param context
	 * @param body
	 * @param handler
	 */
	public final void sendMutulBody(final Context context,
			final String body,
			final Handler handler) {
		// A null or empty body ends the call silently. Unlike sendReCommand, the handler is not
		// told.
		if (handler == null || body == null || TextUtils.isEmpty(body))
			return;
		new StringBuilder("setMutul:").append(body);
		DeviceUtils.init();
		String ip = getServerIp(null);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		// The body is sent verbatim and this method adds no sendType, yet the listener accepts
		// only replies carrying sendType 15.
		params.setBodyContent(body);
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 15;
				// Only null is tested here, not an empty string; a null parse result below also
				// ends as what 120.
				if (result == null) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject jobj = JSONObject.parseObject(result);
				if (jobj == null) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				int sendType = jobj.getIntValue("sendType");
				if (sendType != 15) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = jobj.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 设置合控主机模式--查询
	 * 
	 * @param context
	 * @param panId
	 * @param hostId
	 * @param mutulNum
	 * @param handler
	 */
	public final void queryMutulDevices(final Context context,
			int panId, final String hostId,
			final int mutulNum, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(null);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			// sendType 17 carries panId, mutulNum and hostId; the reply is read as a "mutuals"
			// array of device objects.
			json.put("sendType", 17);
			json.put("panId", panId);
			json.put("mutulNum", mutulNum);
			json.put("hostId", hostId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				Message msg = handler.obtainMessage();
				msg.arg1 = 17;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject jobj = JSONObject.parseObject(result);
				// A null parse result is reported as success without payload, as in syncMutuals.
				if (jobj == null) {
					msg.what = 119;
					handler.sendMessage(msg);
					return;
				}// 判空结束

				JSONArray mutuls = jobj.getJSONArray("mutuals");
				if (mutuls == null) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// list stays null when the array is empty, so the handler gets what 119 with
				// msg.obj null rather than an empty list.
				List<String> list = null;
				if (mutuls.size() > 0) {
					int nLength = mutuls.size();
					list = new ArrayList<String>();
					for (int i = 0; i < nLength; i++) {
						JSONObject jobj1 = (JSONObject) mutuls.get(i);
						if (jobj1 == null)
							continue;
						// Only deviceId strings are collected, in reply order. Null array elements
						// are skipped, and an absent deviceId is added as null.
						String deviceId = jobj1.getString("deviceId");
						jobj1.getIntValue("index");
						jobj1.getIntValue("kind");
						list.add(deviceId);
					}
				}
				msg.obj = list;
				msg.what = 119;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads delay settings with sendType 10. On success, msg.obj is the two-byte array
	 * {delayValue, delayState}, the same layout setDelay echoes, and arg2 echoes isInfocenter.
	 */
	public final void queryDelay(final Context context, final String sh_device_id,
			final boolean isInfocenter, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 10);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				// No sendType check has happened yet, so a reply of the wrong type still reaches
				// the handler tagged 10, as a rejection.
				msg.arg1 = 10;// 发送这个是等待哪个请求状态的
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 10) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte delayVal = json.getByte("delayValue");
					byte delayState = json.getByte("delayState");
					msg.what = 119;
					msg.obj = new byte[] { delayVal, delayState };
					if (isInfocenter) {
						msg.arg2 = 1;
					} else {
						msg.arg2 = 0;
					}
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads the green setting with sendType 12. On success, msg.obj is the Byte from "greenInfo"
	 * and arg2 echoes isInfocenter; setGreen writes the field "greenValue" instead, and both keys
	 * are used as they stand.
	 */
	public final void queryGreen(final Context context, final String sh_device_id,
			final boolean isInfocenter, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 12);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 12;// 发送这个是等待哪个请求状态的
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 12) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte val = json.getByte("greenInfo");
					msg.what = 119;
					msg.obj = val;
					if (isInfocenter) {
						msg.arg2 = 1;
					} else {
						msg.arg2 = 0;
					}
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads the lock setting with sendType 22. On success, msg.obj is the Byte from "lockValue",
	 * the same key setLock sends.
	 */
	public final void queryLock(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 22);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 22;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 22) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte val = json.getByte("lockValue");
					msg.what = 119;
					msg.obj = val;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/** Factory reset of a cloud device: the same request as queryReset (sendType 23). */
	public final void resetDevice(final Context context, final String sh_device_id,
			final Handler handler) {
		// Delegates entirely, so its messages carry arg1 23 and the "reset" byte exactly as
		// queryReset's do.
		queryReset(context, sh_device_id, handler);
	}

	/**
	 * Sends sendType 23 for the device. On success, msg.obj is the Byte read from the reply's
	 * "reset" field.
	 */
	public final void queryReset(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 23);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 23;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 23) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte val = json.getByte("reset");
					msg.what = 119;
					msg.obj = val;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads background settings with sendType 19. On success, msg.obj is {bgOpen, bgClose}, in the
	 * same order setBackground sends them.
	 */
	public final void queryBackground(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 19);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 19;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 19) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte open = json.getByte("bgOpen");
					byte close = json.getByte("bgClose");
					msg.what = 119;
					msg.obj = new byte[] { open, close };
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Uses sendType 21. On success, msg.obj is three bytes {bgOpen, bgClose, horse}: the pair
	 * queryBackground returns, followed by the value queryHorse returns on its own.
	 */
	public final void queryBackgroundHorse(final Context context,
			final String sh_device_id, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 21);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 21;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 21) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte open = json.getByte("bgOpen");
					byte close = json.getByte("bgClose");
					byte horse = json.getByte("horse");
					msg.what = 119;
					msg.obj = new byte[] { open, close, horse };
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads "horse" with sendType 20 and, on success, passes it as a single Byte in msg.obj.
	 */
	public final void queryHorse(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 20);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 20;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 20) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					byte horse = json.getByte("horse");
					msg.what = 119;
					msg.obj = horse;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Queries state with sendType 13. Unlike the other queries, it passes the whole parsed
	 * JSONObject as msg.obj, so the handler reads the fields itself; arg2 echoes isInfocenter.
	 */
	public final void queryState(final Context context, final String sh_device_id,
			final boolean isInfocenter, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 13);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String str) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 13;
				if (str == null || TextUtils.isEmpty(str)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json2 = JSONObject.parseObject(str);
				int sendType = json2.getIntValue("sendType");
				if (sendType != 13) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json2.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					if (isInfocenter) {
						msg.arg2 = 1;
					} else {
						msg.arg2 = 0;
					}
					msg.obj = json2;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Writes "lockValue" with sendType 2 and reports what 119 or 120.
	 */
	public final void setLock(final Context context, final String sh_device_id,
			final byte lockV, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 2);
			json.put("deviceId", sh_device_id);
			json.put("lockValue", lockV);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {

				Message msg = handler.obtainMessage();
				msg.arg1 = 2;// 发送这个是等待哪个请求状态的
				// obj is set before any check, so the requested lock value rides along on
				// rejection messages as well as success; the transport failure message 153 carries
				// no value.
				msg.obj = lockV;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 2) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Writes delayValue and delayState with sendType 3. On success, it echoes the two requested
	 * bytes as {delayV, delayState}, the same layout queryDelay delivers.
	 */
	public final void setDelay(final Context context, final String sh_device_id,
			final byte delayV, final byte delayState, final Handler handler) {
		if (handler == null)
			return;

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 3);
			json.put("deviceId", sh_device_id);
			json.put("delayValue", delayV);
			json.put("delayState", delayState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// fastjson's JSONObject.toString yields the same JSON text as toJSONString, which the
		// other methods use.
		params.setBodyContent(json.toString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 3;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 3) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = new byte[] { delayV, delayState };
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Writes "greenValue" with sendType 4. Success echoes the requested value as a Byte in
	 * msg.obj; a rejection carries none.
	 */
	public final void setGreen(final Context context, final String sh_device_id,
			final byte green, final Handler handler) {
		if (handler == null)
			return;

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 4);
			json.put("deviceId", sh_device_id);
			json.put("greenValue", green);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 4;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 4) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = green;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Writes bgOpen and bgClose with sendType 7. Success carries no payload, so the caller keeps
	 * the values it sent.
	 */
	public final void setBackground(final Context context, final String sh_device_id,
			final byte openB, final byte closeB, final Handler handler) {
		if (handler == null)
			return;

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 7);
			json.put("deviceId", sh_device_id);
			json.put("bgOpen", openB);
			json.put("bgClose", closeB);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 7;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 7) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Writes "horse" with sendType 8 and reports only what 119 or 120, with no payload.
	 */
	public final void setHorse(final Context context, final String sh_device_id,
			final byte horse, final Handler handler) {
		if (handler == null)
			return;

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 8);
			json.put("deviceId", sh_device_id);
			json.put("horse", horse);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 8;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 8) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Posts a caller-built body unchanged to the host that getServerIp(null) gives, and accepts
	 * only replies with sendType 29. Unlike sendMutulBody and sendReCommand, it does not check the
	 * body for null or empty.
	 */
	public final void sendRawBody(final Context context, final String body,
			final Handler handler) {
		if (handler == null)
			return;
		new StringBuilder("send_body:").append(body);
		DeviceUtils.init();
		String ip = getServerIp(null);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		params.setBodyContent(body);
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 29;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 29) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Stores a scene string at an index with sendType 30. On success, msg.obj is the device key,
	 * so one handler can tell which device's scene was saved.
	 */
	public final void setScene(final Context context, final String sh_device_id,
			final String scene, int index, final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 30);
			json.put("deviceId", sh_device_id);
			json.put("index", index);
			json.put("scene", scene);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 30;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 30) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = sh_device_id;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Reads scenes with sendType 31. On success, msg.obj is a String[3] {scene1, scene2, scene3},
	 * with null entries for fields the reply omits.
	 */
	public final void queryScenes(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 31);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toJSONString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 31;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 31) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				// The scene fields are read before the state check but reach the handler only on
				// success.
				String scene1 = json.getString("scene1");
				String scene2 = json.getString("scene2");
				String scene3 = json.getString("scene3");
				if ("success".equals(state)) {
					msg.what = 119;
					msg.obj = new String[] { scene1, scene2, scene3 };
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Checks device status with sendType 9 and reports only what 119 or 120, with no payload.
	 */
	public final void queryStatus(final Context context, final String sh_device_id,
			final Handler handler) {
		if (handler == null)
			return;

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 9);
			json.put("deviceId", sh_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();// 得到Handler传过来的消息
				msg.arg1 = 9;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 9) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					if (handler != null) {
						msg.what = 119;
						handler.sendMessage(msg);
						return;
					}
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Posts a what 120 message with errorCode in arg1, the same shape a rejected reply has, so
	 * checks that fail before sending look like server rejections to the handler. The handler must
	 * be non-null; every caller checks that first.
	 */
	private static void sendError(int errorCode, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = 120;
		msg.arg1 = errorCode;
		handler.sendMessage(msg);
	}

	/**
	 * 字符型交流
	 * 
	 * @param context
	 * @param sh_device_id
	 * @param body
	 * @param handler
	 */
	public final void sendReCommand(final Context context,
			final String sh_device_id,
			final String body, final Handler handler) {
		if (handler == null)
			return;
		// A missing body is reported as what 120 with arg1 6, the same tag the reply to this
		// request would carry.
		if (body == null || TextUtils.isEmpty(body)) {
			sendError(6, handler);
			return;
		}
		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		// The caller's body is posted verbatim; the listener below accepts only replies with
		// sendType 6.
		params.setBodyContent(body);
		new StringBuilder("re:").append(body);
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				Message msg = handler.obtainMessage();// 得到Handler传过来的消息
				msg.arg1 = 6;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 6) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				// 发送指令
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Resolves the host for a device key: the serverIp stored on the Switch that SwitchDao holds
	 * for that key. When that address is null or empty, it falls back to a fixed address if
	 * CC3XSplashScreen.getCurrentArea() returns 6, and otherwise to the server_host string
	 * resource. Android's getString throws rather than returning null, so a host string is always
	 * returned.
	 */
	private static String getServerIp(String mac) {
		String ip = null;
		SwitchDao switchDao = SwitchDao.getInstance();
		// hasSwitch is checked first, so getSwitchByMac is called only for a key the DAO reports
		// as present.
		if (switchDao.hasSwitch(mac)) {
			Switch qtcSwitch = switchDao.getSwitchByMac(mac);
			ip = qtcSwitch.getServerIp();
		}
		if (ip == null || TextUtils.isEmpty(ip)) {
			if (CC3XSplashScreen.getCurrentArea() == 6) {
				ip = "203.0.113.10";
			} else {
				ip = MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host);
			}
		}
		return ip;
	}

	/**
	 * 设置定时
	 * 
	 * @param context
	 * @param sh_device_id
	 * @param body
	 * @param handler
	 */
	public final void setTimer(final Context context,
			final String sh_device_id,
			byte[] body, final Handler handler) {
		if (handler == null) {
			return;
		}
		// && binds tighter than ||, so this rejects null and any length other than 24 or 32; for
		// example, a 20-byte array ends in sendError(5) with no request.
		if (body == null || body.length != 24 && body.length != 32) {
			sendError(5, handler);
			return;
		}
		new StringBuilder("enc:").append(Arrays.toString(body));
		DeviceUtils.init();
		// HashUtil.encode turns the timer bytes into the string sent as timerInfo; queryTimer
		// turns the same field back into bytes with HexCodec.decode.
		String enc = HashUtil.encode(body);
		byte[] deco= HexCodec.decode(enc);
		new StringBuilder("deco:").append(Arrays.toString(deco));
		DeviceUtils.init();
		// If encoding yields null or empty, the call ends with sendError(5) before any host is
		// resolved.
		if (enc == null || TextUtils.isEmpty(enc)) {
			sendError(5, handler);
			return;
		}

		String ip = getServerIp(sh_device_id);
		RequestParams params = buildParams(ip);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("sendType", 5);
			json.put("deviceId", sh_device_id);
			json.put("timerInfo", enc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());
		postRequest(context, params, new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Message msg = DeviceUtils.obtainMessage();
				// Tag 5 matches the arg1 that sendError uses for this method's checks before
				// sending, so every outcome except transport failure reaches the handler tagged 5.
				msg.arg1 = 5;
				if (result == null || TextUtils.isEmpty(result)) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				int sendType = json.getIntValue("sendType");
				if (sendType != 5) {
					msg.what = 120;
					handler.sendMessage(msg);
					return;
				}
				String state = json.getString("state");
				if ("success".equals(state)) {
					msg.what = 119;
					handler.sendMessage(msg);
				} else {
					msg.what = 120;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String message) {
				if (handler != null) {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * Builds the request for the endpoint path on the given host. A null ip chooses a fixed host
	 * when the area is 6 or 7 and otherwise the server_host resource. It then adds the time and
	 * token headers and a connect timeout.
	 */
	private RequestParams buildParams(String ip) {
		String host = null;
		if (ip == null) {
			if (CC3XSplashScreen.getCurrentArea() == 6) {
				host = "http://203.0.113.10/myApp/app/phone/l7/new";
			} else if (CC3XSplashScreen.getCurrentArea() == 7){
				host = "http://192.168.0.189:8080/myApp/app/phone/l7/new";
			} else {
				host = "http://" + MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/myApp/app/phone/l7/new";
			}
		} else {
			host = "http://" + ip + "/myApp/app/phone/l7/new";
		}
		new StringBuilder("---ip:").append(ip);
		DeviceUtils.init();
		RequestParams params = new RequestParams(host);
		// Whole seconds since the epoch; for example, a clock reading of 12,345 ms gives 12, which
		// is sent as "12".
		long time = System.currentTimeMillis() / 1000;
		AppInitializer.init();
		// 用当前秒数加密后编码作为 token
		String envryCode = HashUtil.encode(CipherUtil.getInstance(null)
				.encrypt(String.valueOf(time).getBytes()));
		// phone-time carries the same seconds value that was encrypted and encoded into token, so
		// both headers come from one reading of the clock.
		params.addHeader("phone-time", String.valueOf(time));
		params.addHeader("token", envryCode);
		new StringBuilder("phone:").append(time).append(",envry:").append(envryCode);
		DeviceUtils.init();
		// 6 * 1000 = 6000 ms; only the connect timeout is set here.
		params.setConnectTimeout(6 * 1000);
		return params;
	}
}
