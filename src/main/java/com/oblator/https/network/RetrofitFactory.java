/*
 * Builds Retrofit service proxies that all share one OkHttpClient, which the static initializer
 * sets up once. Every request first passes a header interceptor that adds a language, a time, a
 * token derived from that time, and an area. It then passes a cache interceptor that chooses cache
 * or network by connectivity. The same cache interceptor is also registered as a network
 * interceptor, so it rewrites response caching headers before OkHttp stores them. createService
 * picks a base URL from the current area, keeps one Retrofit per URL in a map, and returns a proxy
 * for the given interface.
 */
package com.oblator.https.network;

import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.velmevan.demo.MYApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *   创建一个Retrofit的工具类
 */
public class RetrofitFactory {

    /**
     * Created once in the static block, and every Retrofit built by createService uses it, so all
     * services share its cache, interceptors and timeouts.
     */
    private static OkHttpClient httpClient;
    /**
     * Maps each base URL to its Retrofit so repeated createService calls for the same address
     * reuse one instance; the map itself is created on the first call.
     */
    private static HashMap<String, Retrofit> retrofitCache;
    /**
     * While this is null, the area header falls back to the device time zone ID; no code shown
     * here assigns it.
     */
    private static String areaOverride = null;

    static {
        DeviceUtils.init();
        Interceptor headerInterceptor = new Interceptor() {
            @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                // Seconds since the epoch, truncated: 1234567 ms gives 1234. The same value goes
                // into phone-time and, encrypted, into token, so both headers describe one
                // instant.
                long timestamp = System.currentTimeMillis()/1000;
                DeviceUtils.init();
                AppInitializer.initialize();
                // The token is the decimal seconds string, encrypted by CipherUtil and then
                // encoded by HashUtil, and it is recomputed on every request from that timestamp.
                String t = HashUtil.encode(CipherUtil.getInstance(null).encrypt(String.valueOf(timestamp).getBytes()));
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.header("accept-language", Locale.getDefault().getLanguage());
                builder.header("phone-time", String.valueOf(timestamp));
                builder.header("token", t);
                // This check runs per request, so once an override is set it replaces the time
                // zone ID for every later request.
                if (areaOverride == null) {
                    builder.header("area", DeviceUtils.getTimeZoneId());
                } else {
                    builder.header("area",areaOverride);
                }
                builder.method(request.method(), request.body());
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            }
        };
        if (httpClient == null) {
            synchronized (RetrofitFactory.class) {
               if (httpClient == null) {
                   // Response cache in the app cache directory, capped at 1024*1024*10 =
                   // 10,485,760 bytes.
                   Cache cache = new Cache(new File(MYApplication.getAppContext().getCacheDir(), "HttpCache"), 1024 * 1024 * 10);
                   // The header interceptor runs before CacheInterceptor. The network-interceptor
                   // copy sees only requests that actually reach the network, and its rewritten
                   // Cache-Control decides how the response is stored. Connects time out after 30
                   // seconds; reads and writes time out after 20.
                   httpClient = new OkHttpClient.Builder()
                           .cache(cache)
                           .addInterceptor(headerInterceptor)
                           .addInterceptor(new CacheInterceptor())
                           .addNetworkInterceptor(new CacheInterceptor())
                           .retryOnConnectionFailure(true)
                           .connectTimeout(30, TimeUnit.SECONDS)
                           .readTimeout(20, TimeUnit.SECONDS)
                           .writeTimeout(20, TimeUnit.SECONDS)
                           .build();
               }
            }
        }
    }


    /**
     * 为接口service创建retrofit
     * 有什么样的接口，retrofit就为之生成一个代理对象
     * @param service
     * @return 创建后的代理对象，用反射能看出来动态代理！
     */
    public static <T> T createService(Class<T> service){
        //  创建reteofit 对象实例
        String webAddress = null;
        // Areas 6 and 7 select fixed hosts, and any other value builds the host from the
        // server_host string resource. The area is read on each call, so a change of area gives a
        // different base URL and therefore a different cached Retrofit.
        if (CC3XSplashScreen.getCurrentArea() == 6){

            DeviceUtils.init();

            webAddress = "http://203.0.113.10:8080/myApp/" ;

        } else if (CC3XSplashScreen.getCurrentArea() == 7) {

            webAddress = "http://192.168.0.189:8080/myApp/" ;

        } else {

            DeviceUtils.init();
            webAddress = "http://" + MYApplication.getAppContext().getString(com.oblator.swit.oblator.R.string.server_host) + "/myApp/";
        }
        if(null == webAddress)
            return null;
        if (retrofitCache == null)
            retrofitCache = new HashMap<>();
        Retrofit retrofit;
        // Keyed by the full base URL string, so two calls in the default area with an unchanged
        // server_host resource get proxies from the same Retrofit.
        if (retrofitCache.containsKey(webAddress)) {
            retrofit = retrofitCache.get(webAddress);
        } else {
            retrofit = new Retrofit.Builder()
            //网络请求的BaseUrl
                    .baseUrl(webAddress)
            //网络请求客户端
                    .client(httpClient)
            //Adapter辅助转换器，比如:RxJavaCallAdapterFactory工厂，可以将Call转换为RxJava类型
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            //ConverterFactory返回转换器，支持某种类型的转换。比如:GsonConverterFactory用于返回Gson转换器
                    .addConverterFactory(GsonConverterFactory.create())
                    //构建retrofit
                    .build();
            retrofitCache.put(webAddress, retrofit);
        }

        new StringBuilder()
                .append("current_thread:")
                .append(Thread.currentThread().getName())
                .append(",,,,")
                .append(retrofit);
        DeviceUtils.init();
        //  将Retrofit，和外部传进来的接口 处理为对应的代理对象，并返回代理对象
        return retrofit.create(service);
    }

    /**
     * Used twice: as an application interceptor it rewrites the outgoing request's cache policy,
     * and as a network interceptor it rewrites the Cache-Control of responses that come from the
     * network.
     */
    private static final class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, FORCE_CACHE makes OkHttp answer only from the cache; if nothing usable is
            // stored, OkHttp returns a 504 response instead of calling the server.
            if (!DeviceUtils.isNetworkConnected(MYApplication.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                new StringBuilder().append("request:").append(request);
                DeviceUtils.init();
            }else{
                // Online, FORCE_NETWORK bypasses stored responses, and the JSON content type is
                // added as an extra header.
                request = request.newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                new StringBuilder().append("request0:").append(request);
                DeviceUtils.init();
            }

            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the call, so the Cache-Control chosen here
            // reflects the state when the response arrives, which can differ from the check made
            // before the request.
            if (DeviceUtils.isNetworkConnected(MYApplication.getAppContext())) {
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + 3600)
                        .build();
            } else {
                // Offline responses are marked usable while stale for up to 60*60*24 = 86,400
                // seconds, one day.
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60*60*24)
                        .build();
            }
        }
    }

}
