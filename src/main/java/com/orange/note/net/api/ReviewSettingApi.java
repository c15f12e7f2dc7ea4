package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
       *
      * 接口描述：复习设置相关接口
      *
      */

public interface ReviewSettingApi {

    /**
     * 查询复习设置
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<QueryReviewSettingModel>> getReviewSetting(@Field("service") String service);

    /**
     * 保存复习设置
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Boolean>> saveReviewSetting(@Field("planTimeByWeek") String planTimeByWeek, @retrofit2.http.Field("problemSize") int problemSize,
                                            @Field("enableRemind") boolean enableRemind, @Field("service") String service);
}
