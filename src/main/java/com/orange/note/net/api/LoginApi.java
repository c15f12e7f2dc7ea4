package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：登录接口
 *
 */

public interface LoginApi {

    /**
     * 微信登录
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<WechatLoginModel>> loginWechat(@c_2(a = "code") String code, @c_2(a = "service") String service);

    /**
     * 验证码登录
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<LoginModel>> loginByMobile(@c_2(a = "mobile") String mobile, @c_2(a = "msgCode") String msgCode, @c_2(a = "service") String service);

    /**
     * 验证码登录（携带cookieKey）
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<LoginModel>> loginByMobileCookie(@c_2(a = "mobile") String mobile, @c.c.c_2(a = "msgCode") String msgCode,
                                                 @c_2(a = "cookieKey") String cookieKey, @c.c.c_2(a = "service") String service);
    /**
     * 发送短信验证码
     */
    @c.c.e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Object>> sendMsgCode(@c_2(a = "mobile") String mobile, @c_2(a = "service") String service);
}
