/*
 * Declares the device-related HTTP endpoints as a Retrofit interface. createService turns it into
 * a proxy whose methods send POST requests relative to the chosen base URL. Each method emits the
 * converted response through an RxJava Observable, and the request is sent when a subscriber
 * subscribes. Form-encoded methods send each @Field as a form field, and Retrofit leaves out any
 * field whose value is null. @Body methods send the caller's RequestBody as it is.
 */
package com.oblator.https.network.httpapi;

import com.oblator.model.DeviceImgUrl;
import com.oblator.model.ElecSwitch;
import com.oblator.model.JSResult;
import com.oblator.model.L7Control;
import com.oblator.model.RSClient;
import com.oblator.model.RSSwitchInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface DeviceService {

    /**
     * getDevices, getIrDevice, getDeviceStatus, httpSync and the mutual and time-zone methods all
     * post to oblator/user/new, so those requests differ only in their form fields, such as
     * method.
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getDevices(@Field("method") String method, @Field("user_uid") String userUid, @Field("user_pass") String userPass, @Field("f_uid") String f_uid, @Field("type") String type);

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getIrDevice(@Field("method") String method, @Field("type") String type, @Field("a_uid") String a_uid, @Field("user_uid") String user_uid, @Field("id") String id, @Field("user_pass") String user_pass);

    /**
     * 二代设备数据操作
     */
    @POST("oblator/user/new/8")
    Observable<JSResult> dataOperation(@Body RequestBody body);

    /**
     * Same path as dataOperation; only the response type differs, so Gson parses the body into
     * RSClient wrapping ElecSwitch instead of JSResult.
     */
    @POST("oblator/user/new/8")
    Observable<RSClient<ElecSwitch>> getL8Elec(@Body RequestBody body);

    /**
     * Shares its path with L7DeviceOperation. That method returns the raw ResponseBody for the
     * caller to read and close, while this one is parsed into L7Control.
     */
    @POST("oblator/phone/l7/new")
    Observable<L7Control> controlDevice(@Body RequestBody body);

    /**
     * l7设备操作
     */
    @POST("oblator/phone/l7/new")
    Observable<ResponseBody> L7DeviceOperation(@Body RequestBody body);

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<RSClient<RSSwitchInfo>> getDeviceStatus(@Field("method") String method, @Field("user_uid") String userUid);

    /**
     * Returns the unparsed body from the same path that dataOperation and getL8Elec use, so
     * callers handle the JSON text themselves.
     */
    @POST("oblator/user/new/8")
    Observable<ResponseBody> httpRequestForJsonStr(@Body RequestBody body);

    /***
     * 二代
     * @param body
     * @return
     */
    @POST("oblator/8/auto")
    Observable<ResponseBody> automationRequest(@Body RequestBody body);
    /**
     *  消息同步
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<ResponseBody> httpSync(@Field("method") String method, @Field("user_uid") String userUid, @Field("data") String data);
    /**
     * 万能主机数据转发
     */
    @POST("device_request")
    Observable<String> controlL8Device(@Body RequestBody body);
    /**
     * 上传设备头像
     * @return
     */
    @POST("servlet/ImageUpload")
    @Multipart
    Observable<RSClient<DeviceImgUrl>> uploadImg(@Part("method") RequestBody method, @Part("user_id") RequestBody user_id,
                                                  @PartMap Map<String, RequestBody> typedFile );



    /**
     * Each map entry becomes one form field; Retrofit throws an exception for a null key or value
     * in the map when it builds the request.
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<ResponseBody> httpRequest(@FieldMap HashMap<String, String> fieldMap);
    /**
     * 删除绑定关系
     * @param method
     * @param user_uid
     * @param mutual_name
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<String> deleteMutual(@Field("method") String method,@Field("user_uid") String user_uid,@Field("mutual_name") String mutual_name);

    /**
     * Returns Observable<String>, so the body goes through the converter registered in
     * RetrofitFactory rather than being handed over as raw text.
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<String> queryMutualInfo(@Field("method") String method,@Field("user_uid") String user_uid);

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<String> updateMutualInfo(@Field("method") String method,@Field("user_uid") String user_uid,@Field("data") String data);

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<String> updateMutualName(@Field("method") String method,@Field("user_uid") String user_uid,@Field("old_name") String old_name,@Field("new_name") String new_name);

    /**
     * 设置时区
     * @param method
     * @param user_uid
     * @param mac
     * @param time_zone
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<String> updateTimeZone(@Field("method") String method,@Field("user_uid") String user_uid,@Field("mac") String mac,@Field("time_zone") String time_zone);
}
