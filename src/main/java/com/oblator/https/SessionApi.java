/*
 * Wraps the server's form-POST API behind one lazily created singleton: user accounts and
 * passwords, shared device info, fingerprint devices, electricity switches, image uploads and app
 * updates. Each public call builds RequestParams, mostly through createRequestParams for the
 * common fields. It then adds a "method" name and its own fields and passes them to the inherited
 * postRequest with an anonymous ResponseListener. Listeners turn the raw reply string into an
 * integer code sent to the caller's Handler, sometimes with a parsed list or object in
 * Message.obj. Several JSON replies are parsed on the shared executor field rather than the
 * callback thread, so results reach the caller as Handler messages.
 */
package com.oblator.https;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.oblator.model.DeviceImgUrl;
import com.oblator.model.ElecSwitch;
import com.oblator.model.ElecSwitchPriceInfo;
import com.oblator.model.FingerPrintInfo;
import com.oblator.model.FingerPrintLog;
import com.oblator.model.MutulInfo;
import com.oblator.model.RSClient;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.PasswordEncoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * Inherits postRequest, the URL getters, getImageUrl, cancel and the idle flag used throughout
 * from HttpHelper.
 */
public class SessionApi extends HttpHelper {
	/**
	 * Single shared instance, created on the first call to getInstance or getSharedInstance; both
	 * accessors return this same object.
	 */
	private static SessionApi instance;
	/**
	 * Worker that parses JSON replies off the response callback thread. The query listeners
	 * replace it with a new single-thread executor whenever it is null or shut down.
	 */
	private ExecutorService executor;

	private SessionApi() {
		// Private, so instances come only from the two static accessors; the executor is obtained
		// from DeviceUtils.createBlockingThreadPool with an argument of 1.
		executor = DeviceUtils.createBlockingThreadPool(1);
	}

	/**
	 * Create a SessionApi singleton instance
	 */
	public static SessionApi getInstance() {
		// Checks once without the lock for the common case, then again inside it, so two threads
		// racing on the first call still end with one instance.
		if (instance == null) {
			synchronized (SessionApi.class) {
				if (instance == null) {
					instance = new SessionApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Same lazy creation as getInstance on the same field, so either accessor yields the same
	 * object.
	 */
	public static SessionApi getSharedInstance() {
		if (instance == null) {
			synchronized (SessionApi.class) {
				if (instance == null) {
					instance = new SessionApi();
				}
			}
		}
		return instance;
	}

	/**
	 * 查询出所有别人的分享信息
	 * @param context
	 * @param userUid
	 * @param handler
	 */
	public final void queryMutulInfo(Context context, final String userUid, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "query_mutul_info");
		params.addBodyParameter("user_uid", userUid);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					DeviceUtils.init();
					// Only a reply that starts with '{' and ends with '}' is parsed; anything
					// else, such as a bare "0", sends 153, the code also used for transport
					// failure.
					if (result.startsWith("{") && result.endsWith("}")) {
						// A shut-down or missing executor is replaced before use, because execute
						// on a shut-down executor rejects the task.
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								RSClient<MutulInfo> rs = JSON.parseObject(result, new TypeReference<RSClient<MutulInfo>>() {
								});
								// The reply names the uid it belongs to. A mismatch with the
								// requested userUid sends 85 instead of the data, so a reply for
								// another user never reaches the caller as a list.
								if (rs.getUserUid().equals(userUid)) {
									List<MutulInfo> list = rs.getRespBody();
									// A non-empty list goes out as 84 with the List<MutulInfo> in
									// obj; a null or empty list sends 88.
									if (list != null && list.size() > 0) {
										Message msg = DeviceUtils.obtainMessage();
										msg.what = 84;
										msg.obj = list;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(88);
									}
								} else {
									handler.sendEmptyMessage(85);
								}
								} catch (Exception e) {
									// Any parse or access failure is reported as 153, including a
									// null object or a null uid in the reply.
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 删除别人对我的分享
	 * @param context
	 * @param userUid
	 * @param deleteUid
	 * @param handler
	 */
	public final void deleteMutual(Context context, final String userUid, String deleteUid, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "delete_mutual");
		params.addBodyParameter("user_uid", userUid);
		// The uid to remove is sent under the mutual_name field.
		params.addBodyParameter("mutual_name", deleteUid);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// Only the exact reply "1" counts as deleted and sends 101; any other text sends
				// 102, even "1" with surrounding whitespace.
				if (result.equals("1")) {
					handler.sendEmptyMessage(101);
				} else {
					handler.sendEmptyMessage(102);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 更新别人对我分享的名称
	 * @param context
	 * @param userUid
	 * @param oldName
	 * @param newName
	 * @param handler
	 */
	public final void updateMutulName(Context context, final String userUid, String oldName, String newName, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "update_mutul_name");
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("old_name", oldName);
		params.addBodyParameter("new_name", newName);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// Shares its result codes with updateMutulInfo: "1" gives 116, anything else 117.
				if (result.equals("1")) {
					handler.sendEmptyMessage(116);
				} else {
					handler.sendEmptyMessage(117);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 更新别人对我分享的信息
	 * @param context
	 * @param userUid
	 * @param data
	 * @param handler
	 * @throws UnsupportedEncodingException
	 */
	public final void updateMutulInfo(Context context, final String userUid, String data, final Handler handler) throws UnsupportedEncodingException {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "update_mutul_info");
		params.addBodyParameter("user_uid", userUid);
		// The data string is URL-encoded as UTF-8 before being added, so for example "a b&c" is
		// sent as "a+b%26c". UTF-8 is always supported, so the declared exception does not arise
		// from this call.
		params.addBodyParameter("data", URLEncoder.encode(data, "utf-8"));
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(116);
				} else {
					handler.sendEmptyMessage(117);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 发送更改密码的请求到个人邮箱
	 * @param context
	 * @param email
	 * @param handler
	 */
	public final void sendEmailPass(Context context, String email, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "send_email_pass");
		params.addBodyParameter("email", email);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// Three-way mapping of the reply: "0" sends 100, "1" sends 96, and any other text
				// 97.
				if (result.equals("0")) {
					handler.sendEmptyMessage(100);
				} else if (result.equals("1")) {
					handler.sendEmptyMessage(96);
				} else {
					handler.sendEmptyMessage(97);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 用户在邮箱中确认更改密码
	 * @param context
	 * @param email
	 * @param eCode
	 * @param handler
	 */
	public final void changePassByEmail(Context context, String email, String eCode, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "change_pass_email");
		params.addBodyParameter("email", email);
		params.addBodyParameter("e_code", eCode);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// Reply "0" sends 100 and "1" sends 9. Either "4" or "5" sends 98, and "6" sends
				// 99. Anything else, e.g. "2" or "3", falls through to 18.
				if (result.equals("0")) {
					handler.sendEmptyMessage(100);
				} else if (result.equals("1")) {
					handler.sendEmptyMessage(9);
				} else if (result.equals("4") || result.equals("5")) {
					handler.sendEmptyMessage(98);
				} else if (result.equals("6")) {
					handler.sendEmptyMessage(99);
				} else {
					handler.sendEmptyMessage(18);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 通过手机改变密码
	 * @param context
	 * @param userPhone
	 * @param handler
	 */
	public final void forgetPass(Context context, String userPhone, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "forget_pass");
		params.addBodyParameter("user_phone", userPhone);

		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// Only "2" and "1" are recognised, sending 9 and 16; any other reply, including
				// "0", sends 18.
				if (result.equals("2")) {
					handler.sendEmptyMessage(9);
				} else if (result.equals("1")) {
					handler.sendEmptyMessage(16);
				} else {
					handler.sendEmptyMessage(18);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 改变密码
	 * @param context
	 * @param userPhone
	 * @param userPass
	 * @param handler
	 */
	public final void changePass(Context context, String userPhone, String userPass, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "change_pass");
		params.addBodyParameter("user_phone", userPhone);
		// The body carries the encoded form of userPass, produced by the same PasswordEncoder used
		// for the sign value in createRequestParams.
		params.addBodyParameter("user_pass", PasswordEncoder.encode(userPass));

		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(19);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 通过旧密码改变密码
	 * @param context
	 * @param userName
	 * @param oldPass
	 * @param newPass
	 * @param handler
	 */
	public final void changePassByOld(Context context, String userName, String oldPass, String newPass, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "change_pass_by_old");
		params.addBodyParameter("user_name", userName);
		// Old and new passwords are both encoded the same way as in changePass.
		params.addBodyParameter("user_old_pass", PasswordEncoder.encode(oldPass));
		params.addBodyParameter("user_new_pass", PasswordEncoder.encode(newPass));

		postRequest(context, params, new ResponseListener() {

			@Override
			public final void onSuccess(String result) {
				// "1" sends 19, "2" sends 21, and anything else 20. These match the success and
				// fallback codes of changePass, so one handler can serve both calls.
				if (result.equals("1")) {
					handler.sendEmptyMessage(19);
				} else if (result.equals("2")) {
					handler.sendEmptyMessage(21);
				} else {
					handler.sendEmptyMessage(20);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 把push信息注册到服务器
	 * @param context
	 * @param userUid
	 * @param pushTag
	 * @param kind
	 * @param handler
	 */
	public final void registerPush(Context context, String userUid, String pushTag, int kind, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "register_push");
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("push_tag", pushTag);
		// The kind field is added only when DeviceUtils2.isSensorKind accepts kind, and then with
		// the value "1". For other kinds the field is absent rather than sent as "0".
		if (DeviceUtils2.isSensorKind(kind)) {
			params.addBodyParameter("kind", "1");
		}
		// Sends the device's language code as the Accept-Language header, e.g. "en" when the
		// default locale is English.
		params.setHeader("Accept-Language", Locale.getDefault().getLanguage());
		new StringBuilder("lan:").append(Locale.getDefault().getLanguage());
		DeviceUtils.init();
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// "1" sends 53, anything else 54.
				if (result.equals("1")) {
					handler.sendEmptyMessage(53);
				} else {
					handler.sendEmptyMessage(54);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 同步指纹
	 * @param context
	 * @param userUid
	 * @param fingerMac
	 * @param userData
	 * @param handler
	 * @throws UnsupportedEncodingException
	 */
	public final void syncFinger(Context context, String userUid, String fingerMac, String userData, final Handler handler) throws UnsupportedEncodingException {
		// Clears the inherited idle flag before the request is built.
		this.idle = false;
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "finger_sync");
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("finger_mac", fingerMac);
		// userData is URL-encoded as UTF-8, like the data of updateMutulInfo.
		params.addBodyParameter("user_data", URLEncoder.encode(userData, "utf-8"));

		postRequest(context, params, new ResponseListener() {

			@Override
			public final void onSuccess(String result) {
				if (result.equals("1"))
					handler.sendEmptyMessage(82);
				else
					handler.sendEmptyMessage(83);
			}

			@Override
			public final void onFailure(String result) {
				// A transport failure sends 83, the same code as a reply other than "1", rather
				// than the 153 used by most other calls.
				handler.sendEmptyMessage(83);
			}
		});
	}

	/**
	 * 删除指纹
	 * @param context
	 * @param fingerMac
	 * @param handler
	 * @throws UnsupportedEncodingException
	 */
	public final void deleteFinger(Context context, String fingerMac, final Handler handler) throws UnsupportedEncodingException {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "finger_delete");
		params.addBodyParameter("finger_mac", fingerMac);

		postRequest(context, params, new ResponseListener() {

			@Override
			public final void onSuccess(String result) {
				// Only the reply "1" sends 101; both a different reply and a transport failure
				// send 102.
				if (result.equals("1"))
					handler.sendEmptyMessage(101);
				else
					handler.sendEmptyMessage(102);
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(102);
			}
		});
	}

	/**
	 * 从服务器直接查询出以有的指纹
	 * @param context
	 * @param userUid
	 * @param fingerMac
	 * @param handler
	 */
	public final void queryFingerInfo(Context context, final String userUid, String fingerMac, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "finger_info_query");
		params.addBodyParameter("finger_mac", fingerMac);
		params.addBodyParameter("user_uid", userUid);

		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					// Same brace test as queryMutulInfo: a non-object reply sends 153 without
					// touching the executor.
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								RSClient<FingerPrintInfo> rs = JSON.parseObject(result, new TypeReference<RSClient<FingerPrintInfo>>() {
								});
								String uid = rs.getUserUid();
								List<FingerPrintInfo> list = rs.getRespBody();
								// Any non-empty List<FingerPrintInfo> is sent as 84, whatever uid
								// the reply carries; a null or empty list sends 88.
								if (list != null && list.size() > 0) {
									Message msg = DeviceUtils.obtainMessage();
									msg.what = 84;
									msg.obj = list;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(88);
								}
								} catch (Exception e) {
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				// The failure callback also receives a string: "1" sends 118, and any other
				// failure text sends 153.
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});
	}

	/**
	 * 获取指纹文件
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param fileName
	 * @param startTime
	 * @param endTime
	 * @param handler
	 */
	public final void getFingerFile(Context context, final String userUid, final String macStr, String fileName, String startTime, String endTime,
			final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "get_finger_file");
		// The MAC is sent under finger_id here, while fileName goes as finger_name.
		params.addBodyParameter("finger_id", macStr);
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("finger_name", fileName);
		new StringBuilder("macStr;").append(macStr);
		DeviceUtils.init();
		new StringBuilder("startTime;").append(startTime).append(",,endtime:").append(endTime);
		DeviceUtils.init();
		params.addBodyParameter("start_time", startTime);
		params.addBodyParameter("end_time", endTime);

		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				// The reply is not parsed. It counts as found only when it contains macStr
				// somewhere, and then the raw string goes to the handler as 84. A null reply or
				// one lacking the MAC sends 85.
				if (result != null && result.contains(macStr)) {
					Message msg = DeviceUtils.obtainMessage();
					msg.what = 84;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(85);
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});

	}

	/**
	 * 删除指纹文件
	 * @param fileId
	 */
	public final void deleteFingerFile(String fileId) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "delete_finger_file");
		params.addBodyParameter("finger_file", fileId);
		// Passes a null context, and both callbacks are empty, so nothing tells the caller whether
		// the file was deleted.
		postRequest(null, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {

			}

			@Override
			public final void onFailure(String result) {

			}
		});
	}

	/**
	 * 查询指纹记录
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param startTime
	 * @param endTime
	 * @param handler
	 */
	public final void queryFingerPrintLog(Context context, final String userUid, final String macStr, final String startTime, String endTime,
			final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "finger_print_log");
		params.addBodyParameter("finger_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		new StringBuilder("macStr;").append(macStr);
		DeviceUtils.init();
		new StringBuilder("startTime;").append(startTime).append(",,endtime:").append(endTime);
		DeviceUtils.init();
		params.addBodyParameter("start_time", startTime);
		params.addBodyParameter("end_time", endTime);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				new StringBuilder("--:").append(result);
				DeviceUtils.init();
				try {
					// Parsed inline on the callback thread, with text around the object cut away.
					// For "  ok{"a":1}\n", trim gives "ok{"a":1}", which fails the brace test, so
					// the span from the first '{' to the last '}' yields {"a":1}. With no '{' at
					// all, indexOf gives -1, substring throws, and the catch sends 153.
					String tempStr = result.trim();
					if (!tempStr.startsWith("{") || !tempStr.endsWith("}")) {
						tempStr = tempStr.substring(tempStr.indexOf("{"), tempStr.lastIndexOf("}") + 1).trim();
					}
					List<FingerPrintLog> list = JSON.parseObject(tempStr, new TypeReference<RSClient<FingerPrintLog>>() {
					}).getRespBody();
					// A non-empty list is sent as 86, not the 84 of the fingerprint info query; a
					// null or empty list sends 88.
					if (list != null && list.size() > 0) {
						Message msg = DeviceUtils.obtainMessage();
						msg.what = 86;
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(88);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
					handler.sendEmptyMessage(153);
				}
			}

			@Override
			public final void onFailure(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});

	}

	/**
	 * 查询单个指纹的记录
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param fingerId
	 * @param startTime
	 * @param endTime
	 * @param handler
	 */
	public final void queryFingerPrintLogSingle(final Context context, final String userUid, String macStr, final String fingerId, String startTime,
			String endTime, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "finger_print_log_single");
		params.addBodyParameter("finger_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("start_time", startTime);
		params.addBodyParameter("end_time", endTime);
		// finger_id narrows the log query to one fingerprint; the MAC and time window fields match
		// queryFingerPrintLog.
		params.addBodyParameter("finger_id", fingerId);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					// Requires the reply to be exactly a braced object with no surrounding text.
					// queryFingerPrintLog instead trims and extracts the object.
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								RSClient<FingerPrintLog> rs = JSON.parseObject(result, new TypeReference<RSClient<FingerPrintLog>>() {
								});
								List<FingerPrintLog> list = rs.getRespBody();
								// A non-empty List<FingerPrintLog> is sent as 86; a null or empty
								// list sends 88.
								if (list != null && list.size() > 0) {
									Message msg = DeviceUtils.obtainMessage();
									msg.what = 86;
									msg.obj = list;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(88);
								}
								} catch (Exception e) {
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});

	}

	/**
	 * 查询电价信息
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param handler
	 */
	public final void queryElecPriceInfos(Context context, final String userUid, final String macStr, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "get_elec_price_infos");
		params.addBodyParameter("elec_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								// The reply is a single ElecSwitchPriceInfo object, not an
								// RSClient list.
								ElecSwitchPriceInfo esp = JSON.parseObject(result, ElecSwitchPriceInfo.class);
								// Accepted only when the parsed object's switch MAC equals the
								// requested macStr. A null object, a null MAC, a different MAC, a
								// parse error or a non-object reply all send 104; only a transport
								// failure sends 153.
								if (esp != null && esp.getSwitchMac() != null && esp.getSwitchMac().equals(macStr)) {
									Message msg = DeviceUtils.obtainMessage();
									msg.what = 103;
									msg.obj = esp;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(104);
								}
								} catch (Exception e) {
									handler.sendEmptyMessage(104);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 设置电表分时电价
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param spPrice
	 * @param startTime
	 * @param endTime
	 * @param handler
	 */
	public final void setElecSpPrice(Context context, final String userUid, final String macStr, final String spPrice, final String startTime,
			final String endTime, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "set_elec_sp_price");
		params.addBodyParameter("elec_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		// spPrice, startTime and endTime are passed through as given strings, with no format
		// checking here.
		params.addBodyParameter("price_sp", spPrice);
		params.addBodyParameter("start_time", startTime);
		params.addBodyParameter("end_time", endTime);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				try {
					// Only "1" sends 116. "0", any other text, and a null or empty reply all send
					// 117, so the explicit "0" branch matches the fallback.
					if (result != null && !TextUtils.isEmpty(result)) {
						if (result.equals("0")) {
							if (handler != null) {
								handler.sendEmptyMessage(117);
							}
						} else if (result.equals("1")) {
							if (handler != null) {
								handler.sendEmptyMessage(116);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(117);
							}
						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(117);
						}
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}

			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 设置电价
	 * @param context
	 * @param userUid
	 * @param elec_mac
	 * @param priceNormal
	 * @param handler
	 */
	public final void setElecPrice(Context context, final String userUid, final String elec_mac, final String priceNormal, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "set_elec_price");
		params.addBodyParameter("elec_mac", elec_mac);
		params.addBodyParameter("user_uid", userUid);
		// priceNormal is sent without any time window, unlike setElecSpPrice.
		params.addBodyParameter("price_normal", priceNormal);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(String result) {
				try {
					if (result != null && !TextUtils.isEmpty(result)) {
						// Same reply mapping as setElecSpPrice: "1" gives 116, and every other
						// reply to a completed request gives 117.
						if (result.equals("0")) {
							if (handler != null) {
								handler.sendEmptyMessage(117);
							}
						} else if (result.equals("1")) {
							if (handler != null) {
								handler.sendEmptyMessage(116);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(117);
							}
						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(117);
						}
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				handler.sendEmptyMessage(153);
			}
		});
	}

	/**
	 * 查询每时用电量
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param startIndex
	 * @param handler
	 */
	public final void queryHourElecInfo(Context context, final String userUid, final String macStr, final String startIndex, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "get_hour_elec_info");
		params.addBodyParameter("elec_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		// Only start_index is sent; the day and month queries add end_index as well.
		params.addBodyParameter("start_index", startIndex);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				new StringBuilder("--success:").append(result);
				DeviceUtils.init();
				try {
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								// The list is sent as 103 whatever its contents, with no 88 case
								// as in the fingerprint queries, so obj may be null or an empty
								// list.
								List<ElecSwitch> list = JSON.parseObject(result, new TypeReference<RSClient<ElecSwitch>>() {
								}).getRespBody();
								Message msg = DeviceUtils.obtainMessage();
								msg.what = 103;
								msg.obj = list;
								handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				new StringBuilder("--failed:").append(result);
				DeviceUtils.init();
				// A failure text of "1" sends 118, anything else 153.
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});

	}

	/**
	 * 查询每日用电量
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param startIndex
	 * @param endIndex
	 * @param handler
	 */
	public final void queryDayElecInfo(Context context, final String userUid, String macStr, String startIndex, String endIndex, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "get_day_elec_info");
		params.addBodyParameter("elec_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("start_index", startIndex);
		// Same flow and message codes as queryHourElecInfo, with a range running from startIndex
		// to endIndex.
		params.addBodyParameter("end_index", endIndex);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								List<ElecSwitch> list = JSON.parseObject(result, new TypeReference<RSClient<ElecSwitch>>() {
								}).getRespBody();
								Message msg = DeviceUtils.obtainMessage();
								msg.what = 103;
								msg.obj = list;
								handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});

	}

	/**
	 * 查询每月用电量
	 * @param context
	 * @param userUid
	 * @param macStr
	 * @param startIndex
	 * @param endIndex
	 * @param handler
	 */
	public final void queryMonthElecInfo(Context context, final String userUid, final String macStr, String startIndex, String endIndex, final Handler handler) {
		RequestParams params = createRequestParams();
		params.addBodyParameter("method", "get_month_elec_info");
		params.addBodyParameter("elec_mac", macStr);
		params.addBodyParameter("user_uid", userUid);
		params.addBodyParameter("start_index", startIndex);
		// Matches queryDayElecInfo apart from the method name, including the 103 message with a
		// possibly empty list.
		params.addBodyParameter("end_index", endIndex);
		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				try {
					if (result.startsWith("{") && result.endsWith("}")) {
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newSingleThreadExecutor();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
								List<ElecSwitch> list = JSON.parseObject(result, new TypeReference<RSClient<ElecSwitch>>() {
								}).getRespBody();
								Message msg = DeviceUtils.obtainMessage();
								msg.what = 103;
								msg.obj = list;
								handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(153);
								}
							}
						});
					} else {
						handler.sendEmptyMessage(153);
					}
				} catch (Exception e) {
					new StringBuilder("!!").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			@Override
			public final void onFailure(String result) {
				if (result.equals("1")) {
					handler.sendEmptyMessage(118);
				} else {
					handler.sendEmptyMessage(153);
				}
			}
		});

	}

	/**
	 * 上传设备图片
	 * @param context
	 * @param imgs
	 * @param userId
	 * @param handler
	 */
	public final void uploadImage(Context context, HashMap<String, String> imgs, String userId, final Handler handler) {
		// The idle flag is cleared even when imgs is null or empty and nothing is sent.
		this.idle = false;
		if (imgs != null && imgs.size() > 0) {
			// Starts from the image upload URL and bypasses createRequestParams, so the common
			// format, timestamp, sign and timeout fields are not added.
			RequestParams params = new RequestParams(getImageUploadUrl());
			params.addBodyParameter("method", "upload_image");
			params.addBodyParameter("user_id", userId);
			List<KeyValue> fileList = new ArrayList<KeyValue>();
			Set<Entry<String, String>> set = imgs.entrySet();

			Iterator<Entry<String, String>> iterator = set.iterator();
			// Each map key becomes a multipart field name and each value is a local file path.
			// Entries whose file does not exist are skipped, so the body may hold fewer parts than
			// the map, or none.
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					File file = new File(value);
					if (file.exists()) {
						fileList.add(new KeyValue(key, file));
					}
				} catch (Exception e) {
					new StringBuilder("eee:").append(e.getMessage());
					DeviceUtils.init();
				}
			}

			MultipartBody body = new MultipartBody(fileList, "UTF-8");
			params.setRequestBody(body);

			postRequest(context, params, new ResponseListener() {

				@Override
				public final void onSuccess(String result) {
					new StringBuilder("result_success:").append(result);
					DeviceUtils.init();
					if (result != null) {
						String json = result.trim();
						// Same extraction as queryFingerPrintLog: surrounding text is cut to the
						// span from the first '{' to the last '}'.
						if (!json.startsWith("{") || !json.endsWith("}")) {
							json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1).trim();
						}

						RSClient<DeviceImgUrl> rs = JSON.parseObject(json, new TypeReference<RSClient<DeviceImgUrl>>() {
						});
						List<DeviceImgUrl> imgUrls = rs.getRespBody();
						// On a non-empty URL list the whole RSClient goes out as 70, not just the
						// list. uploadFingerImage sends only the list with the same code, so a
						// handler serving both must allow for either obj type.
						if (imgUrls != null && imgUrls.size() > 0) {
							Message msg = handler.obtainMessage();
							msg.what = 70;
							msg.obj = rs;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(71);
						}
					} else {
						handler.sendEmptyMessage(71);
					}

				}

				@Override
				public final void onFailure(String result) {
					new StringBuilder("result:").append(result);
					DeviceUtils.init();
					// A transport failure sends 71, the same code as a null reply or an empty URL
					// list.
					handler.sendEmptyMessage(71);
				}
			});

		}

	}

	/**
	 * 上传指纹图片
	 * @param context
	 * @param macStr
	 * @param imgMaps
	 * @param userId
	 * @param handler
	 */
	public final void uploadFingerImage(Context context, final String macStr, HashMap<String, String> imgMaps, final String userId, final Handler handler) {
		// An empty map returns at once, without clearing idle or sending any message.
		if (imgMaps.size() <= 0)
			return;
		this.idle = false;

		RequestParams params = new RequestParams(getImageUploadUrl());
		params.addBodyParameter("method", "upload_image");
		params.addBodyParameter("user_id", userId);
		// Adds finger_mac to the fields of uploadImage; files are collected the same way, skipping
		// paths that do not exist.
		params.addBodyParameter("finger_mac", macStr);
		List<KeyValue> fileList = new ArrayList<KeyValue>();
		Set<Entry<String, String>> set = imgMaps.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			try {
				File file = new File(value);
				if (file.exists()) {
					fileList.add(new KeyValue(key, file));
				}
			} catch (Exception e) {
				new StringBuilder("eee:").append(e.getMessage());
				DeviceUtils.init();
			}
		}

		MultipartBody body = new MultipartBody(fileList, "UTF-8");
		params.setRequestBody(body);

		postRequest(context, params, new ResponseListener() {

			@Override
			public final void onSuccess(String result) {
				new StringBuilder("result_success:").append(result);
				DeviceUtils.init();
				if (result != null) {
					// The reply is parsed as-is, with no brace extraction. Its user uid must equal
					// userId, otherwise 71 is sent.
					RSClient<DeviceImgUrl> rs = JSON.parseObject(result, new TypeReference<RSClient<DeviceImgUrl>>() {
					});
					String kUserId = rs.getUserUid();
					if (kUserId.equals(userId)) {
						List<DeviceImgUrl> imgUrls = rs.getRespBody();
						// A non-empty list is sent as 70 with the List<DeviceImgUrl> itself in
						// obj; a null or empty list sends 71.
						if (imgUrls != null && imgUrls.size() != 0) {
							Message msg = DeviceUtils.obtainMessage();
							msg.what = 70;
							msg.obj = imgUrls;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(71);
						}
					} else {
						handler.sendEmptyMessage(71);
					}
				} else {
					handler.sendEmptyMessage(71);
				}

			}

			@Override
			public final void onFailure(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				handler.sendEmptyMessage(71);
			}
		});

	}

	/**
	 * 更新app
	 * @param context
	 * @param strVerCode
	 * @param handler
	 */
	public final void checkAppUpdate(Context context, String strVerCode, final Handler handler) {
		// Builds the same common fields as createRequestParams inline, then adds the update method
		// and the caller's version code.
		RequestParams params = new RequestParams(getCustomerUrl());
		params.addBodyParameter("format", "json");
		params.addBodyParameter("from", "android");
		params.addBodyParameter("v", "1.1.2");
		params.addBodyParameter("timeStamp", System.currentTimeMillis() + "");
		String temp = "www.vendor.example";
		temp = PasswordEncoder.encode(temp + System.currentTimeMillis());
		params.addQueryStringParameter("sign", temp);
		params.setConnectTimeout(10000);

		params.addBodyParameter("method", "update");
		params.addBodyParameter("ver_code", strVerCode);

		postRequest(context, params, new ResponseListener() {
			@Override
			public final void onSuccess(final String result) {
				new StringBuilder("--0:").append(result);
				DeviceUtils.init();
				// Only a reply containing ".apk" is acted on, and no message is sent for any other
				// reply. The download URL is the http scheme, the server_host string resource, a
				// slash and the reply, so a reply of "app/x.apk" ends the URL with "/app/x.apk".
				if (result.contains(".apk")) {
					final String url = "http://" + com.velmevan.demo.MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/" + result;
					new StringBuilder("-").append(url);
					DeviceUtils.init();
					final String dirPath = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/";
					// A background thread deletes any file in the local App folder whose name
					// equals the full reply. It runs alongside the message below, so the handler
					// may act before the deletion finishes.
					new Thread(new Runnable() {
						@Override
						public void run() {
							File folder = new File(dirPath);
							if (folder.exists()) {
								File files[] = folder.listFiles();
								for (int i = 0; i < files.length; i++) {
									File f = files[i];
									if (f.getName().equals(result)) {
										f.delete();
									}
								}
							}
						}
					}).start();
					// The handler gets 39 with a two-element String array in obj: the full URL
					// first, then the raw reply.
					String[] array = new String[] { url, result };
					Message msg = DeviceUtils.obtainMessage();
					msg.what = 39;
					msg.obj = array;
					handler.sendMessage(msg);
				}
			}

			@Override
			public final void onFailure(String result) {
				// No handler message is sent when the update check fails.
				new StringBuilder("--1:").append(result);
				DeviceUtils.init();
			}
		});

	}
	
	/**
	 * 修改用户头像
	 * @param context
	 * @param userPath
	 * @param userId
	 * @param handler
	 */
	public final void uploadUserIcon(Context context, String userPath, String userId, final Handler handler) {
		RequestParams params = new RequestParams(getImageUploadUrl());
		params.addBodyParameter("method", "upload_user_icon");
		params.addBodyParameter("user_id", userId);

		List<KeyValue> fileList = new ArrayList<KeyValue>();
		// The file is added as user_icon without an existence check, unlike the device and
		// fingerprint uploads, which skip missing paths.
		fileList.add(new KeyValue("user_icon", new File(userPath)));

		MultipartBody body = new MultipartBody(fileList, "UTF-8");
		params.setRequestBody(body);

		postRequest(context, params, new ResponseListener() {

			@Override
			public final void onSuccess(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();

				// "1" sends 72; any other reply, or a transport failure, sends 73.
				if (result.equals("1")) {
					handler.sendEmptyMessage(72);
				} else {
					handler.sendEmptyMessage(73);
				}
			}

			@Override
			public final void onFailure(String result) {
				new StringBuilder("result:").append(result);
				DeviceUtils.init();
				handler.sendEmptyMessage(73);
			}
		});
	}

	/**
	 * Static, so it needs no instance. When CC3XSplashScreen.getCurrentArea() returns 6, the path
	 * is appended to a fixed absolute image address. For any other area the inherited getImageUrl
	 * builds it with the "finger" category.
	 */
	public static String getFingerImageUrl(String imgPath) {
		if (CC3XSplashScreen.getCurrentArea() == 6) {
			return "http://203.0.113.10/sm/image/finger/" + imgPath;
		} else {
			return getImageUrl("finger", imgPath);
		}
	}

	/**
	 * Shared starting point for every request except the uploads and checkAppUpdate. It sets the
	 * customer URL, the format, source, client version and timestamp body fields, a sign query
	 * parameter and a 10000 ms (10 s) connect timeout.
	 */
	private RequestParams createRequestParams() {
		RequestParams params = new RequestParams(getCustomerUrl());
		params.addBodyParameter("format", "json");
		params.addBodyParameter("from", "android");
		params.addBodyParameter("v", "1.1.2");
		params.addBodyParameter("timeStamp", System.currentTimeMillis() + "");
		String temp = "www.vendor.example";
		// The sign is the encoder applied to the fixed string joined with the current time in
		// milliseconds; at time 1000, for example, the input is that string followed by "1000".
		temp = PasswordEncoder.encode(temp + System.currentTimeMillis());
		params.addQueryStringParameter("sign", temp);
		params.setConnectTimeout(10000);
		return params;
	}

	/** Stops the download in progress (the same as cancel). */
	public final void cancelDownload() {
		cancel();
	}
}
