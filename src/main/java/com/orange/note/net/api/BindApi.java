package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.BindModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：绑定信息获取接口
 *
 */

public interface BindApi {

    /**
     * 获取绑定信息
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<BindModel>> getBindInfo(@c_2(a = "service") String service);
}
