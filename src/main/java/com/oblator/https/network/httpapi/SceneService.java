/*
 * Declares scene endpoints for a Retrofit proxy: two form-encoded queries that share the
 * oblator/user/new path, and one scene control call with a request body.
 */
package com.oblator.https.network.httpapi;

import com.oblator.model.JSResult;
import com.oblator.model.L7Control;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The scene control call uses the same oblator/phone/l7/new path and L7Control model as
 * DeviceService.controlDevice, so a change to that response shape affects both.
 */
public interface SceneService {

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getScenes(@Field("method") String method, @Field("user_uid") String user_uid, @Field("user_pass") String user_pass, @Field("f_uid") String f_uid, @Field("type") String type);

    @FormUrlEncoded
    @POST("oblator/user/new")
    Observable<JSResult> getSceneDetails(@Field("method") String method, @Field("user_uid") String user_uid, @Field("scene_name") String scene_name, @Field("user_pass") String user_pass);
    /**
     * 情景控制
     */
    @POST("oblator/phone/l7/new")
    Observable<L7Control> sceneControl(@Body RequestBody body);
}
