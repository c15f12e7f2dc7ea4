package com.orange.note.net.api;

import c.c.c_2;
import c.c.o;
import c.c.x;

import com.orange.note.net.model.PrintFinishModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ReviewPaperModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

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
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<PrintModel>> submitPrint(@c_2(a = "problemIds") String problemIds, @c_2(a = "email") String email,
                                         @c.c.c_2(a = "opType") int opType, @c.c.c_2(a = "source") int source,
                                         @c.c.c_2(a = "service") String service);


    /**
     * 获取打印状态信息
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<PrintFinishModel>> getPrintFinish(@c_2(a = "fileKey") String fileKey, @c_2(a = "service") String service);

    /**
     * 下载文件
     */
    @c.c.f
    g_2<ResponseBody> downloadFile(@x String fileUrl);

    /**
     * 获取复习试卷
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<ReviewPaperModel>> getReviewPaper(@c_2(a = "problemReviewPlanId") long problemReviewPlanId, @c.c.c_2(a = "service") String service);

    /**
     * 更新复习计划状态
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Boolean>> updateReviewState(@c_2(a = "problemReviewPlanId") long problemReviewPlanId, @c.c.c_2(a = "state") int state,
                                              @c_2(a = "downloadWordId") int downloadWordId, @c.c.c_2(a = "service") String service);
}
