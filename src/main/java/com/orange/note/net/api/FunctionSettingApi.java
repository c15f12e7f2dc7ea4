package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：功能设置接口
 *
 */

public interface FunctionSettingApi {

    /**
     * 获取功能设置信息
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<FunctionSettingModel>> getFunctionSetting(@Field("service") String service);
}
