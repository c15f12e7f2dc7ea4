package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.POST;

import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：复习计划接口
 *
 */

public interface ReviewApi {

    /**
     * 查询问题统计
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<QueryProblemsCountModel>> queryProblemsCount(@retrofit2.http.Field("service") String service);

    /**
     * 检查复习计划
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Boolean>> checkReviewPlan(@Field("problemReviewPlanId") String problemReviewPlanId, @Field("service") String service);

    /**
     * 获取复习任务列表
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<ReviewTaskModel>> getReviewTasks(@Field("pageNo") String pageNo, @Field("pageSize") String pageSize, @Field("service") String service);

    /**
     * 获取复习任务总数
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Integer>> getReviewCount(@Field("service") String service);
}
