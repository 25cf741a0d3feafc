/*
 * Sends POST requests to the alarm-message server for the newest alarms and for further pages of
 * alarms, then decodes each reply and reports it through an IAlarmMessageCallback. Both methods
 * follow the same path. They Base64-encode the credentials in the request object, serialize it
 * with Gson, encode the JSON with NVCryptor into a "param" form field, and enqueue an OkHttp call.
 * On a network failure the handler retries on a chain of backup hosts before reporting failure. On
 * a reply it decodes the body, parses an AlarmMsgResponse, and passes either a converted message
 * list or null to onSuccess. The int return value only reports whether the call was queued, not
 * how it ended.
 */
package com.oblator.camera;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.sdk.objects.AlarmMsgLatestRequest;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.AlarmMsgResponse;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.NVCryptor;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.tuya.smart.android.common.utils.Base64;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求警报消息工具类
 */

public final class AlarmMessageFetcher {

	private static int reserved = 0;
	private final static int smSZ = 1024 / 2;
	private final static int lgSZ = 1024 * 256;
	private static byte[] smallBuffer = new byte[smSZ];
	private static byte[] largeBuffer = new byte[lgSZ];
	private static int port = 8888;

	/**
	 * 向服务器发送请求，获取最新报警消息
	 */
	public static int fetchLatestAlarms(final AlarmMsgLatestRequest request, final IAlarmMessageCallback callback) {
		// Every outcome is reported through the callback, so a null callback is refused with -1
		// before any work is done.
		if (null == callback) {
			return -1;
		}

		URL url;
		try {
			// The host is read from the server_host string resource. If the URL is malformed the
			// method returns -2 and sends nothing.
			url = new URL("http://" + com.velmevan.demo.MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/GetAlarmMsg/NVGetAlarmNewMessageList");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -2;
		}

		// This changes the caller's request object: usr and pwd are replaced by their Base64 form,
		// or by "" when null or empty. Passing the same object again would encode them a second
		// time.
		String user = request.getUsr();
		if (!TextUtils.isEmpty(user)) {
			user = new String(Base64.encodeBase64(user.getBytes()));
			request.setUsr(user);
		} else {
			request.setUsr("");
		}

		String pwd = request.getPwd();
		if (!TextUtils.isEmpty(pwd)) {
			pwd = new String( Base64.encodeBase64( pwd.getBytes() ) );
			request.setPwd(pwd);
		} else {
			request.setPwd("");
		}

		// A null key becomes "". Gson leaves out null fields by default, so without this the field
		// would be missing from the JSON.
		String key = request.getKey();
		if (TextUtils.isEmpty(key)) {
			request.setKey("");
		}

		final Gson gson = new Gson();
		String obj_str = gson.toJson(request);

		final String param = NVCryptor.Encode(obj_str);
		// The form body is final so the failure handler can resend exactly the same encoded form
		// to a backup host.
		final FormBody body = new FormBody.Builder().add("param", param).add("type", "1").build();

		// FORCE_NETWORK skips any cached reply. The tag marks the call as a latest-alarms request.
		Request request_okhttp = new Request.Builder().url(url).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_LATEST").build();

		OkHttpUtils.getInstance().newCall(request_okhttp).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A cancelled call, or an error whose text contains "close", ends silently and the
				// callback is never invoked.
				if(call.isCanceled() || e.toString().contains("close")){
					return;
				}

				// fall back to the backup servers one after another
				String urlString = call.request().url().toString();
				// A call to alarm1 is retried on alarmrec1, and a failure there is retried on
				// alarmrec2. A failure on alarmrec2, or on any other host, reaches
				// callback.onFailure. Enqueuing with this reuses the same handler, which is how
				// the chain continues.
				if ((urlString != null) && (urlString.contains("alarm1.alarms.example"))) {
					urlString = urlString.replace("alarm1.alarms.example", "alarmrec1.alarms.example");
					Request request = call.request().newBuilder().url(urlString).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_LATEST").build();
					OkHttpUtils.getInstance().newCall(request).enqueue(this);
					return;
				}

				if ((urlString != null) && (urlString.contains("alarmrec1.alarms.example"))) {
					urlString = urlString.replace("alarmrec1.alarms.example", "alarmrec2.alarms.example");
					Request request = call.request().newBuilder().url(urlString).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_LATEST").build();
					OkHttpUtils.getInstance().newCall(request).enqueue(this);
					return;
				}
				
				callback.onFailure(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) {
				// A cancelled call still closes the response so the connection is released.
				if(call.isCanceled()){
					response.close();
					return;
				}

				if (response.isSuccessful()) {
					String body2 = null;
					try {
						if (response.body() != null) {
							// If reading the body throws, body2 stays null and the failure is
							// reported as "body of response is null".
							body2 = response.body().string();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(body2)) {
						// The body is decoded with NVCryptor before JSON parsing. Any parse
						// exception caught below leaves responses null, which is reported as
						// "invalid response".
						String sn = NVCryptor.Decode(body2);
						//resolve json
						AlarmMsgResponse responses = null;
						try{
							responses = gson.fromJson(sn, AlarmMsgResponse.class);
						} catch (JsonSyntaxException e){
							e.printStackTrace();
						} catch (IllegalStateException e){
							e.printStackTrace();
						}

						if (responses == null){
							callback.onFailure("invalid response");
							return;
						}

						int rlt = responses.getResult();
						int desc = responses.getDesc();
						List<AlarmMsgResponse.DataBean> value = responses.getValue();
						// A result of 0 or less, a desc other than 100, or a null or empty value
						// list still counts as success, but with no messages: onSuccess(desc,
						// null). Only a positive result with desc 100 and at least one entry is
						// converted and passed on.
						if ((rlt <= 0) || (desc != 100) || ((value == null) || value.size() <= 0)) {
							callback.onSuccess(desc, null);
							return;
						}
						final List<ObjectAlarmMessage> list = AlarmMsgResponse.convertDataBeanToObjectAlarmMessage(value);
						callback.onSuccess(desc, list);
					} else {
						callback.onFailure("body of response is null");
					}
				} else {
					// A non-2xx status is reported as its code in text form, for example "404".
					response.close();
					callback.onFailure(String.valueOf(response.code()));
				}
			}
		});
		// 0 means only that the call was enqueued. The callback runs later on an OkHttp background
		// thread.
		return 0;
	}

	/**
	 * 向服务器发送请求，获取更多报警消息（列表查询）
	 */
	public static int fetchMoreAlarms(final AlarmMsgMoreRequest request, final IAlarmMessageCallback callback) {
		URL url;
		try {
			// This follows the same pipeline as fetchLatestAlarms, but uses the list-more endpoint
			// and the OKHTTP3_TAG_MORE tag, including on the backup-host retries.
			url = new URL("http://" + com.velmevan.demo.MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/GetAlarmMsg/NVGetAlarmMessageListMore");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -2;
		}

		String user = request.getUsr();
		if (!TextUtils.isEmpty(user)) {
			user = new String(Base64.encodeBase64(user.getBytes()));
			request.setUsr(user);
		} else {
			request.setUsr("");
		}

		String pwd = request.getPwd();
		if (!TextUtils.isEmpty(pwd)) {
			pwd = new String( Base64.encodeBase64( pwd.getBytes() ) );
			request.setPwd(pwd);
		} else {
			request.setPwd("");
		}

		String key = request.getKey();
		if (TextUtils.isEmpty(key)) {
			request.setKey("");
		}

		final Gson gson = new Gson();
		String obj_str = gson.toJson(request);

		final String param = NVCryptor.Encode(obj_str);
		final FormBody body = new FormBody.Builder().add("param", param).add("type", "1").build();

		Request request_okhttp = new Request.Builder().url(url).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_MORE").build();

		OkHttpUtils.getInstance().newCall(request_okhttp).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if(call.isCanceled() || e.toString().contains("close")){
					return;
				}

				// fall back to the backup servers one after another
				String urlString = call.request().url().toString();
				if ((urlString != null) && (urlString.contains("alarm1.alarms.example"))) {
					urlString = urlString.replace("alarm1.alarms.example", "alarmrec1.alarms.example");
					Request request = call.request().newBuilder().url(urlString).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_MORE").build();
					OkHttpUtils.getInstance().newCall(request).enqueue(this);
					return;
				}

				if ((urlString != null) && (urlString.contains("alarmrec1.alarms.example"))) {
					urlString = urlString.replace("alarmrec1.alarms.example", "alarmrec2.alarms.example");
					Request request = call.request().newBuilder().url(urlString).post(body).cacheControl(CacheControl.FORCE_NETWORK).tag((Object) "OKHTTP3_TAG_MORE").build();
					OkHttpUtils.getInstance().newCall(request).enqueue(this);
					return;
				}

				callback.onFailure(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(call.isCanceled()){
					response.close();
					return;
				}

				if (response.isSuccessful()) {
					String body2 = null;
					try {
						if (response.body() != null) {
							body2 = response.body().string();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(body2)) {
						callback.onFailure("body of response is null");
						return;
					}
					String sn = NVCryptor.Decode(body2);

					//resolve json
					AlarmMsgResponse responses = null;
					try{
						responses = gson.fromJson(sn, AlarmMsgResponse.class);
					} catch (JsonSyntaxException e){
						e.printStackTrace();
					}

					if (responses == null){
						callback.onFailure("invalid response");
						return;
					}

					int rlt = responses.getResult();
					int desc = responses.getDesc();
					List<AlarmMsgResponse.DataBean> value = responses.getValue();
					// This is the same acceptance test written the other way round. Any failed
					// condition falls through to onSuccess(desc, null) and a log line.
					if ((rlt > 0) && (desc == 100) && ((value != null) && value.size() > 0)) {
						final List<ObjectAlarmMessage> list = AlarmMsgResponse.convertDataBeanToObjectAlarmMessage(value);
						callback.onSuccess(desc, list);
						return;
					}

					callback.onSuccess(desc, null);
					LogUtils.i("sdk_test", "sdk getMoreAlarmMessage success null");
				} else {
					response.close();
					callback.onFailure(String.valueOf(response.code()));
				}
			}


		});

		return 0;
	}
}
