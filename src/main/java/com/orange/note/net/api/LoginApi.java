package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：登录接口
 *
 */

public interface LoginApi {

    /**
     * 微信登录
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<WechatLoginModel>> loginWechat(@Field("code") String code, @Field("service") String service);

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<LoginModel>> loginByMobile(@Field("mobile") String mobile, @Field("msgCode") String msgCode, @Field("service") String service);

    /**
     * 验证码登录（携带cookieKey）
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<LoginModel>> loginByMobileCookie(@Field("mobile") String mobile, @retrofit2.http.Field("msgCode") String msgCode,
                                                 @Field("cookieKey") String cookieKey, @retrofit2.http.Field("service") String service);
    /**
     * 发送短信验证码
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Object>> sendMsgCode(@Field("mobile") String mobile, @Field("service") String service);
}
