package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.POST;

import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：验证码验证接口
 *
 */

public interface CodeVerifyApi {

    /**
     * 验证码验证
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Object>> verifyCode(@Field("code") String code, @retrofit2.http.Field("service") String service);
}
