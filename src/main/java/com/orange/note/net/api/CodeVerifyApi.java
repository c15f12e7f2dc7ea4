package com.orange.note.net.api;

import c.c.c_2;
import c.c.o;

import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：验证码验证接口
 *
 */

public interface CodeVerifyApi {

    /**
     * 验证码验证
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Object>> verifyCode(@c_2(a = "code") String code, @c.c.c_2(a = "service") String service);
}
