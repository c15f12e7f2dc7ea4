package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：功能设置接口
 *
 */

public interface FunctionSettingApi {

    /**
     * 获取功能设置信息
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<FunctionSettingModel>> getFunctionSetting(@c_2(a = "service") String service);
}
