/*
 * Declares account endpoints for a Retrofit proxy: lookup, registration, existence checks, email
 * codes and password changes. httpRequestForJsonStr posts a body to oblator/family, and
 * changeUserPass posts to oblator/phone/cmd. Every other method posts form fields to
 * oblator/user/new, so those requests are told apart only by their form fields, such as method.
 * Responses are parsed into JSResult or User by the Gson converter, or returned raw as
 * ResponseBody.
 */
package com.oblator.https.network.httpapi;

import com.oblator.model.JSResult;
import com.oblator.model.User;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The email flows send the same email and e_code fields. emailCodeVerify parses the reply into
 * JSResult, while verEmailToPass and sendEmailToPass return the raw ResponseBody, which the
 * subscriber reads and then closes.
 */
public interface UserService {

    /**
     * Has the same name as DeviceService.httpRequestForJsonStr but posts to oblator/family, so the
     * endpoint it reaches depends on which interface the proxy was created for.
     */
    @POST("oblator/family")
    Observable<ResponseBody> httpRequestForJsonStr(@Body RequestBody body);

    /**
     * The area here is a form field that the caller supplies, separate from the area header that
     * RetrofitFactory adds to every request.
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getUserUidByName(@Field("method") String method,@Field("user_name") String user_name,@Field("user_pass") String user_pass,@Field("area") String area);
    /**
     * Any argument passed as null is left out of the form rather than sent as an empty value, so
     * the server receives fewer fields than the method declares.
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> register(@Field("method") String method,@Field("account") String account,@Field("user_pass") String user_pass,@Field("area") String area,@Field("user_country") String user_country);
    /**
     * 邮箱注册
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> registerByEmail(@Field("method") String method, @Field("user_name") String user_name, @Field("user_pass") String user_pass, @Field("email") String account, @Field("e_code") String e_code);
    /**
     * 手机注册
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> registerByPhone(@Field("method") String method, @Field("user_name") String user_name, @Field("user_pass") String user_pass, @Field("user_phone") String user_phone, @Field("user_country") String user_country);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> changePwd(@Field("method") String method, @Field("uid") String uid, @Field("old_pwd") String old_pwd, @Field("new_pwd") String new_pwd);


    /**
     * Facebook 登录
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getUserUidByFaceBook(@Field("method") String method, @Field("face_name") String face_name, @Field("face_uid") String face_uid, @Field("user_country") String user_country);
    /**
     * 判断用户是否存在
     * @param method
     * @param area
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> isAccountExist(@Field("method") String method, @Field("account") String account,@Field("area") String area);
    /**
     * 用户账号是否存在
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> isUserExit(@Field("method") String method, @Field("user_name") String user_name);
    /**
     * 邮箱是否存在
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> isEamilExit(@Field("method") String method, @Field("email") String email);
    /**
     * 手机是否存在
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> isPhoneExit(@Field("method") String method, @Field("phone") String phone);
    /**
     * 发送邮箱验证码
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> sendEmail(@Field("method") String method, @Field("email") String email);
    /**
     * 单独重置密码
     * @param method
     * @param account
     * @param pwd
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> resetPwd(@Field("method") String method, @Field("account") String account, @Field("pwd") String pwd);

    /**
     *   邮箱找回密码
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<ResponseBody> sendEmailToPass(@Field("method") String method, @Field("email") String email);

    /**
     *   邮箱验证码验证
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> emailCodeVerify(@Field("method") String method, @Field("email") String email, @Field("e_code") String e_code);

    /**
     * 检查验证码
     * @param method
     * @param email
     * @param e_code
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<ResponseBody> verEmailToPass(@Field("method") String method, @Field("email") String email, @Field("e_code") String e_code);
    /**
     * 修改用户密码
     * @param change_pass
     * @param user_uid
     * @param user_pass
     * @return
     */
    @FormUrlEncoded
    @POST("oblator/phone/cmd")
    Observable<User> changeUserPass(@Field("change_pass") String change_pass, @Field("user_uid") String user_uid, @Field("user_pass") String user_pass);

}
