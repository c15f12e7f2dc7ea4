package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
       *
      * 接口描述：复习设置相关接口
      *
      */

public interface ReviewSettingApi {

    /**
     * 查询复习设置
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<QueryReviewSettingModel>> getReviewSetting(@c_2(a = "service") String service);

    /**
     * 保存复习设置
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Boolean>> saveReviewSetting(@c_2(a = "planTimeByWeek") String planTimeByWeek, @c.c.c_2(a = "problemSize") int problemSize,
                                            @c_2(a = "enableRemind") boolean enableRemind, @c_2(a = "service") String service);
}
