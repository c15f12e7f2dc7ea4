package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.BindModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：绑定信息获取接口
 *
 */

public interface BindApi {

    /**
     * 获取绑定信息
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<BindModel>> getBindInfo(@Field("service") String service);
}
