package com.orange.note.net.api;

import c.c.c_2;
import c.c.o;

import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：复习计划接口
 *
 */

public interface ReviewApi {

    /**
     * 查询问题统计
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<QueryProblemsCountModel>> queryProblemsCount(@c.c.c_2(a = "service") String service);

    /**
     * 检查复习计划
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Boolean>> checkReviewPlan(@c_2(a = "problemReviewPlanId") String problemReviewPlanId, @c_2(a = "service") String service);

    /**
     * 获取复习任务列表
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<ReviewTaskModel>> getReviewTasks(@c_2(a = "pageNo") String pageNo, @c_2(a = "pageSize") String pageSize, @c_2(a = "service") String service);

    /**
     * 获取复习任务总数
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Integer>> getReviewCount(@c_2(a = "service") String service);
}
