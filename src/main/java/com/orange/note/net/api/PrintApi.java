package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.orange.note.net.model.PrintFinishModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ReviewPaperModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

import okhttp3.ResponseBody;

/**
 * 类描述：打印相关接口
 *
 */

public interface PrintApi {

    /**
     * 实现打印
     * @param problemIds 问题ID列表
     * @param email      邮箱
     * @param service    服务名
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<PrintModel>> submitPrint(@Field("problemIds") String problemIds, @Field("email") String email,
                                         @retrofit2.http.Field("opType") int opType, @retrofit2.http.Field("source") int source,
                                         @retrofit2.http.Field("service") String service);


    /**
     * 获取打印状态信息
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<PrintFinishModel>> getPrintFinish(@Field("fileKey") String fileKey, @Field("service") String service);

    /**
     * 下载文件
     */
    @retrofit2.http.GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 获取复习试卷
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<ReviewPaperModel>> getReviewPaper(@Field("problemReviewPlanId") long problemReviewPlanId, @retrofit2.http.Field("service") String service);

    /**
     * 更新复习计划状态
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Boolean>> updateReviewState(@Field("problemReviewPlanId") long problemReviewPlanId, @retrofit2.http.Field("state") int state,
                                              @Field("downloadWordId") int downloadWordId, @retrofit2.http.Field("service") String service);
}
