/*
 * Wraps xUtils HTTP calls and builds the server URLs they use. Both download methods post to a
 * URL, save the returned file under external storage and report each stage to a Handler as
 * numbered messages. Each keeps the request's Cancelable, so cancel and isCancelled act on the
 * most recent download. postRequest posts the given parameters and hands the trimmed text reply,
 * or a failure reason, to a ResponseListener. The URL helpers take the host from a string resource
 * unless CC3XSplashScreen reports area 6 or 7.
 */
package com.oblator.https;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpHelper {
	/**
	 * Set back to true when a postRequest call fails or finishes.
	 */
	protected boolean idle = true;
	private org.xutils.common.Callback.Cancelable cancelable;

	private static SSLContext sslContext;
	/**
	 * Accepts a host only when it equals the host part of getCustomerUrl(), which is recomputed on
	 * every check.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override public final boolean verify(String hostname, SSLSession session) {
			final String Url = getCustomerUrl();
			if (!hostname.equals(Uri.parse(Url).getHost())) {
				return false;
			} else {
				return true;
			}
		}
	};
	public interface ResponseListener {
		     void onSuccess(String response);
		     void onFailure(String reason);

	}
	public final void download(final String url, final String fileName,
							   final Handler handler) {
		final StringBuilder savePathBuilder = new StringBuilder();
		savePathBuilder.append(Environment.getExternalStorageDirectory().getPath()).
				append("/AMYPIC/App/").append(fileName);
		final RequestParams params = new RequestParams(url);
		params.setAutoRename(true); // 下载完成后自动为文件命名
		params.setExecutor(new PriorityExecutor(2, true));
		params.setCancelFast(true);
		// 设置文件保存路径
		params.setSaveFilePath(Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName);
		params.setAutoRename(true);
		// Storing the Cancelable here means a later download replaces this one as the target of
		// cancel().
		this.cancelable = x.http().post(params, new Callback.ProgressCallback<File>() {
			@Override
			public final void onSuccess(final File file) {
				if (file != null) {
					final String name = file.getName();
					new StringBuilder("success:").append(name);// 名字
				}
				DeviceUtils.init();
				// The handler receives 40 on start, 41 with progress, 48 on success, 49 on error
				// and 69 on cancel; onFinished and onWaiting send nothing.
				handler.sendEmptyMessage(48);
			}
			@Override public final void onError(final Throwable ex, final boolean isOnCallback) {
				DeviceUtils.init();
				handler.sendEmptyMessage(49);
			}
			@Override public final void onCancelled(final CancelledException cex) {
				handler.sendEmptyMessage(69);
			}
			@Override public final void onFinished() {
				DeviceUtils.init();
			}
			@Override public final void onWaiting() {
				DeviceUtils.init();
			}
			@Override public final void onStarted() {
				DeviceUtils.init();
				handler.sendEmptyMessage(40);
			}
			@Override public final void onLoading(final long total, final long current, final boolean isDownloading) {
				final Message message = DeviceUtils.obtainMessage();
				message.what = 41;
				// Progress is a percentage guarded against a zero or unknown total; 512 of 2048
				// bytes gives 25.0, and total 0 gives 0.0. The value is boxed into message.obj as
				// a Float.
				final float process = total > 0 ? 100.0f* (current *1.0f/total*1.0f) : 0.0f;
				message.obj = process;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Configured and reported just like download, with the same save path, message codes and
	 * Cancelable handling.
	 */
	public final void downloadAndNotify(final String url, final String fileName,
										final Handler handler) {
		final StringBuilder savePathBuilder = new StringBuilder();
		savePathBuilder.append(Environment.getExternalStorageDirectory().getPath()).
				append("/AMYPIC/App/").append(fileName);
		final RequestParams params = new RequestParams(url);
		params.setAutoRename(true); // 下载完成后自动为文件命名
		params.setExecutor(new PriorityExecutor(2, true));
		params.setCancelFast(true);
		// 设置文件保存路径
		params.setSaveFilePath(Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName);
		params.setAutoRename(true);
		this.cancelable = x.http().post(params, new Callback.ProgressCallback<File>() {
			@Override
			public final void onSuccess(final File file) {
				if (file != null) {
					final String name = file.getName();
					new StringBuilder("success:").append(name);// 名字
				}
				DeviceUtils.init();
				handler.sendEmptyMessage(48);
			}
			@Override public final void onError(final Throwable ex, final boolean isOnCallback) {
				DeviceUtils.init();
				handler.sendEmptyMessage(49);
			}
			@Override public final void onCancelled(final CancelledException cex) {
				handler.sendEmptyMessage(69);
			}
			@Override public final void onFinished() {
				DeviceUtils.init();
			}
			@Override public final void onWaiting() {
				DeviceUtils.init();
			}
			@Override public final void onStarted() {
				DeviceUtils.init();
				handler.sendEmptyMessage(40);
			}
			@Override public final void onLoading(final long total, final long current, final boolean isDownloading) {
				final Message message = DeviceUtils.obtainMessage();
				message.what = 41;
				final float process = total > 0 ? 100.0f* (current *1.0f/total*1.0f) : 0.0f;
				message.obj = process;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Does nothing before any download has been started.
	 */
	public final void cancel() {
		if (this.cancelable != null) {
			this.cancelable.cancel();
		}
	}
	/**
	 * Returns false when no download has been started.
	 */
	public final boolean isCancelled() {
		return this.cancelable != null && this.cancelable.isCancelled();
	}
	/**
	 * The default is the server_host string resource plus the servlet path; area 6 or 7 replaces
	 * the whole address with a fixed host.
	 */
	public static String getCustomerUrl(){
		String SERVLET = "http://" + MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/myApp/servlet/CustomerServlet";
		if(CC3XSplashScreen.getCurrentArea() == 6) {
			SERVLET = "http://203.0.113.10/myApp/servlet/CustomerServlet";
		} else if (CC3XSplashScreen.getCurrentArea() == 7) {
			SERVLET = "http://192.168.0.189:8080/myApp/servlet/CustomerServlet";
		}
		return SERVLET;
	}
	public static String getImageUploadUrl(){
		String SERVLET = "http://" + MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/myApp/servlet/ImageUpload";
		if(CC3XSplashScreen.getCurrentArea() == 6) {
			SERVLET = "http://203.0.113.10/myApp/servlet/ImageUpload";
		} else if (CC3XSplashScreen.getCurrentArea() == 7) {
			SERVLET = "http://192.168.0.189:8080/myApp/servlet/ImageUpload";
		}
		return SERVLET;
	}
	/**
	 * subPath and fileName are joined with '/' exactly as given, with no encoding.
	 */
	public static String getImageUrl(final String subPath, final String fileName) {
		String SERVLET = "http://" + MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/sm/image/" + subPath + "/" + fileName;
		if(CC3XSplashScreen.getCurrentArea() == 6) {
			SERVLET = "http://203.0.113.10/sm/image/" + subPath + "/" + fileName;
		} else if (CC3XSplashScreen.getCurrentArea() == 7) {
			SERVLET = "http://192.168.0.189:8080/sm/image/" + subPath + "/" + fileName;
		}
		return SERVLET;
	}
	/**
	 * Results go to responseListener: the trimmed body on success, an empty reason on error and
	 * the reason '1' on cancellation. idle returns to true on error and when the request finishes.
	 */
	public final void postRequest(final Context context, final RequestParams params, final ResponseListener responseListener) {
		final Context appContext = MYApplication.getAppContext().getApplicationContext();
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String cached = null;
			@Override
			public boolean onCache(final String cacheResult) {
				// The cached value is recorded, but false is returned, so the network request
				// still runs.
				cached = cacheResult;
				return false; // true: 不请求网络; false: 继续请求网络
			}
			@Override
			public final void onSuccess(final String result) {
				new StringBuilder("success:").append(result.trim());
				DeviceUtils.init();
				// A non-null reply replaces the cached value before it is trimmed and passed on.
				if(result != null) {
					cached = result;
					responseListener.onSuccess(result.trim());
				}
			}
			@Override public final void onError(final Throwable ex, final boolean isOnCallback) {
				new StringBuilder().append(isOnCallback).append(",").append(ex.getMessage());
				DeviceUtils.init();
				responseListener.onFailure("");
				idle = true;
			}
			@Override public final void onCancelled(final CancelledException cex) {
				new StringBuilder("onCancelled,").append(cex.getMessage());
				DeviceUtils.init();
				responseListener.onFailure("1");
			}
			@Override public final void onFinished() {
				DeviceUtils.init();
				idle = true;
			}
		});
	}
}
